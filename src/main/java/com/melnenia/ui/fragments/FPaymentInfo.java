package com.melnenia.ui.fragments;

import android.view.View;

import com.melnenia.ui.fragments.Base.FBasePaymentInfo;

/**
 * This class inherits base payment info class
 * and can hide the refund button.
 */
public class FPaymentInfo
        extends FBasePaymentInfo {

    /**
     * Only the refund button is hidden. btnRefund must already be bound.
     */
    public void hideButtons() {
        btnRefund.setVisibility(
                View.GONE);
    }
}
