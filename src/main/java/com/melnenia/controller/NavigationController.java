/*
 * Picks and starts the next Android screen for each step of the app: sign-in, payment, refund,
 * receipts and settings. Most methods pass one activity class to ActivityUtils.startActivity.
 * Where a phone and a tablet variant exist, Global.isTablet chooses between them. Payment and
 * refund routing reads the chosen payment method from BasketController and the terminal type from
 * Global. When a Lifehub terminal is connected and selected, it takes priority over the configured
 * terminal type. The last visited screen name is stored through DataHelper so that
 * navigateAfterAuth can return the user to it after signing in.
 */
package com.melnenia.controller;

import android.content.Context;

import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.Utils;
import com.melnenia.ui.activities.AuthorizationActivity_;
import com.melnenia.ui.activities.CatalogsActivity_;
import com.melnenia.ui.activities.CloudPrintSettingsActivity_;
import com.melnenia.ui.activities.EditProductWeight_;
import com.melnenia.ui.activities.FeedbackActivity_;
import com.melnenia.ui.activities.JournalPaymentDetailsActivity_;
import com.melnenia.ui.activities.ListPaymentActivity_;
import com.melnenia.ui.activities.LogActivity_;
import com.melnenia.ui.activities.PasswordRecoveryActivity_;
import com.melnenia.ui.activities.RefundReasonActivity_;
import com.melnenia.ui.activities.RegistrationActivity_;
import com.melnenia.ui.activities.SelectReaderActivity_;
import com.melnenia.ui.activities.SettingsLifehubActivity_;
import com.melnenia.ui.activities.SettingsPrinterActivity_;
import com.melnenia.ui.activities.SettingsPrinterReportsActivity_;
import com.melnenia.ui.activities.SignatureActivity_;
import com.melnenia.ui.activities.SubscribtionActivity_;
import com.melnenia.ui.activities.delivery.DeliveryActivity_;
import com.melnenia.ui.activities.tablet.TAuthorizationActivity_;
import com.melnenia.ui.activities.tablet.TCatalogsActivity_;
import com.melnenia.ui.activities.tablet.TPasswordRecoveryActivity_;
import com.melnenia.ui.activities.tablet.TRegistrationActivity_;
import com.melnenia.ui.activities.tablet.TSelectReaderActivity_;
import com.melnenia.ui.activities.tablet.TSettingsPrinterActivity_;
import com.melnenia.ui.activities.tablet.TSignatureActivity_;
import com.melnenia.ui.appSettings.AppSettingsActivity_;
import com.melnenia.ui.cashAmount.CashAmountActivity_;
import com.melnenia.ui.cashAmount.TCashAmountActivity_;
import com.melnenia.ui.infoPayment.InfoPaymentActivity_;
import com.melnenia.ui.infoPayment.TInfoPaymentActivity_;
import com.melnenia.ui.payment.Cash.CashPaymentActivity_;
import com.melnenia.ui.payment.Cash.CashRefundActivity_;
import com.melnenia.ui.payment.DRD50.DRD50PaymentActivity_;
import com.melnenia.ui.payment.DRD50.DRD50RefundActivity_;
import com.melnenia.ui.payment.DRD50.TDRD50PaymentActivity_;
import com.melnenia.ui.payment.DRD50.TDRD50RefundActivity_;
import com.melnenia.ui.payment.POS.POSPaymentActivity_;
import com.melnenia.ui.payment.POS.POSRefundActivity_;
import com.melnenia.ui.payment.iamobile.IaPaymentActivity_;
import com.melnenia.ui.payment.iamobile.IaPhoneNumberActivity_;
import com.melnenia.ui.payment.iamobile.IaRefundActivity_;
import com.melnenia.ui.payment.lifehubterminal.LifehubTerminalPaymentActivity_;
import com.melnenia.ui.payment.mobilePayment.MCRefundActivity_;
import com.melnenia.ui.payment.mobilePayment.MobilePaymentActivity_;
import com.melnenia.ui.payment.rp750x.RP750xPaymentActivity_;
import com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_;
import com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwarePincodeActivity_;
import com.melnenia.ui.payment.rp750x.refund.RP750xRefundActivity_;
import com.melnenia.ui.receipt.BillPaymentActivity_;
import com.melnenia.ui.receipt.TBillPaymentActivity_;
import com.melnenia.ui.settings.printerCash.CashPrinterSettingsActivity_;
import com.melnenia.utils.ActivityUtils;
import com.melnenia.utils.DataHelper;

import javax.inject.Inject;

/**
 * Holds no navigation state of its own: the "current activity" lives in DataHelper storage, and
 * every decision is re-read from the Context at call time.
 */
public class NavigationController {

    /**
     * Source of the payment method, the black-cash flag and the payment and refund amounts used
     * when routing.
     */
    protected BasketController basketController;
    protected TransactionCompletionController transactionCompletionController;

    @Inject
    public NavigationController(BasketController basketController
            , TransactionCompletionController transactionCompletionController
    ) {
        this.basketController = basketController;
        this.transactionCompletionController = transactionCompletionController;
    }

    /**
     * When the stored screen is still the sign-in screen for this device form, it is replaced with
     * the start-payment screen. Without this, a later navigateAfterAuth would send the user back
     * to sign-in instead of to payment.
     */
    private void initBasePaymentActivity(Context context) {
        if (getCurrentNameActivity(context).equals((Global.isTablet(context)) ? TAuthorizationActivity_.class.getName() : AuthorizationActivity_.class.getName())) {
            setCurrentPaymentActivity(context);
        }

    }

    /**
     * Stores the default start-payment class name as the screen to resume, so after sign-in the
     * user lands on payment input.
     */
    public void setCurrentPaymentActivity(Context context) {
        setCurrentActivity(context, getStartPaymentActivity(context).getName());
    }

    public void navigateToSelectTerminal(Context context) {
        initBasePaymentActivity(context);
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TSelectReaderActivity_.class : SelectReaderActivity_.class);
    }

    public void navigateToSubscription(Context context) {
        initBasePaymentActivity(context);
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? SubscribtionActivity_.class : SubscribtionActivity_.class);
    }

    public void navigateToCashPrinterSettings(Context context) {
        initBasePaymentActivity(context);
        ActivityUtils.startActivity(context, CashPrinterSettingsActivity_.class);
    }

    /**
     * getCurrentNameActivity falls back to the start-payment class when the stored name no longer
     * resolves. So the else branch always starts a resolvable name. If the stored screen is the
     * sign-in screen itself, the user goes to the start-payment screen instead, which avoids
     * reopening sign-in.
     */
    public void navigateAfterAuth(Context context) {
        if (getCurrentNameActivity(context).equals((Global.isTablet(context)) ? TAuthorizationActivity_.class.getName() : AuthorizationActivity_.class.getName())) {
            ActivityUtils.startActivity(context, getStartPaymentActivity(context));
        } else
            ActivityUtils.startActivity(context, getCurrentNameActivity(context));
    }

    public void navigateToLastSaved(Context context) {
        navigateAfterAuth(context);
    }

    public void navigateToStartPayment(Context context) {
        setCurrentPaymentActivity(context);
        ActivityUtils.startActivity(context, getStartPaymentActivity(context));
    }

    /**
     * The tab is only consulted when catalogues are on and the order interface is off (see
     * getStartPaymentActivity).
     */
    public void navigateToStartPayment(Context context, int tab) {
        setCurrentPaymentActivity(context);
        ActivityUtils.startActivity(context, getStartPaymentActivity(context, tab));
    }

    public void navigateToFeedback(Context context) {
        ActivityUtils.startActivity(context, FeedbackActivity_.class);
    }

    /**
     * Saves the start-payment screen as the resume point before opening the payment list for
     * refunds.
     */
    public void navigateToStartRefund(Context context) {
        setCurrentPaymentActivity(context);
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? ListPaymentActivity_.class : ListPaymentActivity_.class);
    }

    public void navigateToPasswordRecovery(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TPasswordRecoveryActivity_.class : PasswordRecoveryActivity_.class);
    }

    public void navigateToAuth(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TAuthorizationActivity_.class : AuthorizationActivity_.class);
    }

    public void navigateToBill(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TBillPaymentActivity_.class : BillPaymentActivity_.class);
    }

    public void navigateToRefundReason(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? RefundReasonActivity_.class : RefundReasonActivity_.class);
    }

    public void navigateToRefundDetails(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? JournalPaymentDetailsActivity_.class : JournalPaymentDetailsActivity_.class);
    }

    public void navigateToRegistration(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TRegistrationActivity_.class : RegistrationActivity_.class);
    }

    /**
     * The order of checks sets priority. A transaction whose method is "mobileCommerce" or
     * "mobileInternetAcquiring" always uses its own refund screen, whatever byTerminal says.
     * Otherwise byTerminal chooses between a card-terminal refund and a cash refund.
     */
    public void navigateToRefund(Context context, boolean byTerminal, PrinterController printerController, LifehubTerminalPaymentController lifehubTerminalPaymentController) {
        if (Global.getTransactionEx(context).getMethod().equals("mobileCommerce"))
            ActivityUtils.startActivity(context, MCRefundActivity_.class);
        else if (Global.getTransactionEx(context).getMethod().equals("mobileInternetAcquiring"))
            ActivityUtils.startActivity(context, IaRefundActivity_.class);
        else if (byTerminal) {
            // A connected Lifehub device with a selected terminal wins over the configured
            // terminal type. The refund amount and RRN are handed over before the screen starts,
            // and the early return skips the type-based choice.
            if (printerController.getLifehub().isDeviceConnected(context) && printerController.getLifehub().getSelectedTerminal(context) != null) {
                lifehubTerminalPaymentController.setData(MelneNiaApi.OperationType.REFUND, basketController.getRefundAmount(), basketController.getRefundRrn());
                ActivityUtils.startActivity(context, LifehubTerminalPaymentActivity_.class);
                return;
            }
            // Any terminal type other than RP750X, QPOS or POS, including DRD50, falls to the
            // DRD50 refund screen.
            TerminalType terminalType = Global.getTerminalType(context);
            if (terminalType == TerminalType.INGENICO_RP750X || terminalType == TerminalType.DSPREAD_QPOS)
                ActivityUtils.startActivity(context, RP750xRefundActivity_.class);
            else if (terminalType == TerminalType.POS)
                ActivityUtils.startActivity(context, POSRefundActivity_.class);
            else
                ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TDRD50RefundActivity_.class : DRD50RefundActivity_.class);
        } else
            ActivityUtils.startActivity(context, (Global.isTablet(context)) ? CashRefundActivity_.class : CashRefundActivity_.class);
    }

    public void navigateToDRD50Payment(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TDRD50PaymentActivity_.class : DRD50PaymentActivity_.class);
    }

    public void navigateToCashPayment(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? CashPaymentActivity_.class : CashPaymentActivity_.class);
    }

    public void navigateToIaStartPayment(Context context) {
        ActivityUtils.startActivity(context, IaPhoneNumberActivity_.class);
    }

    public void navigateToIaPayment(Context context) {
        ActivityUtils.startActivity(context, IaPaymentActivity_.class);
    }

    public void navigateToEditProductWeight(Context context) {
        ActivityUtils.startActivity(context, EditProductWeight_.class);
    }

    /**
     * Goes back one step from a payment screen. With no method chosen, or for MC and IA, that step
     * is payment input. For cash it is the amount entry.
     */
    public void navigateBackFromPayment(Context context) {
        if (basketController.getPaymentMethod(context) == null)
            navigateToPaymentInput(context);
        else
            switch (basketController.getPaymentMethod(context)) {
                case CASH:
                    navigateToCashAmount(context);
                    break;
                // Only the four listed terminal types navigate. Any other terminal type starts
                // nothing and leaves the user where they are.
                case TERMINAL:
                    switch (Global.getTerminalType(context)) {
                        case POS:
                        case DATECS_DRD50:
                        case DSPREAD_QPOS:
                        case INGENICO_RP750X:
                            navigateToPaymentInput(context);
                            break;
                        default:
                            break;
                    }
                    break;
                // BLACK_CASH has no case here, so going back from a black-cash payment starts no
                // screen.
                case MC:
                case IA:
                    navigateToPaymentInput(context);
                    break;
            }
    }

    /**
     * Stores the method, then resets the black-cash flag to false for every choice. The flag can
     * therefore only end up true when BLACK_CASH is picked, and a stale true from an earlier sale
     * is cleared.
     */
    public void navigateAfterPaymentTypeSelected(Context context, PaymentMethod paymentMethod, PrinterController printerController, LifehubTerminalPaymentController lifehubTerminalPaymentController) {
        basketController.setPaymentMethod(context, paymentMethod);
        basketController.setBlackCash(context, false);
        switch (paymentMethod) {
            // No break: BLACK_CASH sets the flag and falls through into CASH, sharing its new cash
            // UUID and amount screen.
            case BLACK_CASH:
                basketController.setBlackCash(context, true);
            case CASH:
                Global.generateCashUuid(context);
                navigateToCashAmount(context);
                break;
            case TERMINAL:
                // As with refunds, a connected and selected Lifehub terminal takes priority. It is
                // given the discounted basket total and no RRN, since this is a new payment.
                if (printerController.getLifehub().isDeviceConnected(context) && printerController.getLifehub().getSelectedTerminal(context) != null) {
                    lifehubTerminalPaymentController.setData(MelneNiaApi.OperationType.PAYMENT, basketController.getTotalPriceWithDiscount(), null);
                    ActivityUtils.startActivity(context, LifehubTerminalPaymentActivity_.class);
                    return;
                }
                switch (Global.getTerminalType(context)) {
                    case POS:
                        ActivityUtils.startActivity(context, POSPaymentActivity_.class);
                        break;
                    case INGENICO_RP750X:
                    case DSPREAD_QPOS:
                        ActivityUtils.startActivity(context, RP750xPaymentActivity_.class);
                        break;
                    case DATECS_DRD50:
                        navigateToDRD50Payment(context);
                        break;
                    // An unknown terminal type starts no payment screen, and the method chosen
                    // above stays stored.
                    default:
                        break;
                }
                break;
            case MC:
                ActivityUtils.startActivity(context, MobilePaymentActivity_.class);
                break;
            case IA:
                navigateToIaStartPayment(context);
                break;
        }
    }

    public void navigateToCloudPrintSettings(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? CloudPrintSettingsActivity_.class : CloudPrintSettingsActivity_.class);
    }

    public void navigateToLogs(Context context) {
        ActivityUtils.startActivity(context, LogActivity_.class);
    }

    public void navigateToLifehubSettings(Context context) {
        ActivityUtils.startActivity(context, SettingsLifehubActivity_.class);
    }

    public void navigateToPrinterSettgings(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TSettingsPrinterActivity_.class : SettingsPrinterActivity_.class);
    }

    public void navigateToAppSettings(Context context) {
        ActivityUtils.startActivity(context, (AppSettingsActivity_.class));
    }

    private void navigateToSignature(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TSignatureActivity_.class : SignatureActivity_.class);
    }

    private void navigateToCashAmount(Context context) {
        ActivityUtils.startActivity(context, (Global.isTablet(context)) ? TCashAmountActivity_.class : CashAmountActivity_.class);
    }

    public void navigateToQposLoadFirmware(Context context) {
        ActivityUtils.startActivity(context, QPOSLoadFirmwareActivity_.class);
    }

    public void navigateToQposLoadFirmwarePincode(Context context) {
        ActivityUtils.startActivity(context, QPOSLoadFirmwarePincodeActivity_.class);
    }

    /**
     * With the order interface on, delivery is shown on both device forms. Otherwise the screen is
     * catalogues when available, else the manual amount screen. Example: a tablet with catalogues
     * off gets TInfoPaymentActivity_.
     */
    public void navigateToPaymentInput(Context context) {
        if (Global.getOrderInterface(context))
            ActivityUtils.startActivity(context, DeliveryActivity_.class);
        else {
            boolean cataloguesAvailable = Global.isCataloguesAvailable(context);
            ActivityUtils.startActivity(context, (Global.isTablet(context)) ? (cataloguesAvailable) ? TCatalogsActivity_.class : TInfoPaymentActivity_.class : (cataloguesAvailable) ? CatalogsActivity_.class : InfoPaymentActivity_.class);
        }
    }


    /**
     * tabPosition overrides device detection for catalogues: 2 picks the tablet catalog, any other
     * value of 0 or more picks the phone catalog, and a negative value (as passed by the
     * one-argument overload) uses Global.isTablet. Example: tabPosition 1 on a tablet still
     * returns CatalogsActivity_.
     */
    public Class<?> getStartPaymentActivity(Context context, int tabPosition) {
        if (Global.getOrderInterface(context))
            return DeliveryActivity_.class;
        else if (Global.isCataloguesAvailable(context))
            if (tabPosition >= 0) {
                return (tabPosition == 2) ? TCatalogsActivity_.class : CatalogsActivity_.class;
            } else
                return (Global.isTablet(context)) ? TCatalogsActivity_.class : CatalogsActivity_.class;
        else
            return (Global.isTablet(context)) ? TInfoPaymentActivity_.class : InfoPaymentActivity_.class;
    }

    public Class<?> getStartPaymentActivity(Context context) {
        return getStartPaymentActivity(context, -1);
    }

    /**
     * Only sets the static ActivityUtils.needRestart flag; no screen is started here.
     */
    public void needRestart() {
        ActivityUtils.needRestart = true;
    }

    public void navigateToReports(Context context) {
        ActivityUtils.startActivity(context, SettingsPrinterReportsActivity_.class);
    }

    public void navigateAfterSuccessTransaction(Context context) {
        navigateToBill(context);
    }


    /**
     * A stored name is returned only if Utils.resolveActivity accepts it for this Context.
     * Otherwise, for example when nothing was stored yet, the start-payment class name is used.
     * The fallback name is computed up front even when it goes unused.
     */
    public String getCurrentNameActivity(Context context) {
        String classNameStartPaymentActivity = getStartPaymentActivity(context).getName();
        final String currentNameActivity = DataHelper.getCurrentNameActivity(context);
        if (Utils.resolveActivity(context, currentNameActivity))
            return currentNameActivity;
        else
            return classNameStartPaymentActivity;
    }

    /**
     * Overwrites the resume point that getCurrentNameActivity and navigateAfterAuth read.
     */
    public void setCurrentActivity(Context context, String currentActivity) {
        DataHelper.setCurrentNameActivity(context, currentActivity);
    }

}
