/*
 * A fragment that performs a refund of the basket through IAModel and reports the outcome to its
 * host through FMobilePaymentRefundIntf. Once the views are bound and a context exists, init shows
 * a waiting view and displays the basket's refund amount. It then registers the refund callback
 * and starts the refund, using the transaction set through setTransaction. The host must call
 * setTransaction and setIntf beforehand, because init reads the transaction number and the
 * callbacks call the interface. A cancel confirmation dialog built for the waiting view is kept in
 * alertDialog and closed when any refund result arrives.
 */
package com.melnenia.ui.activities.iamobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
import com.melnenia.lib.models.MPModel;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.iamobile.views.BaseCancelableView;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCWaiting;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCWaiting_;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.f_mobile_payment_refund)
public class FIARefund extends BaseFragment {

    @ViewById
    protected TextView tvHeader;

    @ViewById
    protected TextView tvAmount;

    @ViewById
    protected FrameLayout flViewContainer;
    /**
     * Consulted only by onCancelBtnClicked; when it is null, cancel goes straight to the host.
     */
    private BaseCancelableView frontView;
    private FMobilePaymentRefundIntf intf;

    protected ViewMCWaiting viewMCWaiting;
    /**
     * The last confirmation dialog shown, kept so hideDialog can close it once the refund
     * finishes.
     */
    private AlertDialog alertDialog;

    @AfterViews
    public void init() {
        // Without a context the fragment is left blank and no refund is started.
        if (context != null) {
            toWaitingRefund();

            tvAmount.setText(Utils.priceFormat(basketController.getRefundAmount()));
            User user = Global.getUser(context);
            // The callback is registered before refund is called so that results come back to this
            // fragment.
            IAModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
            IAModel.getInstance().refund(user.getLogin(), user.getPsw(), basketController.getRefundDescription(), basketController.getRefundAmount(), transactionEx.getNumber(), printerController.isFiscalPrinterConnected(context));
        }
    }

    private TransactionEx transactionEx;

    public void setTransaction(TransactionEx transactionEx) {
        this.transactionEx = transactionEx;
    }

    @UiThread
    protected void toWaitingRefund() {
        // Clearing the cache makes getWaitingView build a new view with the refunding header.
        viewMCWaiting = null;
        replaceFrontView(getWaitingView(context.getString(R.string.ia_mobile_waiting_refund).toString(), false));
    }


    public void setIntf(FMobilePaymentRefundIntf intf) {
        this.intf = intf;
    }

    /**
     * Clears the container and adds the given view; null leaves the container empty. Nothing
     * happens while the container is unbound, for example after the view is destroyed.
     */
    protected void replaceFrontView(BaseView frontView) {
        if (flViewContainer != null) {
            flViewContainer.removeAllViews();
            if (frontView != null) {
                flViewContainer.addView(frontView);
            }
        }
    }

    /**
     * Hides the keyboard first, then delegates to the front view when one is set and otherwise
     * tells the host.
     */
    @Click(R.id.btnTopCancel)
    public void onCancelBtnClicked() {
        hideKeyboard();
        if (this.frontView != null) {
            this.frontView.onCancel();
        } else {
            intf.onCancel();
        }
    }

    /**
     * Builds the waiting view once per cache reset, capturing the header and cancel visibility at
     * that moment; tryInit and hideKeyboard run on every call. Its cancel asks for confirmation,
     * and confirming stops the payment through MPModel.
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

                @Override
                public void cancel() {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setMessage(R.string.f_ia_waiting_cancel_commit_text)
                            .setCancelable(true);
                    dialogBuilder.setPositiveButton(R.string.string_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    MPModel.getInstance().stopPayment();
                                }
                            });
                    alertDialog = dialogBuilder
                            .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An IllegalArgumentException from dismiss is ignored, so
                                    // closing the dialog cannot crash the fragment.
                                    try {
                                        dialog.dismiss();
                                    } catch (IllegalArgumentException exc) {
                                    }
                                }
                            })
                            .show();
                    // The buttons exist only after show, so their colours are updated afterwards.
                    AlertHelper.updateBtnsColor(context, alertDialog);

                }
            });
        }
        viewMCWaiting.tryInit();
        hideKeyboard();
        return viewMCWaiting;
    }

    private void hideDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    public interface FMobilePaymentRefundIntf {
        void onCancel();

        void onSuccess();
    }
    private IAModel.RefundCallback getCardInfoCallback() {

        return new IAModel.RefundCallback() {
            @Override
            public void startProcess() {

            }

            @Override
            public void error(String msg) {
                // Each result first closes any open cancel confirmation, since the refund it would
                // stop has already ended.
                hideDialog();
                // The user stays on this fragment after an error; the alert's button does nothing
                // further.
                AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }

            @Override
            public void authError(String message) {
                hideDialog();
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host is told to cancel before the session is cleared.
                        intf.onCancel();
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(PaymentVerification result) {
                hideDialog();
                // Completion data is stored before the host is told of success.
                transactionCompletionController.update(result);
                intf.onSuccess();
            }
        };
    }
}
