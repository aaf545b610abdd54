/*
 * Refund activity base: a successful refund leads to the post-transaction screen, nothing is
 * saved, and a forced back hides the card fragment, optionally flags a restart, then opens the
 * refund-reason screen and finishes.
 */
package com.melnenia.ui.payment.rp750x.refund;

import com.melnenia.ui.payment.rp750x.BaseRP750xPaymentActivity;

abstract public class BaseRP750xRefundActivity extends BaseRP750xPaymentActivity
{
    @Override
    protected void nextActivity()
    {
        navigationController.navigateAfterSuccessTransaction(context);
    }

    @Override
    public void saveActivity()
    {

    }

    @Override
    protected void forceBack(boolean needRestart)
    {
        fCardPayment.hide();
        if (needRestart)
            navigationController.needRestart();
        navigationController.navigateToRefundReason(context);
        finish();
    }
}
