/*
 * Each constructor registers this view with its own notifier, and the first onFinishInflate adds
 * the layout under this view and fires that notifier. The notifier then calls onViewChanged, which
 * looks up the child views into the parent's fields, wires the two buttons and calls init(). Views
 * made in code go through build(), which calls onFinishInflate itself. Views inflated from XML get
 * that call from the framework.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaEditText;

/**
 * Inflates the cash-in/cash-out form, binds its header, fields and buttons, then runs init().
 */
public final class ViewCashPrinterSettingsData_ extends ViewCashPrinterSettingsData implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Makes the layout inflate only once, even when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the one listener registered in init_, which is this view. It fires once, after the
     * layout is inflated.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public ViewCashPrinterSettingsData_(Context context) {
        super(context);
        init_();
    }

    public ViewCashPrinterSettingsData_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewCashPrinterSettingsData build(Context context) {
        ViewCashPrinterSettingsData_ instance = new ViewCashPrinterSettingsData_(context);
        // The framework calls onFinishInflate only for views inflated from XML, so a view made in
        // code calls it here to inflate and bind its children.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_cash_printer_settings_data_layout, this);
            // The children now exist, so onViewChanged can find them by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's notifier is swapped
        // in for the one call. The previous notifier is then put back, so registrations around
        // this one are left as they were.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewCashPrinterSettingsData build(Context context, AttributeSet attrs) {
        ViewCashPrinterSettingsData_ instance = new ViewCashPrinterSettingsData_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        tvHeader = ((TextView) hasViews.internalFindViewById(R.id.tvHeader));
        lpetReceiver = ((MelneNiaEditText) hasViews.internalFindViewById(R.id.lpetReceiver));
        lpetAmount = ((MelneNiaEditText) hasViews.internalFindViewById(R.id.lpetAmount));
        lpetReason = ((MelneNiaEditText) hasViews.internalFindViewById(R.id.lpetReason));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btnCancel));
        btnContinue = ((Button) hasViews.internalFindViewById(R.id.btnContinue));

        // Without a btnCancel in the layout, the field stays null and no listener is set.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewCashPrinterSettingsData_.this.onCancelBtnClicked();
                }
            });
        }
        if (btnContinue != null) {
            btnContinue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewCashPrinterSettingsData_.this.onContinueBtnClicked();
                }
            });
        }
        // Runs last, so init() sees every field bound and both listeners set.
        init();
    }

}
