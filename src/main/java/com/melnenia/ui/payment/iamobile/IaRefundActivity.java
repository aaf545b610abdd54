/*
 * Refunds the transaction stored in Global and shows its progress. init() puts up a waiting
 * fragment, works out and displays the amount, and asks IAModel to refund it with the current
 * user's credentials. The RefundCallback decides what follows: success records the result and
 * navigates on; an error returns to the refund reason screen once the alert is dismissed; an auth
 * error clears the session.
 */
package com.melnenia.ui.payment.iamobile;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.payment.iamobile.fragment.FIaWaiting;
import com.melnenia.ui.payment.iamobile.fragment.FIaWaiting_;
import com.melnenia.utils.AlertHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IaRefundActivity extends BaseFragmentActivity {
    protected String TAG = IaRefundActivity.class.getSimpleName();

    protected TextView tvAmount;

    protected FIaWaiting fIaWaiting;

    private Fragment lastFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Creates the waiting fragment lazily and captures header only on creation, so a later call
     * with another header returns the existing fragment unchanged. Its cancel button is hidden and
     * cancel does nothing.
     */
    private FIaWaiting getWaitingFragment(final String header) {
        if(fIaWaiting == null) {
            fIaWaiting = new FIaWaiting_();

            fIaWaiting.setIntf(new FIaWaiting.FIaWaitingIntf() {
                @Override
                public void cancel() {

                }

                @Override
                public String getHeader() {
                    return header;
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
        fToolbar.updateHeader(R.string.ia_refund_activity_header);
        fToolbar.showBackBtn();

        // Shown before the amount is parsed, so the waiting screen appears even when parsing fails
        // and the user is sent back.
        toWaitingRefund();

        final TransactionEx transactionEx = Global.getTransactionEx(context);

        Double amount = 0.0;
        try {
            // Partial reversal refunds amount_to_reversal, otherwise amount_rest. Text that cannot
            // be parsed returns the user to the refund reason screen and nothing is sent.
            amount = Double.valueOf(transactionEx.getPartialReversal() ? transactionEx.getAmount_to_reversal() : transactionEx.getAmount_rest());
        } catch (NumberFormatException ignored) {
            navigationController.navigateToRefundReason(context);
            return;
        }

        // Formatted with the device locale, e.g. 150.5 becomes "150.50 руб." or, where the comma
        // is the decimal separator, "150,50 руб.".
        tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", amount));

        User user = Global.getUser(context);
        // The callback is attached before refund starts so that every response to the request
        // reaches this screen.
        IAModel.getInstance().updateCallbackAndContext(context, getRefundCallback());
        IAModel.getInstance().refund(user.getLogin(), user.getPsw(), transactionEx.getRefund_reason(), amount, transactionEx.getNumber(), printerController.isFiscalPrinterConnected(context));
    }

    protected void toWaitingRefund() {
        // Clearing the field forces a new fragment with the current header; being a new instance,
        // it is added by replaceFragment rather than shown again.
        fIaWaiting = null;

        replaceFragment(getWaitingFragment(getText(R.string.ia_mobile_waiting_refund).toString()));
    }

    protected void toSuccess() {
        navigationController.navigateAfterSuccessTransaction(context);
    }

    private IAModel.RefundCallback getRefundCallback() {
        return new IAModel.RefundCallback() {
            @Override
            public void startProcess() {

            }

            @Override
            public void error(final String error) {
                AlertHelper.showAlert(context, error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigationController.navigateToRefundReason(context);
                    }
                });
            }

            @Override
            public void authError(final String error) {
                // The error text passed in is not shown; a fixed sign-in message is, and
                // dismissing it clears the session.
                AlertHelper.showAlert(context, R.string.need_auth_string,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseFragmentActivity) context).clearSession();
                            }
                        }
                        );
            }

            @Override
            public void success(PaymentVerification paymentRequest) {
                // Records the verification before leaving the screen.
                transactionCompletionController.update(paymentRequest);
                toSuccess();
            }
        };
    }

    @Override
    public void back() {}

    @Override
    protected void replaceFragment(Fragment fragment) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Membership is checked by identity. A new fragment is added to flConteiner and kept in
        // the list for good, so hidden fragments stay attached. A fragment that is already
        // lastFragment is hidden and shown in one transaction and ends up visible.
        if (!fragments.contains(fragment)) {
            fragmentTransaction.add(R.id.flConteiner, fragment);
            fragments.add(fragment);

            if (lastFragment != null) {
                fragmentTransaction.hide(lastFragment);
            }

        } else {
            if (lastFragment != null) {
                fragmentTransaction.hide(lastFragment);
            }

            fragmentTransaction.show(fragment);
        }

        lastFragment = fragment;

        // commit() is asynchronous, so the switch takes effect when the fragment manager next runs
        // its pending transactions.
        fragmentTransaction.commit();
    }

    @Override
    public void saveActivity() {

    }

    @Override
    public void save() {
        
    }
}
