/*
 * Runs a refund for the current basket and shows its progress and outcome. init puts up a waiting
 * view, shows the refund amount, sets this fragment's callback and context on the IAModel
 * singleton, then asks it to refund using the user's credentials, the basket's description and
 * amount, the transaction number and the fiscal printer state. setTransaction and setIntf must be
 * called before init and before any result arrives, since both are dereferenced without checks.
 * Each result first closes the cancel-confirmation dialog if one is open, then shows an alert or
 * reports success to the host.
 */
package com.melnenia.ui.payment.iamobile.fragment;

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
import com.melnenia.ui.payment.iamobile.views.BaseCancelableView;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCWaiting;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCWaiting_;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.Utils;

public class FIARefund
        extends BaseFragment
{

    protected TextView tvHeader;
    protected TextView tvAmount;
    protected FrameLayout flViewContainer;

    private BaseCancelableView frontView;
    protected ViewMCWaiting viewMCWaiting;
    private FMobilePaymentRefundIntf intf;

    private TransactionEx transactionEx;
    private AlertDialog alertDialog;

    public void onCancelBtnClicked()
    {
        // The keyboard is hidden before either path, so a cancel never leaves it open over the
        // next screen.
        hideKeyboard();
        // The front view handles cancel when there is one; otherwise the host is told through its
        // onCancel.
        if (frontView != null) frontView.onCancel();
        else intf.onCancel();
    }

    public void init()
    {
        // A null context means the fragment is not attached, so no view is built and no refund
        // request is sent.
        if(context == null) return;

        // The waiting view goes up before the request starts, so progress shows while the model
        // works.
        toWaitingRefund();
        tvAmount.setText(Utils.priceFormat(basketController.getRefundAmount()));

        User user = Global.getUser(context);

        // The callback is installed before refund is called, so results arrive through
        // getCardInfoCallback.
        IAModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
        // If Global.getUser gives null, getLogin throws NullPointerException and no refund is
        // sent.
        IAModel.getInstance().refund(user.getLogin(),
                user.getPsw(),
                basketController.getRefundDescription(),
                basketController.getRefundAmount(),
                transactionEx.getNumber(),
                printerController.isFiscalPrinterConnected(context));
    }

    public void setTransaction(TransactionEx transactionEx)
    {
        this.transactionEx = transactionEx;
    }

    protected void toWaitingRefund()
    {
        // The cached view is dropped because its header and cancel visibility are captured when it
        // is first built. Clearing it makes getWaitingView build a new view with these arguments.
        viewMCWaiting = null;
        // Passing false means the waiting view is built without a visible cancel action.
        replaceFrontView(getWaitingView(context.getString(R.string.ia_mobile_waiting_refund).toString(), false));
    }

    public void setIntf(FMobilePaymentRefundIntf intf)
    {
        this.intf = intf;
    }

    protected void replaceFrontView(BaseView v)
    {
        // Before the views are bound, or after the view is destroyed, the container is null and
        // nothing changes.
        if (flViewContainer == null) return;
        // The container shows at most one front view, and passing null simply empties it.
        flViewContainer.removeAllViews();
        if (v != null)
        {
            flViewContainer.addView(v);
        }
    }

    private ViewMCWaiting getWaitingView(final String header, final boolean visible)
    {
        // A new view is built only when none is cached; a cached one is reused with the values it
        // already holds.
        if (viewMCWaiting == null)
        {
            viewMCWaiting = ViewMCWaiting_.build(context);
            viewMCWaiting.setIntf(new ViewMCWaiting.ViewMCWaitingIntf()
            {

                @Override
                public String getHeader()
                {
                    return header;
                }

                @Override
                public boolean cancelVisible()
                {
                    return visible;
                }

                @Override
                public void cancel()
                {
                    // Cancelling asks for confirmation first: OK calls MPModel's stopPayment, and
                    // the negative button only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.f_ia_waiting_cancel_commit_text).setCancelable(true);
                    builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            MPModel.getInstance().stopPayment();
                        }
                    });
                    // The dialog is kept in alertDialog so hideDialog can close it when a refund
                    // result arrives.
                    alertDialog = builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // An IllegalArgumentException from dismiss is swallowed, so this click
                            // cannot crash the screen.
                            try
                            {
                                dialog.dismiss();
                            } catch (IllegalArgumentException e)
                            {

                            }
                        }
                    }).show();

                    // Button colours are applied to the dialog that show() returned.
                    AlertHelper.updateBtnsColor(context, alertDialog);
                }

            });
        }
        // tryInit runs on every call, both for a new view and for a reused one.
        viewMCWaiting.tryInit();
        hideKeyboard();

        return viewMCWaiting;
    }

    private void hideDialog()
    {
        // This closes a confirmation dialog that may still be open when the result comes in; it
        // does nothing when none was ever shown.
        if (alertDialog != null) alertDialog.dismiss();
    }

    private IAModel.RefundCallback getCardInfoCallback()
    {
        return new IAModel.RefundCallback()
        {

            @Override
            public void startProcess()
            {

            }

            @Override
            public void authError(String errorText)
            {
                hideDialog();
                // After the user confirms, the host gets onCancel and the session is cleared. The
                // cast requires the context to be a BaseFragmentActivity.
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        intf.onCancel();
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void error(String errorText)
            {
                hideDialog();
                // The server's error text is shown, and closing the alert takes no further action,
                // so the fragment stays on its current view.
                AlertHelper.showAlert(context, errorText, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
            }

            @Override
            public void success(PaymentVerification ver)
            {
                hideDialog();
                // The completion controller gets the verification before onSuccess is called, so
                // the host can read it when it moves on.
                transactionCompletionController.update(ver);
                intf.onSuccess();
            }

        };
    }

    /**
     * The host implements this to learn whether the refund was cancelled or completed.
     */
    public interface FMobilePaymentRefundIntf
    {
        void onCancel();

        void onSuccess();
    }

}
