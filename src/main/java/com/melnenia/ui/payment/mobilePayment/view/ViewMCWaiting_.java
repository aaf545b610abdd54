/*
 * Builds ViewMCWaiting from the view_mc_waiting layout with AndroidAnnotations. Each constructor
 * registers this instance on a private OnViewChangedNotifier. The first onFinishInflate inflates
 * the layout and fires the notifier, and onViewChanged binds the header, cancel button and
 * progress bar before calling init. The build factories trigger onFinishInflate themselves for
 * views made in code.
 */
package com.melnenia.ui.payment.mobilePayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMCWaiting_ extends ViewMCWaiting
        implements HasViews, OnViewChangedListener {

    /**
     * Makes inflating and binding happen once, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewMCWaiting_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewMCWaiting build(Context context, AttributeSet attrs) {
        ViewMCWaiting_ instance = new ViewMCWaiting_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mc_waiting, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers the listener on this instance's own notifier by making it current for a moment,
     * then restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewMCWaiting build(Context context) {
        ViewMCWaiting_ instance = new ViewMCWaiting_(context);
        instance.onFinishInflate();
        return instance;
    }

    public ViewMCWaiting_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeader = ((TextView) hasViews.internalFindViewById(R.id.tvHeader));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btnCancel));
        // All three views are assigned before init, which uses pbWaiting right away. Unlike the
        // other screens, no click handler is set here.
        pbWaiting =  ((MelneNiaProgressBar) hasViews.internalFindViewById(R.id.pbWaiting));
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
