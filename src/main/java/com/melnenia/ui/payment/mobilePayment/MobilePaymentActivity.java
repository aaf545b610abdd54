/*
 * Takes a customer's phone number and runs a mobile payment for the current order through MPModel,
 * switching between a phone-entry fragment and a waiting fragment. Entering a number saves it on
 * the customer and sends the payment init. The model's callback then shows the waiting screen when
 * the payment starts, returns to phone entry on an error or stop, clears the session on an
 * authorization error, or stores the result and navigates on when it succeeds. canBack is false
 * while waiting and true on phone entry, and back() acts only when it is true.
 */
package com.melnenia.ui.payment.mobilePayment;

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
import com.melnenia.ui.payment.iamobile.fragment.FIaWaiting;
import com.melnenia.ui.payment.iamobile.fragment.FIaWaiting_;
import com.melnenia.ui.payment.mobilePayment.fragment.FMpPhoneNumber;
import com.melnenia.ui.payment.mobilePayment.fragment.FMpPhoneNumber_;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;

import java.util.Locale;

public class MobilePaymentActivity
        extends BaseFragmentActivity {

    protected String TAG = MobilePaymentActivity.class.getSimpleName();

    /* UI elements */
    protected TextView tvAmount, tvHeader;

    /* Utility fragments */
    protected FMpPhoneNumber fMpPhoneNumber;

    protected FIaWaiting fIaWaiting;

    /**
     * Confirmation dialog opened by the waiting screen's cancel button, kept so that any payment
     * callback can close it.
     */
    private AlertDialog alertDialog;

    /* Flags */
    boolean canBack = true;
    /**
     * Set on success and never cleared here, so every later onResume repeats the success
     * navigation.
     */
    private boolean isSuccessPayment;

    //Get waiting fragment
    private FIaWaiting getWaitingFragment(final String header, final boolean waitingDialog) {
        // Built once per reset of fIaWaiting; header and cancel visibility are captured when it is
        // built. Cancel asks for confirmation before stopPayment(), and the model reports the
        // result through the stopped callback.
        if (fIaWaiting == null) {
            fIaWaiting = new FIaWaiting_();
            fIaWaiting.setIntf(new FIaWaiting.FIaWaitingIntf() {

                @Override
                public String getHeader() {
                    return header;
                }

                @Override
                public boolean cancelVisible() {
                    return waitingDialog;
                }

                @Override
                public void cancel() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.f_ia_waiting_cancel_commit_text)
                            .setCancelable(true);

                    builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MPModel.getInstance().stopPayment();
                        }
                    });

                    builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // An IllegalArgumentException thrown by dismiss is ignored, so closing
                            // the dialog cannot break the cancel flow.
                            try {
                                dialog.dismiss();
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    });

                    alertDialog = builder.show();
                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });
        }
        // These run on every call, cached fragment or not: the amount header is shown, the
        // keyboard is closed and back is blocked while waiting.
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

    //Get phone number fragment
    private FMpPhoneNumber getPhoneNumberFragment() {
        if (fMpPhoneNumber == null) {
            fMpPhoneNumber = FMpPhoneNumber_
                    .builder()
                    .build();
            fMpPhoneNumber.setIntf(new FMpPhoneNumber.FMpPhoneNumberIntf() {
                @Override
                public void pay(String phone) {
                    //Save entered phone
                    //Init new payment transaction
                    Customer customer = DataHelper.getCustomer(context);
                    // The entered number is saved on the stored customer before the init request
                    // is sent, whatever that request's outcome.
                    customer.setPhone(phone);
                    DataHelper.setCustomer(context, customer);
                    User user = Global.getUser(context);
                    Order order = Global.getOrder(context);
                    MPModel.getInstance().sendInit(
                            phone,
                            order.getAmount(),
                            order.getDescription(),
                            user.getLogin(),
                            user.getPsw(),
                            printerController.isFiscalPrinterConnected(context));
                }
            });
        }
        // Phone entry hides the amount header and allows back again; like the waiting fragment,
        // this one is built once and reused.
        hideHeader();
        canBack = true;
        return fMpPhoneNumber;
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.flContainer;
    }

    public void init() {
        // Without a context, nothing is set up and no callback is registered.
        if (context == null)
            return;
        fToolbar.updateHeader(R.string.mc_payment_activity_header);
        fToolbar.showBackBtn();

        // The phone number is read before fullClear() and set again afterwards, so a fresh payment
        // starts with the last number kept.
        String phone = MPModel.getInstance().getPhone();
        MPModel.getInstance().fullClear();
        MPModel.getInstance().setPhone(phone);

        Order order = Global.getOrder(context);
        // Two decimals in the device locale; for example, 99.9 shows as 99.90 under a US locale or
        // 99,90 under a Russian one.
        tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", Double.valueOf(order.getAmount())));
        // The callback is registered before phone entry appears, so it is in place when pay()
        // sends the init.
        MPModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());
        toPhoneNumber();
    }

    protected void toPhoneNumber() {
        replaceFragment(getPhoneNumberFragment());
    }

    protected void toWaitingPayment() {
        // Cleared so the waiting fragment is rebuilt with this phone number in its header.
        fIaWaiting = null;
        String phone = MPModel.getInstance().getPhone();
        // Needs a phone number of at least 11 characters; a shorter one throws and any extra
        // characters are dropped. For example, 79161234567 becomes +7 (916) 123-4567.
        phone = String.format("+%s (%s) %s-%s",
                phone.substring(0, 1),
                phone.substring(1, 4),
                phone.substring(4, 7),
                phone.substring(7, 11)
        );
        replaceFragment(getWaitingFragment(String.format(getText(R.string.ia_mobile_waiting_payment).toString(), phone), true));
    }

    protected void toSuccess() {
        isSuccessPayment = true;
        navigationController.navigateAfterSuccessTransaction(context);
    }

    private MPModel.PaymentCallback getPaymentCallback() {
        return new MPModel.PaymentCallback() {

            @Override
            public void startProcess() {
                // The model reports that the payment has started, so the waiting screen replaces
                // phone entry and back is blocked.
                toWaitingPayment();
            }

            @Override
            public void error(String error) {
                // Every outcome first closes a cancel-confirmation dialog that may still be open.
                hideDialog();
                AlertHelper.showAlert(context, error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the alert, the reused phone-entry fragment is shown again and back
                        // is allowed.
                        toPhoneNumber();
                    }
                });
            }

            @Override
            public void authError(String error) {
                hideDialog();
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(TransactionResult result) {
                hideDialog();
                // The transaction result is stored with the completion controller before toSuccess
                // sets the flag and navigates.
                transactionCompletionController.update(result.getTransactionResult());
                toSuccess();
            }

            @Override
            public void stopped() {
                hideDialog();
                toPhoneNumber();
            }
        };
    }

    private void hideDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A payment that succeeded before the activity was paused navigates on again when the
        // activity resumes.
        if (isSuccessPayment) {
            toSuccess();
        }
    }

    @Override
    public void back() {
        // Ignored while waiting for the payment; otherwise the model is reset, keeping the phone
        // number, and the user goes back to the start of payment.
        if (canBack) {
            String phone = MPModel.getInstance().getPhone();
            MPModel.getInstance().fullClear();
            MPModel.getInstance().setPhone(phone);
            navigationController.navigateToStartPayment(context);
        }
    }

    @Override
    public void save() {
    }

    @Override
    public void saveActivity() {
    }
}
