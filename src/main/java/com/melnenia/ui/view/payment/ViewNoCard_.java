/*
 * Inflates view_no_card_layout into a ViewNoCard subclass and fills in tvMessage after the layout
 * exists. The constructors register this view with a notifier of its own. onFinishInflate then
 * inflates once and notifies, and onViewChanged finds tvMessage by id. build() calls
 * onFinishInflate itself, so views made in code should come from it; constructing one directly
 * leaves tvMessage unset until that call.
 */
package com.melnenia.ui.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds ViewNoCard's layout and its message field.
 */
public final class ViewNoCard_
        extends ViewNoCard
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    /**
     * init_() registers this view here, so notifyViewChanged in onFinishInflate calls back this
     * view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewNoCard_(Context context) {
        super(context);
        init_();
    }

    public ViewNoCard_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewNoCard build(Context context) {
        ViewNoCard_ instance = new ViewNoCard_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_no_card_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewNoCard build(Context context, AttributeSet attrs) {
        ViewNoCard_ instance = new ViewNoCard_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the inflated layout has no view with this id, and
        // tvMessage is then null.
        tvMessage = (TextView) hasViews.internalFindViewById(R.id.tvMessage);
    }
}
