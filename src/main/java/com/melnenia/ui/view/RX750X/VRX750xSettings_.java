/*
 * Inflates the settings layout and wires its cancel button. The constructor registers this
 * instance with its own notifier, and the first onFinishInflate inflates the layout and notifies,
 * which runs onViewChanged. Nothing calls init here.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VRX750xSettings_
          extends VRX750xSettings
          implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when build has already called onFinishInflate and the framework
     * calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VRX750xSettings_(Context context) {
        super(context);
        init_();
    }

    public VRX750xSettings_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate call, so build makes that call
     * itself.
     */
    public static VRX750xSettings build(Context context) {
        VRX750xSettings_ instance = new VRX750xSettings_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.v_rx750x_settings_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static VRX750xSettings build(Context context, AttributeSet attrs) {
        VRX750xSettings_ instance = new VRX750xSettings_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        // If the layout has no cancel button, no handler is attached.
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VRX750xSettings_.this.onCancelBtnClicked();
                }

            }

            );
        }
    }

}
