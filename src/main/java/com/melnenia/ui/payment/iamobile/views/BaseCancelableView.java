/*
 * Base for views that can be cancelled: each subclass must handle onCancel, and the cancel control
 * counts as visible unless isCancelVisible is overridden.
 */
package com.melnenia.ui.payment.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenia.ui.view.BaseView;

public abstract class BaseCancelableView extends BaseView {

    public BaseCancelableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCancelableView(Context context) {
        super(context);
    }

    public abstract void onCancel();

    public boolean isCancelVisible(){
        return true;
    }
}
