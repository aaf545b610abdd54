package com.melnenia.ui.payment.DRD50;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.eventbus_events.OnCancelLoading;
import com.melnenia.eventbus_events.Payment.peymentProcess.OnCardHolderSelection;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.models.payment.PaymentState;
import com.melnenia.ui.R;
import com.melnenia.ui.payment.BasePaymentActivity;
import com.melnenia.ui.payment.FBasePayment;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.common.ViewBattery;
import com.melnenia.ui.view.payment.ViewDRD50;
import com.melnenia.ui.view.payment.ViewDRD50_;
import com.melnenia.ui.view.payment.ViewError;
import com.melnenia.ui.view.payment.ViewNoCard;
import com.melnenia.ui.view.payment.ViewNoCard_;
import com.melnenia.ui.view.payment.ViewSign;
import com.melnenia.ui.view.payment.ViewSign_;
import com.melnenia.utils.UiHelper;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Card payment on the DATECS_DRD50 reader. In the register the transaction starts on every
 * onStart, on a phone payment screen through show(); each state of the DRD50 controller is shown
 * in flStatusContainer: connect the reader, present a card, sign, progress, error. The reader's
 * charge level is shown while it is connected.
 */
public class TFRegisterDRD50Payment extends FBasePayment {

    protected String TAG = TFRegisterDRD50Payment.class.getSimpleName();

    protected LinearLayout lChargeConteiner;
    protected ViewBattery vbDRD50ChargeLevel;
    protected TextView tvPaymentHeader;
    protected TextView tvPaymentAmount;
    protected Button btnCancel;

    public void init() {
        updateUI();
        hideChargeLevel();
    }

    protected void updateUI() {
        tvPaymentHeader.setText(R.string.card_header_string);
        tvPaymentAmount.setText(Utils.priceFormat(basketController.getTotalPriceWithDiscount().doubleValue()));
    }

    protected MelneNiaApi.OperationType getOperationType() {
        return MelneNiaApi.OperationType.PAYMENT;
    }

    @Override
    public void startTransaction() {
        transactionControllerFabric.startTransaction(context, PaymentMethod.TERMINAL, TerminalType.DATECS_DRD50, getOperationType());
    }

    /**
     * The register shows this fragment without show(), so the fragment starts the transaction
     * itself. On a phone payment screen BasePaymentActivity starts it through show(), in init and
     * on every resume, so it is not started here a second time.
     */
    @Override
    public void onStart() {
        // super.onStart registers for the state events first, so the state set by the start is
        // not missed.
        super.onStart();
        if (!(getActivity() instanceof BasePaymentActivity))
            startTransaction();
    }

    /**
     * While a card is processed the controller refuses to leave. With a signature still needed,
     * the controller asks for it instead of leaving, and the signature view replaces the status.
     */
    public void onCancelBtnClick() {
        if (!canBack())
            return;
        transactionControllerFabric.getTransactionController().stopTransaction();
        // Finishing puts the controller back to FINISHED, so the next screen can start again.
        onCancel();
        EventBus.getDefault().post(new OnCancelLoading());
        if (intf != null) {
            intf.onCancel();
        }
    }

    /**
     * The base handles progress, error and success. The DRD50 states are added here, after the
     * base has taken the new state; a repeated state changes nothing.
     */
    @Override
    public void changeScreen(PaymentState state, String message) {
        boolean isNewState = flStatusContainer != null && intf != null && currentState != state;
        super.changeScreen(state, message);
        if (!isNewState)
            return;

        switch (state) {
            case NO_READER:
                hideChargeLevel();
                replaceStatusView(getNoReaderView(message));
                break;
            case CARD_NOT_READ:
                showChargeLevel();
                replaceStatusView(getNoCardView(message));
                break;
            case NEED_SIGN:
                replaceStatusView(getSignView());
                break;
            case FALLBACK:
                // After a failed chip read the reader is asked for the card again (magnetic
                // stripe) once the message is confirmed.
                showError(message, new ViewError.ViewErrorIntf() {
                    @Override
                    public void onOkClicked() {
                        transactionControllerFabric.getTransactionController().resetOnFallBack(context);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The card holds several applications. The choice dialog blocks its thread until the cashier
     * answers, so it runs on a thread of its own; a negative index cancels the operation.
     */
    public void onEvent(final OnCardHolderSelection event) {
        if (event.appLabels == null || !(context instanceof Activity))
            return;
        final Activity activity = (Activity) context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> labels = event.appLabels;
                int selectedIndex = UiHelper.selectDialogItemOnThread(activity, R.string.select_application, labels.toArray(new String[labels.size()]));
                transactionControllerFabric.getTransactionController().onCardHolderSelect(selectedIndex);
            }
        }).start();
    }

    protected BaseView getNoReaderView(String message) {
        ViewDRD50 view = ViewDRD50_.build(context);
        view.updateMessage(message);
        return view;
    }

    protected BaseView getNoCardView(String message) {
        ViewNoCard view = ViewNoCard_.build(context);
        view.updateMessage(message);
        return view;
    }

    protected BaseView getSignView() {
        ViewSign view = ViewSign_.build(context);
        view.setIntf(new ViewSign.FBaseSignatureIntf() {
            @Override
            public void onContinueClicked(byte[] signatureBytes) {
                // ViewSign has already stored the signature on the customer; the controller reads
                // it from there and starts the operation.
                transactionControllerFabric.getTransactionController().signatureAdded(context);
            }

            @Override
            public void onCancel() {
                onCancelBtnClick();
            }

            @Override
            public double getAmount() {
                return transactionControllerFabric.getTransactionController().getPaymentAmount();
            }
        });
        return view;
    }

    protected void showChargeLevel() {
        if (lChargeConteiner != null)
            lChargeConteiner.setVisibility(View.VISIBLE);
        if (vbDRD50ChargeLevel != null)
            vbDRD50ChargeLevel.start();
    }

    protected void hideChargeLevel() {
        if (lChargeConteiner != null)
            lChargeConteiner.setVisibility(View.GONE);
        if (vbDRD50ChargeLevel != null)
            vbDRD50ChargeLevel.stop();
    }

    @Override
    public void onDestroyView() {
        // The charge timer posts to the activity; it must not outlive the view.
        hideChargeLevel();
        super.onDestroyView();
    }
}
