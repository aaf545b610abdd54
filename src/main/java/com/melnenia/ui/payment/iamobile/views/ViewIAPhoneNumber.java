/*
 * Phone-number view for this payment flow that reuses ViewMCPhoneNumber unchanged, adding only the
 * two standard view constructors.
 */
package com.melnenia.ui.payment.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenia.ui.payment.mobilePayment.view.ViewMCPhoneNumber;

public class ViewIAPhoneNumber extends ViewMCPhoneNumber {

    public ViewIAPhoneNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewIAPhoneNumber(Context context) {
        super(context);
    }

}
