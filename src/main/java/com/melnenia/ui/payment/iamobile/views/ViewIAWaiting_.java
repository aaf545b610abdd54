/*
 * Builds the waiting view from the view_mc_waiting layout and binds its header, cancel button and
 * progress bar. Constructors register the view with a private notifier. onFinishInflate inflates
 * once and fires that notifier, so onViewChanged binds the fields and calls init(). The build
 * methods create the view in code and call onFinishInflate directly.
 */
package com.melnenia.ui.payment.iamobile.views;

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

public final class ViewIAWaiting_ extends ViewIAWaiting implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Stops a second onFinishInflate call from adding the layout's children again.
     */
    private boolean alreadyInflated_ = false;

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

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mc_waiting, this);
            // Fires only after the children are added, so the lookups in onViewChanged find them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes onViewChangedNotifier_ current so that this view registers on it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's children; the result is null for an id the layout lacks.
        return ((T) findViewById(id));
    }

    public static ViewIAWaiting build(Context context, AttributeSet attrs) {
        ViewIAWaiting_ instance = new ViewIAWaiting_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        tvHeader = ((TextView)hasViews.internalFindViewById(R.id.tvHeader));
        btnCancel = ((Button)hasViews.internalFindViewById(R.id.btnCancel));
        pbWaiting = ((MelneNiaProgressBar)hasViews.internalFindViewById(R.id.pbWaiting));
        // No click handler is attached to btnCancel here; init() runs once all three fields are
        // set.
        init();
    }

}
