/*
 * Binds ViewIAWaiting to view_mc_waiting. Each constructor registers the view with its own
 * notifier, and onFinishInflate inflates the layout once and fires the notifier. onViewChanged
 * assigns tvHeader, btnCancel and pbWaiting before calling init(). The build methods construct the
 * view and finish inflation in one step for use from code.
 */
package com.melnenia.ui.activities.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewIAWaiting_ extends ViewIAWaiting implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewIAWaiting_(Context context) {
        super(context);
        init_();
    }

    public ViewIAWaiting_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();

    }

    public static ViewIAWaiting build(Context context) {
        ViewIAWaiting_ instance = new ViewIAWaiting_(context);
        instance.onFinishInflate();
        return instance;

    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and binds. Later calls go straight to
        // super.onFinishInflate, so the child views are not added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mc_waiting, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();

    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    public static ViewIAWaiting build(Context context, AttributeSet attrs) {
        ViewIAWaiting_ instance = new ViewIAWaiting_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeader = ((TextView) hasViews.findViewById(R.id.tvHeader));
        btnCancel = ((Button) hasViews.findViewById(R.id.btnCancel));
        pbWaiting = ((MelneNiaProgressBar) hasViews.findViewById(R.id.pbWaiting));
        // No click listener is attached here. init() runs once the three fields are assigned.
        init();

    }
}
