/*
 * Runs a refund through MPModel while showing only a waiting screen and the refund amount. Once
 * the view exists, init shows the waiting view, computes the amount from the global TransactionEx,
 * registers a RefundCallback and asks the model to refund the transaction given through
 * setTransaction. The callback closes any open confirmation dialog and then reports success or
 * cancellation to the host through FMobilePaymentRefundIntf. Back always stops the refund.
 */
package com.melnenia.ui.activities.mobilePayment.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.MPModel;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCWaiting;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCWaiting_;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.AlertHelper;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.f_mobile_payment_refund)
public class FMCRefund extends BaseFragment {
    @ViewById
    protected TextView tvHeader;

    @ViewById
    protected TextView tvAmount;

    @ViewById
    protected FrameLayout flViewContainer;

    protected ViewMCWaiting viewMCWaiting;

    private AlertDialog alertDialog;

    /**
     * Must be set through setTransaction before the view is created, because init reads its number
     * right away.
     */
    private TransactionEx transactionEx;

    @AfterViews
    public void init() {
        if (context != null) {
            // The waiting screen is shown before the refund request starts.
            toWaitingRefund();

            TransactionEx op = Global.getTransactionEx(context);
            Double amount = 0.0;
            try {
                // A partial reversal shows the amount to reverse and any other case shows the
                // remaining amount; text that does not parse leaves 0.0, shown as "0.00 руб." or
                // "0,00 руб." depending on the locale.
                if(op.getPartialReversal()) {
                    amount = Double.valueOf(op.getAmount_to_reversal());
                } else {
                    amount = Double.valueOf(op.getAmount_rest());
                }
            } catch (NumberFormatException e) {
            }

            tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", amount));

            User u = Global.getUser(context);

            // The callback is registered before refund is called so that every answer reaches this
            // fragment.
            MPModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
            // The refund amount and description sent here come from basketController, while the
            // amount displayed above comes from the global TransactionEx; the transaction number
            // and fiscal printer state are sent as well.
            MPModel.getInstance().refund(
                    u.getLogin(),
                    u.getPsw(),
                    basketController.getRefundDescription(),
                    basketController.getRefundAmount(),
                    transactionEx.getNumber(),
                    printerController.isFiscalPrinterConnected(context));
        }
    }

    public void setTransaction(TransactionEx transactionEx) {
        this.transactionEx = transactionEx;
    }

    @UiThread
    protected void toWaitingRefund() {
        // Reset so the waiting view is rebuilt with the refund header.
        viewMCWaiting = null;
        String header = context.getString(R.string.ia_mobile_waiting_refund).toString();
        // false is passed as the waiting view's cancel visibility.
        replaceFrontView(getWaitingView(header, false));
    }

    /**
     * clear view container with new view
     *
     * @param v - new view
     */
    protected void replaceFrontView(BaseView v) {
        // Does nothing once flViewContainer is gone; unlike the payment screen, there is no top
        // cancel button to update here.
        if(flViewContainer != null) {
            flViewContainer.removeAllViews();
            if (v != null) {
                flViewContainer.addView(v);
            }
        }
    }

    /**
     * init waiting view
     *
     * @param header
     * @param visible
     * @return waiting view
     */
    private ViewMCWaiting getWaitingView(final String header, final boolean visible) {
        // Built once per field value, with the header and visibility captured by the listener.
        if (viewMCWaiting == null) {
            viewMCWaiting = ViewMCWaiting_.build(context);
            viewMCWaiting.setIntf(new ViewMCWaiting.ViewMCWaitingIntf() {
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
                    Log.e("search", "cancel");
                    // Asks for confirmation before stopping: OK calls MPModel.stopPayment, Cancel
                    // only dismisses, and the dialog is kept so hideDialog can close it.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setMessage(R.string.f_ia_waiting_cancel_commit_text).setCancelable(true);

                    dialogBuilder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MPModel.getInstance().stopPayment();
                        }
                    });

                    alertDialog = dialogBuilder.setNegativeButton(R.string.string_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // An IllegalArgumentException from dismiss is ignored so a
                                        // dialog whose window is already gone cannot crash the
                                        // screen.
                                        dialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        // nothing
                                    }
                                }
                            }).show();

                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });
        }
        // The keyboard is hidden whenever the waiting view is requested.
        hideKeyboard();

        return viewMCWaiting;
    }

    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private MPModel.RefundCallback getCardInfoCallback() {
        return new MPModel.RefundCallback() {
            // Nothing to do here, because init already shows the waiting view before the request.
            @Override
            public void startProcess() {
            }

            @Override
            public void error(String msg) {
                hideDialog();
                // Closing the alert leaves the refund flow.
                AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intf.onCancel();
                    }
                });
            }

            @Override
            public void authError(String message) {
                // The host is told to cancel and the session is then cleared; context must be a
                // BaseFragmentActivity, or the cast throws ClassCastException.
                hideDialog();
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intf.onCancel();
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(PaymentVerification payResult) {
                // The completion controller is updated with the verification before the host is
                // notified.
                hideDialog();
                transactionCompletionController.update(payResult);
                intf.onSuccess();
            }
        };
    }

    @Override
    public boolean backPressed() {
        // Every back press asks the model to stop the refund and returns true.
        MPModel.getInstance().stopRefund();
        return true;
    }

    /**
     * to menu
     */
    private FMobilePaymentRefundIntf intf;
    /**
     * Must be set before init runs, because the error, authError and success callbacks call it
     * directly.
     */
    public void setIntf(FMobilePaymentRefundIntf intf) {
        this.intf = intf;
    }
    public interface FMobilePaymentRefundIntf {
        void onSuccess();
        void onCancel();
    }
}
