/*
 * Reuses the phone number view from the mobile payment flow unchanged, bound to the
 * view_mc_phone_number layout. Only its two constructors are declared.
 */
package com.melnenia.ui.activities.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCPhoneNumber;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_mc_phone_number)
public class ViewIAPhoneNumber extends ViewMCPhoneNumber {

    public ViewIAPhoneNumber(Context context) {
        super(context);
    }

    public ViewIAPhoneNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
