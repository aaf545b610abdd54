/*
 * Refund screen for the RP750x reader that reuses the payment flow and changes only where it
 * navigates after success or after a forced back.
 */
package com.melnenia.ui.activities.rp750x.refund;

import com.melnenia.ui.activities.rp750x.BaseRP750xPaymentActivity;

import org.androidannotations.annotations.EActivity;

/**
 * Активити возврата с ридером RP750x
 */

@EActivity
public abstract class BaseRP750xRefundActivity extends BaseRP750xPaymentActivity {
    @Override
    public void saveActivity() {

    }

    @Override
    protected void nextActivity() {
        navigationController.navigateAfterSuccessTransaction(context);
    }

    @Override
    protected void forceBack(boolean bRestart) {
        fCardPayment.hide();
        // The restart flag is set before navigating, and finish() then closes this screen so that
        // going back does not return to it.
        if (bRestart) navigationController.needRestart();
        navigationController.navigateToRefundReason(context);
        finish();
    }
}
