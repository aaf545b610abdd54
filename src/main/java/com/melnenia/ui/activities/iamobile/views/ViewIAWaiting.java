/*
 * Reuses the waiting view from the mobile payment flow unchanged, bound to the view_mc_waiting
 * layout. Only its constructors are declared.
 */
package com.melnenia.ui.activities.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCWaiting;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_mc_waiting)
public class ViewIAWaiting extends ViewMCWaiting {

    public ViewIAWaiting(Context context) {
        super(context);
    }

    public ViewIAWaiting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
