/*
 * Subclass that does the view binding and UI-thread dispatch that FMpPhoneNumber declares through
 * annotations. onCreate registers this instance with its own notifier. After the view is created,
 * onViewChanged binds etPhone, links the continue button to onContinueBtnClick, and then calls
 * init. onDestroyView clears the stored view and etPhone. hide, show and hideWaitingDialog are
 * posted to the UI thread with no delay.
 */
package com.melnenia.ui.payment.mobilePayment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FMpPhoneNumber_ extends FMpPhoneNumber
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration in init_ attach to this instance; the previous
        // notifier is restored after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when no content view exists, so bindings then become null.
        return (contentView_ == null ? null : contentView_.<T>findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the phone layout only if the base class returned no view.
            contentView_ = inflater.inflate(R.layout.mp_f_phone_number, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // After this, the keyboard helpers and the validators would get a null etPhone until the
        // view is recreated.
        etPhone = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so init runs each time the view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etPhone = (EditText) hasViews.internalFindViewById(R.id.etPhone);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        // The click handler is attached only when the layout contains the continue button.
        if (view_btnContinue != null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FMpPhoneNumber_.this.onContinueBtnClick();
                }
            });
        }
        // init runs last because it uses the bound etPhone.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FMpPhoneNumber> {

        @Override
        public FMpPhoneNumber build() {
            FMpPhoneNumber_ fragment_ = new FMpPhoneNumber_();
            // The builder's collected arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void hideWaitingDialog() {
        // This posts the superclass call to the UI thread with an empty id and zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMpPhoneNumber_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMpPhoneNumber_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMpPhoneNumber_.super.show();
            }
        }, 0L);
    }

}
