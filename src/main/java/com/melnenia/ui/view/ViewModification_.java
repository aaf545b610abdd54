/*
 * Binds the modification row to v_modification_layout. The constructors register the view on its
 * own notifier. The first onFinishInflate inflates the layout and notifies, so onViewChanged finds
 * the header, price and selection views and then calls init. alreadyInflated_ stops repeated
 * onFinishInflate calls from inflating again. build triggers inflation for a view created in code,
 * since only views inflated from XML get that callback.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnenia.ui.R;

public final class ViewModification_ extends ViewModification implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public ViewModification_(Context context) {
        super(context);
        init_();
    }

    public ViewModification_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewModification build(Context context) {
        ViewModification_ instance = new ViewModification_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.v_modification_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the view, then restores
        // the previous notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast to the caller's type, so a wrong type fails with a ClassCastException
        // where the result is used.
        return (T) findViewById(id);
    }

    public static ViewModification build(Context context, AttributeSet attrs) {
        ViewModification_ instance = new ViewModification_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        tvHeader = ((TextView) hasViews.internalFindViewById(R.id.tvHeader));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        vSelection = ((View) hasViews.internalFindViewById(R.id.vSelection));
        // Runs after the lookups, so update later finds the header, price and selection views
        // bound.
        init();
    }

}
