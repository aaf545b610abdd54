/*
 * Wires ViewIAPhoneNumber to its layout. Each constructor registers the view with its own
 * notifier. onFinishInflate inflates view_mc_phone_number into the view once and fires the
 * notifier. onViewChanged then binds etPhone, hooks the continue button and calls init(). The
 * static build methods create the view from code and finish inflation in the same step.
 */
package com.melnenia.ui.activities.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewIAPhoneNumber_ extends ViewIAPhoneNumber implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewIAPhoneNumber_(Context context) {
        super(context);

        init_();
    }

    public ViewIAPhoneNumber_(Context context, AttributeSet attrs) {
        super(context, attrs);

        init_();
    }

    public static ViewIAPhoneNumber build(Context context) {
        ViewIAPhoneNumber_ instance = new ViewIAPhoneNumber_(context);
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
        // Swaps in this view's notifier only for the registration, then restores the previous one
        // right away so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewIAPhoneNumber build(Context context, AttributeSet attrs) {
        ViewIAPhoneNumber_ instance = new ViewIAPhoneNumber_(context, attrs);
        instance.onFinishInflate();

        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etPhone = ((EditText) hasViews.findViewById(R.id.etPhone));
        View view_btnContinue = hasViews.findViewById(R.id.btnContinue);

        if (view_btnContinue != null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onContinueBtnClick();
                }
            });
        }

        // init() runs only after etPhone and the click listener are in place.
        init();
    }
}
