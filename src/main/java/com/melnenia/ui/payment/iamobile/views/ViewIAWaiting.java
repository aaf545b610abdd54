/*
 * Waiting view for this payment flow that reuses ViewMCWaiting unchanged, adding only the two view
 * constructors.
 */
package com.melnenia.ui.payment.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenia.ui.payment.mobilePayment.view.ViewMCWaiting;

public class ViewIAWaiting extends ViewMCWaiting {
    public ViewIAWaiting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewIAWaiting(Context context) {
        super(context);
    }
}
