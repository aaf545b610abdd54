/*
 * Adds layout inflation and view binding to ViewSign. The first onFinishInflate inflates
 * view_sign_layout and fires a private notifier, whose onViewChanged callback binds tvPrice,
 * btnContinue and flSignature, wires Cancel, Clear and Continue to the ViewSign handlers, and
 * finally calls init. Constructors register with the notifier after ViewSign has injected its
 * dependencies. The build methods create an instance from code and inflate it at once.
 */
package com.melnenia.ui.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSign_
        extends ViewSign
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation, binding and init to a single run, so init does not add a second layout
     * listener.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewSign_(Context context) {
        super(context);
        init_();
    }

    public ViewSign_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewSign build(Context context) {
        ViewSign_ instance = new ViewSign_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sign_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier by swapping it in briefly and restoring the
        // previous one.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewSign build(Context context, AttributeSet attrs) {
        ViewSign_ instance = new ViewSign_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvPrice = (TextView) hasViews.internalFindViewById(R.id.tvPrice);
        btnContinue = (Button) hasViews.internalFindViewById(R.id.btnContinue);
        flSignature = (FrameLayout) hasViews.internalFindViewById(R.id.flSignature);
        {
            View view = hasViews.internalFindViewById(R.id.btnCancel);
            View view1 = hasViews.internalFindViewById(R.id.btnClear);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewSign_.this.onBtnCancelClick();
                    }
                });
            }
            if (view1 != null) {
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewSign_.this.onBtnClearClick();
                    }
                });
            }
            // Continue is wired through the bound field, and like the other buttons only when the
            // layout contains it.
            if (btnContinue != null) {
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewSign_.this.onContinueClick();
                    }
                });
            }
        }
        // Runs after flSignature and tvPrice are bound, because init reads both.
        init();
    }
}
