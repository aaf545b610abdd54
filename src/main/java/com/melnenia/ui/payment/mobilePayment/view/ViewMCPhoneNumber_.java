/*
 * Builds ViewMCPhoneNumber from the view_mc_phone_number layout through AndroidAnnotations
 * view-binding hooks. Each constructor registers this object with its own OnViewChangedNotifier.
 * The first onFinishInflate inflates the layout and fires that notifier, whose onViewChanged binds
 * etPhone, wires the continue button and then runs init. The static build methods construct the
 * view and call onFinishInflate themselves for views created in code. Inflation from XML reaches
 * the same path when the framework calls onFinishInflate.
 */
package com.melnenia.ui.payment.mobilePayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMCPhoneNumber_ extends ViewMCPhoneNumber
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once, for
     * example once from build and again later.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewMCPhoneNumber_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewMCPhoneNumber build(Context context, AttributeSet attrs) {
        ViewMCPhoneNumber_ instance = new ViewMCPhoneNumber_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mc_phone_number, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough for
        // registerOnViewChangedListener to attach to it. Restoring the previous notifier
        // afterwards leaves any other view under construction unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewMCPhoneNumber build(Context context) {
        ViewMCPhoneNumber_ instance = new ViewMCPhoneNumber_(context);
        instance.onFinishInflate();
        return instance;
    }

    public ViewMCPhoneNumber_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etPhone = ((EditText) hasViews.internalFindViewById(R.id.etPhone));
        View view_btn_continue = hasViews.internalFindViewById(R.id.btnContinue);
        // The continue button is looked up with a null check, but etPhone is not. init uses
        // etPhone at once, so the layout must contain it.
        if (view_btn_continue != null) {
            view_btn_continue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewMCPhoneNumber_.this.onContinueBtnClick();
                }
            });
        }
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns the result to decides which view class is
        // expected.
        return (T) findViewById(id);
    }
}
