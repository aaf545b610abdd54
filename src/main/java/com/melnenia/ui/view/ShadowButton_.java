/*
 * Subclass that inflates the shadow button layout into itself and binds its children. Each
 * constructor registers the view with its own notifier. onFinishInflate inflates once and fires
 * that notifier, so onViewChanged assigns the four child fields and then calls init. The build
 * factories call onFinishInflate themselves for views created in code.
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

public final class ShadowButton_ extends ShadowButton implements HasViews, OnViewChangedListener {

    /**
     * Guards against a repeated onFinishInflate adding the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShadowButton_(Context context) {
        super(context);
        init_();
    }

    public ShadowButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ShadowButton build(Context context) {
        ShadowButton_ instance = new ShadowButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ShadowButton build(Context context, AttributeSet attrs) {
        ShadowButton_ instance = new ShadowButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.v_shadow_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The temporary swap ties the registration to this view's notifier, then restores the
        // previous current notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own subtree, where inflate placed the children.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btn = (Button) hasViews.internalFindViewById(R.id.btn);
        vHighlight = hasViews.internalFindViewById(R.id.vHighlight);
        vHighlightShadow = hasViews.internalFindViewById(R.id.vHighlightShadow);
        vShadow = hasViews.internalFindViewById(R.id.vShadow);
        init();
    }
}
