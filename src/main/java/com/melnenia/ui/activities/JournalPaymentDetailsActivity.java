/*
 * Shows a journal payment's details in an FPaymentInfo fragment and routes its callbacks: refund
 * opens the refund reason screen, and back returns to the refund start screen and closes this one.
 */
package com.melnenia.ui.activities;

import android.os.Bundle;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.fragments.Base.FBasePaymentInfo;
import com.melnenia.ui.fragments.FPaymentInfo;
import com.melnenia.utils.DaggerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentById;

public class JournalPaymentDetailsActivity extends BaseFragmentActivity {

    @FragmentById
    protected FPaymentInfo fPaymentInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerUtils.injectDependencies(context, this);
    }

    @AfterViews
    public void init() {
        // The fragment's refund and back actions reuse the same methods as the continue button and
        // the activity's own back.
        fPaymentInfo.setIntf(new FBasePaymentInfo.FPaymentInfoIntf() {
            @Override
            public void onRefund() {
                refund();
            }

            @Override
            public void onBack() {
                back();
            }
        });


        fToolbar.updateHeader(R.string.journal_payments_details_header);
        fToolbar.showBackBtn();
    }

    @Click
    public void onContinueBtnClick() {
        refund();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means leaving this screen always discards it; returning requires
        // opening it again.
        finish();
    }

    private void refund() {
        navigationController.navigateToRefundReason(context);
    }


    @Override
    public void back() {
        navigationController.navigateToStartRefund(context);
        finish();
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }
}
