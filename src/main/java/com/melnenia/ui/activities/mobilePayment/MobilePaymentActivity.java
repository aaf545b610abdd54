/*
 * Takes a mobile phone payment for the current order. On init, MPModel is cleared but keeps its
 * stored phone, the order amount is shown, a PaymentCallback is registered and the phone entry
 * fragment appears. Submitting a phone saves it on the customer and calls sendInit with the order
 * amount, description and credentials. When MPModel calls startProcess, a waiting fragment shows
 * the formatted phone and a cancel button that asks for confirmation before stopPayment. error and
 * stopped return to phone entry, an auth error clears the session, and success updates the
 * completion controller and navigates on. canBack allows back only on the phone screen, and
 * isSuccessPayment makes onResume repeat the success navigation.
 */
package com.melnenia.ui.activities.mobilePayment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.MPModel;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.iamobile.fragment.FIaWaiting;
import com.melnenia.ui.activities.iamobile.fragment.FIaWaiting_;
import com.melnenia.ui.activities.mobilePayment.fragment.FMpPhoneNumber;
import com.melnenia.ui.activities.mobilePayment.fragment.FMpPhoneNumber_;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ia_payment)
public class MobilePaymentActivity extends BaseFragmentActivity {

    protected String TAG = MobilePaymentActivity.class.getSimpleName();
    protected FIaWaiting fIaWaiting;
    protected FMpPhoneNumber fMpPhoneNumber;
    @ViewById
    protected TextView tvAmount;
    /**
     * Holds the cancel confirmation dialog so that hideDialog can close it when any payment
     * callback arrives.
     */
    private AlertDialog alertDialog;
    private boolean isSuccessPayment;
    /**
     * True while the phone screen is shown and false while waiting; back() does nothing when it is
     * false.
     */
    boolean canBack = true;
    @ViewById
    protected TextView tvHeader;

    /**
     * Besides returning the cached or new fragment, each call shows the amount header, hides the
     * keyboard and blocks back navigation, even when the cached instance is reused.
     */
    private FIaWaiting getWaitingFragment(final String header, final boolean visible) {
        if (fIaWaiting == null) {
            fIaWaiting = new FIaWaiting_();
            fIaWaiting.setIntf(new FIaWaiting.FIaWaitingIntf() {
                @Override
                public String getHeader() {
                    return header;
                }

                @Override
                public boolean cancelVisible() {
                    return visible;
                }

                @Override
                public void cancel() {
                    // OK calls stopPayment, and Cancel only dismisses the dialog, leaving the
                    // payment running.
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setMessage(R.string.f_ia_waiting_cancel_commit_text)
                            .setCancelable(true);
                    dialogBuilder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MPModel.getInstance().stopPayment();
                        }
                    });

                    alertDialog = dialogBuilder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An IllegalArgumentException from dismiss is ignored so the click
                            // cannot crash the activity.
                            try {
                                dialog.dismiss();
                            } catch (IllegalArgumentException e) {
                            }
                        }
                    }).show();
                    // The button colours are applied after show(), once the dialog exists.
                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });
        }
        showHeader();
        hideKeyboard();
        canBack = false;
        return fIaWaiting;
    }

    private void showHeader() {
        tvAmount.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.VISIBLE);
    }

    private void hideHeader() {
        tvAmount.setVisibility(View.GONE);
        tvHeader.setVisibility(View.GONE);
    }

    /**
     * Unlike the waiting fragment, this one is never reset, so the same instance is reused; each
     * call hides the header and allows back again.
     */
    private FMpPhoneNumber getPhoneNumberFragment() {
        if (fMpPhoneNumber == null) {
            fMpPhoneNumber = FMpPhoneNumber_.builder().build();
            fMpPhoneNumber.setIntf(new FMpPhoneNumber.FMpPhoneNumberIntf() {
                @Override
                public void pay(final String phone) {
                    // The entered phone is stored on the customer record before the payment
                    // request is sent.
                    Customer customer = DataHelper.getCustomer(context);
                    customer.setPhone(phone);
                    DataHelper.setCustomer(context, customer);
                    User user = Global.getUser(context);
                    Order order = Global.getOrder(context);
                    // The outcome arrives through the PaymentCallback registered in init, starting
                    // with startProcess.
                    MPModel.getInstance().sendInit(phone, order.getAmount(), order.getDescription(),
                            user.getLogin(), user.getPsw(), printerController.isFiscalPrinterConnected(context));
                }
            });
        }
        hideHeader();
        canBack = true;
        return fMpPhoneNumber;
    }

    @AfterViews
    public void init() {
        if (context != null) {
            fToolbar.updateHeader(R.string.mc_payment_activity_header);
            fToolbar.showBackBtn();
            // fullClear would also drop the phone, so it is read first and restored to prefill the
            // next attempt.
            String phone = MPModel.getInstance().getPhone();
            MPModel.getInstance().fullClear();
            MPModel.getInstance().setPhone(phone);
            Order order = Global.getOrder(context);
            // For example, an order amount of "99.9" is shown as "99.90 руб." in a dot-decimal
            // locale.
            tvAmount.setText(String.format(Locale.getDefault(),"%.2f руб.", Double.valueOf(order.getAmount())));
            MPModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());
            toPhoneNumber();
        }
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.flContainer;
    }

    @UiThread
    protected void toPhoneNumber() {
        replaceFragment(getPhoneNumberFragment());
    }

    @UiThread
    protected void toWaitingPayment() {
        // The cache is reset so the waiting fragment is rebuilt with the current phone text and a
        // visible cancel button.
        fIaWaiting = null;
        String phone = MPModel.getInstance().getPhone();
        // Formats an 11-digit number as +X (XXX) XXX-XXXX
        phone = String.format("+%s (%s) %s-%s", phone.substring(0, 1), phone.substring(1, 4), phone.substring(4, 7), phone.substring(7, 11));
        // The string resource must contain a %s placeholder, which receives the formatted phone.
        String text = String.format(getText(R.string.ia_mobile_waiting_payment).toString(), phone);
        replaceFragment(getWaitingFragment(text, true));
    }

    @UiThread
    protected void toSuccess() {
        isSuccessPayment = true;
        navigationController.navigateAfterSuccessTransaction(context);
    }

    private MPModel.PaymentCallback getPaymentCallback() {
        return new MPModel.PaymentCallback() {
            @Override
            public void startProcess() {
                toWaitingPayment();
            }

            @Override
            public void error(String msg) {
                // Every outcome first closes any open cancel confirmation so it cannot act on a
                // finished payment.
                hideDialog();
                AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toPhoneNumber();
                    }
                });
            }

            @Override
            public void authError(String message) {
                hideDialog();
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(TransactionResult result) {
                hideDialog();
                // Only the inner transaction result is passed on to the completion controller.
                transactionCompletionController.update(result.getTransactionResult());
                toSuccess();
            }

            @Override
            public void stopped() {
                // A stopped payment, for example after OK in the cancel dialog, returns to phone
                // entry so another number can be tried.
                hideDialog();
                toPhoneNumber();
            }
        };
    }

    private void hideDialog() {
        // alertDialog stays null until cancel is first pressed.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a success, returning to this activity navigates onward again instead of showing
        // the payment screens.
        if (isSuccessPayment) {
            toSuccess();
        }
    }

    @Override
    public void saveActivity() {

    }

    @Override
    public void save() {

    }

    @Override
    public void back() {
        // Back is ignored while waiting; otherwise MPModel is cleared but keeps its phone, as in
        // init, and the start payment screen opens.
        if (canBack) {
            String phone = MPModel.getInstance().getPhone();
            MPModel.getInstance().fullClear();
            MPModel.getInstance().setPhone(phone);
            navigationController.navigateToStartPayment(context);
        }
    }

}
