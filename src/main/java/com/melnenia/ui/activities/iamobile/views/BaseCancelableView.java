/*
 * Base for views that can be cancelled. Subclasses define onCancel, and they can override
 * isCancelVisible to hide the cancel control, which is visible by default.
 */
package com.melnenia.ui.activities.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenia.ui.view.BaseView;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public abstract class BaseCancelableView extends BaseView {

    public BaseCancelableView(Context context) {
        super(context);
    }

    public BaseCancelableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onCancel();
    public boolean isCancelVisible() {
        return true;
    }
}
