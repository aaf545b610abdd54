/*
 * Runs a refund of the current transaction as soon as the views are ready. It shows a waiting
 * fragment, reads the amount to return and displays it. It then registers a RefundCallback with
 * MPModel before calling refund with the user's login, password, refund reason, transaction number
 * and fiscal printer state. MPModel reports back through that callback: an error returns to the
 * refund reason screen after an alert, an auth error clears the session, and success updates the
 * transaction completion controller and navigates on. Fragments are added to the container once
 * and afterwards only hidden or shown.
 */
package com.melnenia.ui.activities.mobilePayment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.MPModel;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.iamobile.fragment.FIaWaiting;
import com.melnenia.ui.activities.iamobile.fragment.FIaWaiting_;
import com.melnenia.utils.AlertHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ia_refund)
public class MCRefundActivity extends BaseFragmentActivity {

    protected String TAG = MCRefundActivity.class.getSimpleName();
    /**
     * fragments holds every fragment already added to the container, and lastFragment is the one
     * now visible, which the next switch hides.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment lastFragment;
    @ViewById
    protected TextView tvAmount;
    protected FIaWaiting fIaWaiting;

    /**
     * The waiting fragment is cached, so the header and handlers are captured only when it is
     * first built; callers null fIaWaiting to get a fresh header. The cancel button is hidden
     * here, but cancel() would stop the refund.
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
                public boolean cancelVisible() {
                    return false;
                }

                @Override
                public void cancel() {
                    MPModel.getInstance().stopRefund();
                }
            });
        }
        return fIaWaiting;
    }

    @AfterViews
    public void init() {
        fToolbar.updateHeader(R.string.mc_refund_activity_header);
        fToolbar.showBackBtn();
        toWaitingRefund();
        TransactionEx op = Global.getTransactionEx(context);
        // If the amount string does not parse, the user goes back to the refund reason screen and
        // nothing is sent.
        Double amount = 0D;
        try {
            // A partial reversal refunds amount_to_reversal, otherwise the whole remaining amount
            // is refunded; e.g. "150.5" parses to 150.5.
            if (op.getPartialReversal()) {
                amount = Double.valueOf(op.getAmount_to_reversal());
            } else {
                amount = Double.valueOf(op.getAmount_rest());
            }
        } catch (NumberFormatException e) {
            navigationController.navigateToRefundReason(context);
            return;
        }
        // Uses the device locale, so 150.5 shows as "150.50 руб." or, in a comma-decimal locale,
        // "150,50 руб.".
        tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", amount));
        User user = Global.getUser(context);
        // The callback must be registered before refund is started so that its results reach this
        // activity.
        MPModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
        MPModel.getInstance().refund(user.getLogin(), user.getPsw(), op.getRefund_reason(), amount, op.getNumber(), printerController.isFiscalPrinterConnected(context));
    }

    @UiThread
    protected void toWaitingRefund() {
        // Clearing the cache forces a new fragment; replaceFragment then adds it as a new entry
        // because the list does not contain it yet.
        fIaWaiting = null;
        replaceFragment(getWaitingFragment(getText(R.string.ia_mobile_waiting_refund).toString()));
    }

    @UiThread
    protected void toSuccess() {
        navigationController.navigateAfterSuccessTransaction(context);
    }

    private MPModel.RefundCallback getCardInfoCallback() {
        return new MPModel.RefundCallback() {

            @Override
            public void startProcess() {
            }

            @Override
            public void error(final String msg) {
                // Whatever the message, confirming the alert sends the user back to choose the
                // refund reason again.
                AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        navigationController.navigateToRefundReason(context);
                    }
                });
            }

            @Override
            public void authError(String message) {
                // The server message is not shown; a fixed "need auth" text is used and confirming
                // clears the session.
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(PaymentVerification result) {
                // The completion controller receives the verification result before navigation, so
                // the next screen can read it.
                transactionCompletionController.update(result);
                toSuccess();
            }
        };
    }

    /**
     * These overrides are left empty, so the activity saves nothing and its back() does no
     * navigation.
     */
    @Override
    public void saveActivity() {

    }

    @Override
    public void save() {

    }

    @Override
    public void back() {

    }

    // Fragments are added once and then only hidden/shown, so their state is kept.
    @Override
    protected void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A new fragment is added and the previous one hidden; a known fragment is shown again
        // with its state, and the previous one is hidden.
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
        fragmentTransaction.commit();
    }
}
