/*
 * Inflates the top-shadow layout into a ShadowTopButton and binds its children. Each constructor
 * registers with this view's own notifier. onFinishInflate adds the layout once and fires the
 * notifier, and onViewChanged then assigns the button and its highlight and shadow views before
 * calling init. The build factories run onFinishInflate for instances made in code.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShadowTopButton_ extends ShadowTopButton implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShadowTopButton_(Context context) {
        super(context);
        init_();
    }

    public ShadowTopButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ShadowTopButton build(Context context) {
        ShadowTopButton_ instance = new ShadowTopButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ShadowTopButton build(Context context, AttributeSet attrs) {
        ShadowTopButton_ instance = new ShadowTopButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.v_shadow_top_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers with this view's notifier during a temporary swap, then puts the previous
        // current notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Looks only within this view's subtree, which holds the inflated children.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        btn = (Button) hasViews.internalFindViewById(R.id.btn);
        vHighlight = hasViews.internalFindViewById(R.id.vHighlight);
        vHighlightShadow = hasViews.internalFindViewById(R.id.vHighlightShadow);
        vShadow = hasViews.internalFindViewById(R.id.vShadow);
        init();
    }
}
