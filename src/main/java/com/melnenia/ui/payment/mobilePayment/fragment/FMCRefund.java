/*
 * Shows a waiting screen while a mobile card refund runs, and starts that refund as soon as the
 * views are bound. init puts a waiting view into the container and displays the amount from the
 * globally stored transaction. It then registers a RefundCallback with the shared MPModel and asks
 * it to refund, using the user's credentials, the basket's refund data and the transaction given
 * to setTransaction. The callback closes any open cancel dialog and reports to the
 * FMobilePaymentRefundIntf host. setTransaction and setIntf need to be called before the view is
 * created, because init reads the transaction field and the callbacks call intf.
 */
package com.melnenia.ui.payment.mobilePayment.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.melnenia.ui.payment.mobilePayment.view.ViewMCWaiting;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCWaiting_;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.AlertHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.Locale;

@EFragment(R.layout.f_mobile_payment_refund)
public class FMCRefund extends BaseFragment {

    @ViewById(R.id.tvHeader)
    protected TextView tvHeader;

    @ViewById(R.id.tvAmount)
    protected TextView tvAmount;

    @ViewById(R.id.flViewContainer)
    protected FrameLayout flViewContainer;

    private FMobilePaymentRefundIntf intf;

    public interface FMobilePaymentRefundIntf {
        void onSuccess();

        void onCancel();
    }

    protected ViewMCWaiting viewMCWaiting;

    private TransactionEx transactionEx;

    @AfterViews
    public void init() {
        // Without a context no waiting view is shown and no refund request is sent.
        if (context == null)
            return;
        // In the generated subclass this call is posted to the UI thread instead of running
        // inline.
        toWaitingRefund();
        // This local copy only feeds the displayed amount; the refund request below uses the field
        // set by setTransaction.
        TransactionEx transactionEx = Global.getTransactionEx(context);
        // If the stored string does not parse, the 0.0 default stays and the screen shows "0.00
        // руб.".
        Double amount = 0.0D;
        try {
            // A partial reversal shows the amount to reverse, otherwise the remaining amount;
            // "150.5" becomes "150.50 руб.", or "150,50 руб." under a locale that uses a decimal
            // comma.
            amount = Double.valueOf(transactionEx.getPartialReversal()
                    ? transactionEx.getAmount_to_reversal() : transactionEx.getAmount_rest()
            );
        } catch (NumberFormatException nfe) {
        }
        tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", amount));

        User u = Global.getUser(context);
        // The callback is registered before the request is sent, so results from this refund reach
        // this fragment's callback.
        MPModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
        // The last argument reports whether a fiscal printer is connected.
        MPModel.getInstance().refund(
                u.getLogin(),
                u.getPsw(),
                basketController.getRefundDescription(),
                basketController.getRefundAmount(),
                this.transactionEx.getNumber(),
                printerController.isFiscalPrinterConnected(context)
        );
    }

    public void setTransaction(TransactionEx transaction) {
        transactionEx = transaction;
    }

    @UiThread
    protected void toWaitingRefund() {
        // Clearing the cached view makes getWaitingView build a new one with the refund header and
        // a hidden cancel button.
        viewMCWaiting = null;
        replaceFrontView(getWaitingView(context.getString(R.string.ia_mobile_waiting_refund).toString(), false));
    }

    public void setIntf(FMobilePaymentRefundIntf intf) {
        this.intf = intf;
    }

    /**
     * Does nothing once the container reference has been cleared after the view is destroyed; a
     * null view just empties the container.
     */
    protected void replaceFrontView(final BaseView view) {
        if (flViewContainer != null) {
            flViewContainer.removeAllViews();
            if (view != null) {
                flViewContainer.addView(view);
            }
        }
    }

    /**
     * Builds the view lazily; header and visible are captured when it is built, so later calls
     * return the cached view with its original values until viewMCWaiting is cleared.
     */
    private ViewMCWaiting getWaitingView(final String header, final boolean visible) {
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

                // Asks for confirmation first; only OK calls stopPayment. The dialog is kept in
                // alertDialog so that a refund result can close it.
                @Override
                public void cancel() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.f_ia_waiting_cancel_commit_text)
                            .setCancelable(true);
                    builder.setPositiveButton(R.string.string_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    MPModel.getInstance().stopPayment();
                                }
                            });
                    builder.setNegativeButton(R.string.string_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // An IllegalArgumentException from dismissing is ignored, so
                                    // the Cancel button cannot crash the screen.
                                    try {
                                        dialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                    }
                                }
                            });
                    alertDialog = builder.show();
                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });
        }
        hideKeyboard();
        return viewMCWaiting;
    }

    /**
     * Closes the cancel-confirmation dialog if one was shown; each refund result calls this before
     * it reports.
     */
    private void hideDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    private AlertDialog alertDialog;

    private MPModel.RefundCallback getCardInfoCallback() {
        return new MPModel.RefundCallback() {
            @Override
            public void startProcess() {

            }

            // Shows the model's error text; the host learns of the failure only when the alert is
            // acknowledged.
            @Override
            public void error(String error) {
                hideDialog();

                AlertHelper.showAlert(context, error,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                intf.onCancel();
                            }
                        });
            }

            // Ignores the error text and shows the need-auth message; this requires the context to
            // be a BaseFragmentActivity because of the cast.
            @Override
            public void authError(String error) {
                hideDialog();
                AlertHelper.showAlert(context,
                        R.string.need_auth_string,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                intf.onCancel();
                                ((BaseFragmentActivity) context).clearSession();
                            }
                        });
            }

            @Override
            public void success(PaymentVerification paymentVerification) {
                hideDialog();
                // The verification is recorded before the host is notified, so the host sees the
                // completed transaction.
                transactionCompletionController.update(paymentVerification);
                intf.onSuccess();
            }
        };
    }

    @Override
    public boolean backPressed() {
        // Back stops the refund in the model and returns true in every case.
        MPModel.getInstance().stopRefund();
        return true;
    }
}
