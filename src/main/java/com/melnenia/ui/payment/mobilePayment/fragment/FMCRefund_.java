/*
 * Subclass that carries out the view binding and UI-thread dispatch that FMCRefund declares
 * through annotations. onCreate registers this instance with its own notifier. onCreateView
 * inflates the layout when the base class returns none. onViewCreated fires the notifier, and
 * onViewChanged then looks up the three views and calls init. onDestroyView drops those
 * references, so later view code sees nulls. hide, show, hideWaitingDialog and toWaitingRefund are
 * posted to the UI thread with no delay.
 */
package com.melnenia.ui.payment.mobilePayment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FMCRefund_ extends FMCRefund
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ attach to it; the
        // previous notifier is restored after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return (contentView_ == null ? null : contentView_.<T>findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it returns one; otherwise the refund layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_mobile_payment_refund, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references makes replaceFrontView skip work after the view is gone.
        contentView_ = null;
        tvHeader = null;
        tvAmount = null;
        flViewContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view creation leads to onViewChanged and init, so a recreated view sends the refund
        // request again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeader = (TextView) hasViews.internalFindViewById(R.id.tvHeader);
        tvAmount = (TextView) hasViews.internalFindViewById(R.id.tvAmount);
        flViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer);
        // init runs only after all three views are bound, because it writes to tvAmount and the
        // container.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FMCRefund> {

        @Override
        public FMCRefund build() {
            FMCRefund_ fragment_ = new FMCRefund_();
            // args holds whatever the builder collected; the fragment receives it as its
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void hideWaitingDialog() {
        // The task is posted through the UI thread executor with an empty id and zero delay, and
        // it calls the superclass implementation.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCRefund_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCRefund_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCRefund_.super.show();
            }
        }, 0L);
    }

    @Override
    protected void toWaitingRefund() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCRefund_.super.toWaitingRefund();
            }
        }, 0L);
    }

}
