/*
 * Binds the contact form to its layout and buttons. The constructors register this view as the
 * listener on its own notifier. The first onFinishInflate inflates the layout and notifies, so
 * onViewChanged looks up each child view, attaches the cancel and send click handlers and finally
 * calls init. The build factories call onFinishInflate themselves, because the framework delivers
 * that callback only to views inflated from XML.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melnenia.ui.R;

public final class ViewClientContacts_ extends ViewClientContacts implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice when onFinishInflate runs again, for example once
     * from build and once from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public ViewClientContacts_(Context context) {
        super(context);
        init_();
    }

    public ViewClientContacts_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewClientContacts build(Context context) {
        ViewClientContacts_ instance = new ViewClientContacts_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_clients_contacts_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the view as its listener,
        // then restores the previous notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewClientContacts build(Context context, AttributeSet attrs) {
        ViewClientContacts_ instance = new ViewClientContacts_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        etPhone = ((EditText) hasViews.internalFindViewById(R.id.etPhone));
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        vPhoneBottomLine = ((View) hasViews.internalFindViewById(R.id.vPhoneBottomLine));
        vPhoneErrorBottomLine = ((View) hasViews.internalFindViewById(R.id.vPhoneErrorBottomLine));
        vEmailBottomLine = ((View) hasViews.internalFindViewById(R.id.vEmailBottomLine));
        vEmailErrorBottomLine = ((View) hasViews.internalFindViewById(R.id.vEmailErrorBottomLine));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btnCancel));
        // The send button is kept only as a local, because it needs nothing beyond a click
        // handler.
        View btnSend = hasViews.internalFindViewById(R.id.btnSend);

        // The null checks let a layout that lacks either button still bind.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClientContacts_.this.onCancelBtnClicked();
                }
            });
        }
        if (btnSend != null) {
            btnSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClientContacts_.this.onSendBtnClicked();
                }
            });
        }
        // Runs last because init uses the fields bound above.
        init();
    }

}
