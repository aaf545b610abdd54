/*
 * Runs a refund of the current transaction through IAModel while showing a waiting fragment. init
 * reads the stored transaction and takes the partial amount when a partial reversal is flagged,
 * otherwise the remaining amount. It shows that amount, registers the refund callback with
 * IAModel, then starts the refund with the user's credentials and the fiscal printer state. The
 * callback sends errors back to the refund reason screen, authentication failures to clearing the
 * session, and success to the completion controller and the post-transaction screen. Fragments
 * share one container and are shown or hidden rather than removed.
 */
package com.melnenia.ui.activities.iamobile;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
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
public class IaRefundActivity extends BaseFragmentActivity {

    protected String TAG = IaRefundActivity.class.getSimpleName();

    @ViewById
    protected TextView tvAmount;

    protected FIaWaiting fIaWaiting;

    /**
     * Every fragment ever added to the container; replaceFragment uses it to decide between adding
     * a fragment and merely showing it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The currently visible fragment, hidden when another one is shown.
     */
    private Fragment lastFragment;

    /**
     * Builds the waiting fragment once and caches it in fIaWaiting. The header is captured only at
     * creation, so a later call with a different header returns the old fragment unless the field
     * was cleared first. Its cancel button is reported as hidden and cancel does nothing.
     */
    private FIaWaiting getWaitingFragment(String header) {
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

                }
            });
        }
        return fIaWaiting;
    }

    @AfterViews
    public void init() {
        fToolbar.updateHeader(R.string.ia_refund_activity_header);
        fToolbar.showBackBtn();

        // The waiting screen is requested before the amount is parsed, so it is in place even if
        // parsing sends the user back.
        toWaitingRefund();

        TransactionEx op = Global.getTransactionEx(context);
        // Amount text that can't be parsed returns the user to the refund reason screen and
        // nothing is sent.
        Double ammount = 0.0;
        try {
            if(op.getPartialReversal()){
                ammount = Double.valueOf(op.getAmount_to_reversal());
            }else{
                ammount = Double.valueOf(op.getAmount_rest());
            }
        } catch (NumberFormatException e) {
            navigationController.navigateToRefundReason(context);
            return;
        }
        // For example, 150.5 becomes '150.50 руб.', with the decimal separator taken from the
        // device locale.
        tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", ammount));

        User user = Global.getUser(context);
        // The callback must be registered before refund is called so that results are delivered to
        // this activity.
        IAModel.getInstance().updateCallbackAndContext(context, getRefundCallback());
        IAModel.getInstance().refund(user.getLogin(), user.getPsw(), op.getRefund_reason(), ammount, op.getNumber(), printerController.isFiscalPrinterConnected(context));
    }

    @UiThread
    protected void toWaitingRefund() {
        // Clearing the cache forces a new waiting fragment, which is therefore never in fragments
        // and is always added.
        fIaWaiting = null;
        replaceFragment(getWaitingFragment(getText(R.string.ia_mobile_waiting_refund).toString()));
    }

    @UiThread
    protected void toSuccess() {
        navigationController.navigateAfterSuccessTransaction(context);
    }

    private IAModel.RefundCallback getRefundCallback() {
        return new IAModel.RefundCallback() {
            @Override
            public void startProcess() {

            }

            @Override
            public void error(final String msg) {
                // The alert's button returns to the refund reason screen so the user can try
                // again.
                AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigationController.navigateToRefundReason(context);
                    }
                });
            }

            @Override
            public void authError(String message) {
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(PaymentVerification result) {
                // Completion data is stored before navigating so the next screen can read it.
                transactionCompletionController.update(result);
                toSuccess();
            }
        };
    }

    @Override
    public void saveActivity() {

    }

    @Override
    public void save() {

    }

    @Override
    public void back() {

    }

    /**
     * Keeps earlier fragments in the container and toggles their visibility. A new fragment is
     * added and the previous one hidden; one already added is shown after the previous one is
     * hidden. If it is the same as lastFragment, both hide and show apply to it within one
     * transaction, and the commit always happens.
     */
    @Override
    protected void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragments.contains(fragment)) {
            transaction.add(R.id.flConteiner, fragment);
            fragments.add(fragment);
            if (lastFragment != null)
                transaction.hide(lastFragment);
        } else {
            if (lastFragment != null)
                transaction.hide(lastFragment);
            transaction.show(fragment);
        }

        lastFragment = fragment;
        transaction.commit();
    }


}
