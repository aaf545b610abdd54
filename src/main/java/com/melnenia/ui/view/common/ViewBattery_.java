/*
 * Inflates view_battery_layout into the gauge and binds its label and block views. Constructors
 * register the instance with its own OnViewChangedNotifier; onFinishInflate inflates once and
 * fires it, so onViewChanged assigns the six fields and then calls init, which hides the gauge.
 * Code that creates the view must use build(), since onFinishInflate is otherwise called only
 * after XML inflation.
 */
package com.melnenia.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewBattery_ extends ViewBattery implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflating and binding again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewBattery_(Context context) {
        super(context);
        init_();
    }

    public ViewBattery_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewBattery build(Context context) {
        ViewBattery_ instance = new ViewBattery_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_battery_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this listener with the instance's notifier while it is briefly the static
        // current one, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewBattery build(Context context, AttributeSet attrs) {
        ViewBattery_ instance = new ViewBattery_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvChargeLevel = ((TextView) hasViews.internalFindViewById(R.id.tvChargeLevel));
        ivFirstBlock = ((ImageView) hasViews.internalFindViewById(R.id.ivFirstBlock));
        ivSecondBlock = ((ImageView) hasViews.internalFindViewById(R.id.ivSecondBlock));
        ivThirdBlock = ((ImageView) hasViews.internalFindViewById(R.id.ivThirdBlock));
        ivForthBlock = ((ImageView) hasViews.internalFindViewById(R.id.ivForthBlock));
        ivSmallBlock = ((ImageView) hasViews.internalFindViewById(R.id.ivSmallBlock));
        // Called after the fields are set, leaving the gauge hidden with no timer running until
        // start is called.
        init();
    }
}
