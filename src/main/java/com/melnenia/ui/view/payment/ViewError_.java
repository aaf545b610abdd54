/*
 * Adds layout inflation and view binding to ViewError. The first onFinishInflate inflates
 * view_error_layout and fires a private notifier, whose onViewChanged callback binds
 * tvErrorMessage and llError, wires the OK button and then calls init to hide the panel.
 * Constructors register the view with that notifier, and build creates an instance from code and
 * inflates it immediately.
 */
package com.melnenia.ui.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewError_
        extends ViewError
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures inflation, binding and the initial hide happen only once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewError_(Context context) {
        super(context);
        init_();
    }

    public ViewError_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewError build(Context context) {
        ViewError_ instance = new ViewError_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_error_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register with it, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewError build(Context context, AttributeSet attrs) {
        ViewError_ instance = new ViewError_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvErrorMessage = (TextView) hasViews.internalFindViewById(R.id.tvErrorMessage);
        llError = (LinearLayout) hasViews.internalFindViewById(R.id.llError);
        {
            View view = hasViews.internalFindViewById(R.id.btnOk);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewError_.this.onOkBtnCliked();
                    }
                });
            }
        }
        // Called last because init dereferences llError, which is bound just above.
        init();
    }
}
