/*
 * Inflates the error layout, binds tvErrorMessage and wires the cancel button. The constructor
 * registers this instance with its own notifier, and the first onFinishInflate inflates the layout
 * and notifies, which runs onViewChanged to do the binding. Nothing calls init here.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VRX750xErrorMessage_
          extends VRX750xErrorMessage
          implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when build has already called onFinishInflate and the framework
     * calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VRX750xErrorMessage_(Context context) {
        super(context);
        init_();
    }

    public VRX750xErrorMessage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate call, so build makes that call
     * itself.
     */
    public static VRX750xErrorMessage build(Context context) {
        VRX750xErrorMessage_ instance = new VRX750xErrorMessage_(context);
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
            inflate(getContext(), R.layout.v_rx750x_error_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static VRX750xErrorMessage build(Context context, AttributeSet attrs) {
        VRX750xErrorMessage_ instance = new VRX750xErrorMessage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvErrorMessage stays null until this runs, so the message can be set only after
        // inflation.
        tvErrorMessage = ((TextView) hasViews.internalFindViewById(R.id.tvErrorMessage));
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VRX750xErrorMessage_.this.onCancelBtnClicked();
                }

            }

            );
        }
    }

}
