/*
 * Inflates its own layout the first time onFinishInflate runs, whether the framework calls it
 * after XML inflation or one of the build factories calls it after construction in code. Inflation
 * fires a per-instance notifier whose only listener is this view, which binds the fields and wires
 * the cancel button.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the terminal processing layout, binds the help text and the cancel button, wires the
 * button's click and then calls init(), which applies a message or icon chosen before binding.
 */
public final class VRX750xTerminalProcessing_
          extends VRX750xTerminalProcessing
          implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VRX750xTerminalProcessing_(Context context) {
        super(context);
        init_();
    }

    public VRX750xTerminalProcessing_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static VRX750xTerminalProcessing build(Context context) {
        VRX750xTerminalProcessing_ instance = new VRX750xTerminalProcessing_(context);
        // A view built in code gets no onFinishInflate call from an inflater, so build calls it to
        // inflate and bind the views.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The notifier is swapped in only around the registration, so this view joins its own notifier
     * and the previous one is restored at once.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.v_rx750x_terminal_processing_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after any binding.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static VRX750xTerminalProcessing build(Context context, AttributeSet attrs) {
        VRX750xTerminalProcessing_ instance = new VRX750xTerminalProcessing_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHelp = ((TextView) hasViews.internalFindViewById(R.id.tvHelp));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btnCancel));
        // No listener is set when the layout lacks the cancel button.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VRX750xTerminalProcessing_.this.onCancelBtnClicked();
                }

            }

            );
        }
        // Runs after both views are bound, because init() writes to tvHelp.
        init();
    }

}
