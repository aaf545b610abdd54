/*
 * Binds FMCPayment's widgets to its inflated layout, runs init() once the view exists, and posts
 * the step, show and hide methods to the main thread. onCreate registers the fragment on its own
 * notifier. onCreateView keeps the root view, and onViewCreated fires the notifier. onViewChanged
 * then looks up every widget, attaches the cancel click and calls init(). onDestroyView nulls the
 * root and all widget fields, and FragmentBuilder_ creates instances that carry the builder's
 * arguments.
 */
package com.melnenia.ui.payment.mobilePayment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FMCPayment_ extends FMCPayment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before creation and after destruction, so lookups then
     * return null.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only while init_ registers on it, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating f_mobile_payment when the parent creates no view, without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_mobile_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Widget references are dropped with the view; posted calls that run later see null
        // fields, and replaceFrontView then does nothing.
        contentView_ = null;
        tvHeader = null;
        tvAmount = null;
        flViewContainer = null;
        flMainFrame = null;
        llHeader = null;
        btnTopCancel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the parent's onViewCreated, so binding and init() happen each time a new
        // view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeader = (TextView) hasViews.internalFindViewById(R.id.tvHeader);
        tvAmount = (TextView) hasViews.internalFindViewById(R.id.tvAmount);
        flViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer);
        flMainFrame = (FrameLayout) hasViews.internalFindViewById(R.id.flMainFrame);
        llHeader = (LinearLayout) hasViews.internalFindViewById(R.id.llHeader);
        btnTopCancel = (Button) hasViews.internalFindViewById(R.id.btnTopCancel);
        // Wires the parent's @Click handler, but only when the button exists in the layout.
        if (btnTopCancel != null) {
            btnTopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelBtnClicked();
                }
            });
        }
        // init() runs after every widget field is set, because it uses them directly.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted to the main thread with no delay, like the remaining overrides, so callers may be
        // on any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCPayment_.super.hideWaitingDialog();
            }
        }, 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCPayment_.super.hide();
            }
        }, 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCPayment_.super.show();
            }
        }, 0);
    }

    @Override
    protected void toPhoneNumber() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCPayment_.super.toPhoneNumber();
            }
        }, 0);
    }

    @Override
    protected void toWaitingPayment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCPayment_.super.toWaitingPayment();
            }
        }, 0);
    }

    @Override
    protected void toSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCPayment_.super.toSuccess();
            }
        }, 0);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FMCPayment> {

        @Override
        public FMCPayment build() {
            // Instances must come from here so that the view-binding subclass is used and the
            // builder's arguments are applied.
            FMCPayment_ fragment_ = new FMCPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
