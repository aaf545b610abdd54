/*
 * Refund variant of the payment activity: closing only runs onBackPressed, with no cancel or event
 * post, and back() leads to the refund reason screen instead.
 */
package com.melnenia.ui.payment;

import com.melnenia.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseRefundActivity extends BasePaymentActivity {

    @Override
    @Click(R.id.ivClose)
    public void onCloseBtnClicked() {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means this instance never resumes, so sendPayment cannot rerun
        // it.
        finish();
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }

    @Override
    public void back() {
        if (fPayment.canBack()){
            fPayment.onCancel();
            fPayment.hide();
            navigationController.navigateToRefundReason(context);
            finish();

        }
    }


}
