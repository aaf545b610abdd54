/*
 * Runs a mobile refund for the current transaction. init() shows a waiting fragment, works out and
 * displays the amount, and asks MPModel to refund it. A callback handed to MPModel then routes the
 * outcome: success stores the receipt and navigates on, a plain error shows an alert and returns
 * to refund-reason selection, and an authorization error clears the session. Fragments share one
 * container, and switching between them hides the previous one instead of removing it.
 */
package com.melnenia.ui.payment.mobilePayment;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.MPModel;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.payment.iamobile.fragment.FIaWaiting;
import com.melnenia.ui.payment.iamobile.fragment.FIaWaiting_;
import com.melnenia.utils.AlertHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MCRefundActivity
        extends BaseFragmentActivity {

    protected String TAG = MCRefundActivity.class.getSimpleName();

    /* UI Elements */
    protected TextView tvAmount;

    /* Utility */
    protected FIaWaiting fIaWaiting;

    private Fragment lastFragment;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The fragment is built once and then reused; the header is captured when it is built, so a
     * new header needs fIaWaiting cleared first, as toWaitingRefund does. The cancel button is
     * hidden, though cancel would stop the refund.
     */
    private FIaWaiting getWaitingFragment(final String header) {
        if (fIaWaiting == null) {
            fIaWaiting = new FIaWaiting_();
            fIaWaiting.setIntf(new FIaWaiting.FIaWaitingIntf() {
                @Override
                public String getHeader() {
                    return header;
                }

                @Override
                public void cancel() {
                    MPModel.getInstance().stopRefund();
                }

                @Override
                public boolean cancelVisible() {
                    return false;
                }
            });

        }
        return fIaWaiting;
    }

    public void init() {
        fToolbar.updateHeader(R.string.mc_refund_activity_header);
        fToolbar.showBackBtn();
        toWaitingRefund();
        TransactionEx transactionEx = Global.getTransactionEx(context);
        Double amount = 0D;
        try {
            // A partial reversal refunds amount_to_reversal, any other refund the remaining
            // amount; if the value is not a number, the user goes back to refund reasons and no
            // refund is started.
            amount = Double.valueOf(transactionEx.getPartialReversal() ?
                    transactionEx.getAmount_to_reversal() : transactionEx.getAmount_rest());
        } catch (NumberFormatException ignored) {
            navigationController.navigateToRefundReason(context);
            return;
        }
        // Two decimals in the device locale; for example, 150.5 shows as 150.50 under a US locale
        // or 150,50 under a Russian one.
        tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", amount));
        User user = Global.getUser(context);
        // The callback is handed to MPModel before refund() is called, so the model already holds
        // it when the refund starts.
        MPModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
        MPModel.getInstance().refund(
                user.getLogin(),
                user.getPsw(),
                transactionEx.getRefund_reason(),
                amount,
                transactionEx.getNumber(),
                printerController.isFiscalPrinterConnected(context));
    }

    protected void toWaitingRefund() {
        // Cleared so getWaitingFragment builds a fresh fragment with the current header;
        // replaceFragment then adds that new instance instead of re-showing an old one.
        fIaWaiting = null;
        replaceFragment(getWaitingFragment(getText(R.string.ia_mobile_waiting_refund).toString()));
    }

    protected void toSuccess() {
        navigationController.navigateAfterSuccessTransaction(context);
    }

    private MPModel.RefundCallback getCardInfoCallback() {
        return new MPModel.RefundCallback() {

            @Override
            public void startProcess() {
                //Nothing here
            }

            @Override
            public void error(String error) {
                AlertHelper.showAlert(context, error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigationController.navigateToRefundReason(context);
                    }
                });
            }

            @Override
            public void authError(String error) {
                // The error text passed in is not shown; a fixed sign-in prompt is, and confirming
                // it clears the session through the host activity.
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(PaymentVerification receipt) {
                // The receipt is stored with the completion controller before navigating on.
                transactionCompletionController.update(receipt);
                toSuccess();
            }
        };
    }

    @Override
    public void back() {

    }

    @Override
    public void save() {

    }

    /**
     * Shows the fragment, adding it on first use, and hides the previously shown one.
     *
     * @param fragment fragment to show
     */
    @Override
    protected void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tracked list decides this: a fragment not seen before is added to flConteiner over
        // the hidden previous one, while a known one is simply shown again.
        if (!fragments.contains(fragment)) {
            ft.add(R.id.flConteiner, fragment);
            fragments.add(fragment);

            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
        } else {
            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
            ft.show(fragment);
        }
        // Kept so the next call can hide it; commit() schedules the transaction rather than
        // running it at once.
        lastFragment = fragment;
        ft.commit();
    }

    @Override
    public void saveActivity() {
        //Nothing here
    }

}
