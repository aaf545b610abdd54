/*
 * Builds ViewMCSuccess from the view_mc_success layout with AndroidAnnotations. The constructors
 * attach this instance as listener to a private notifier. The first onFinishInflate inflates the
 * layout and notifies, and onViewChanged then binds tvHeader, hooks the continue button to
 * btnContinueClick and calls init. The build factories call onFinishInflate right after
 * construction, so views created in code come back fully inflated.
 */
package com.melnenia.ui.payment.mobilePayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMCSuccess_ extends ViewMCSuccess
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so any later call skips inflating and binding again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewMCSuccess_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewMCSuccess build(Context context, AttributeSet attrs) {
        ViewMCSuccess_ instance = new ViewMCSuccess_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mc_success, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier just long enough to register the listener, then puts the
     * earlier one back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewMCSuccess build(Context context) {
        ViewMCSuccess_ instance = new ViewMCSuccess_(context);
        instance.onFinishInflate();
        return instance;
    }

    public ViewMCSuccess_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeader = ((TextView) hasViews.internalFindViewById(R.id.tvHeader));
        // If the layout has no btnContinue, no click handler is set and close cannot be reached
        // from this view.
        View view_btn_continue = hasViews.internalFindViewById(R.id.btnContinue);
        if (view_btn_continue != null) {
            view_btn_continue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewMCSuccess_.this.btnContinueClick();
                }
            });
        }
        // init runs last, so tvHeader is already bound when the header text is applied.
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
