/*
 * Subclass of ViewProgress that inflates view_progress into itself on the first onFinishInflate,
 * binds the progress bar and the message text, then calls init to tint the spinner. The
 * constructors register this view with its own change notifier. build creates an instance in code
 * and triggers the same inflate-and-bind step.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewProgress_
    extends ViewProgress
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen once even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewProgress_(Context context) {
        super(context);
        init_();
    }

    public ViewProgress_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewProgress build(Context context) {
        ViewProgress_ instance = new ViewProgress_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_progress, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ViewProgress build(Context context, AttributeSet attrs) {
        ViewProgress_ instance = new ViewProgress_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        pbProgress = ((MelneNiaProgressBar) hasViews.internalFindViewById(R.id.pbProgress));
        tvMessage = ((TextView) hasViews.internalFindViewById(R.id.tvMessage));
        // Runs after binding because init reads pbProgress.
        init();
    }

}
