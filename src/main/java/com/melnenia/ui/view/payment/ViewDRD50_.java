/*
 * Inflates view_drd50_layout into a ViewDRD50 subclass and assigns tvMessage once the layout
 * exists. Each constructor registers this view as the listener on its own notifier.
 * onFinishInflate, reached through build() or through XML inflation, adds the layout and fires
 * that notifier, whose callback onViewChanged looks up tvMessage by id. Code should create the
 * view with build(); a bare constructor leaves tvMessage unassigned until onFinishInflate runs.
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
 * Binds ViewDRD50's layout and its message field.
 */
public final class ViewDRD50_
        extends ViewDRD50
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewDRD50_(Context context) {
        super(context);
        init_();
    }

    public ViewDRD50_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewDRD50 build(Context context) {
        ViewDRD50_ instance = new ViewDRD50_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Both build() and XML inflation can reach this method; the flag stops the layout being
        // added twice, while super.onFinishInflate() still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_drd50_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is current only while registering, so the listener lands on
        // onViewChangedNotifier_; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewDRD50 build(Context context, AttributeSet attrs) {
        ViewDRD50_ instance = new ViewDRD50_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvMessage = (TextView) hasViews.internalFindViewById(R.id.tvMessage);
    }
}
