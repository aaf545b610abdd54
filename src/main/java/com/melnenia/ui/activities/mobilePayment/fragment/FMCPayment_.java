/*
 * Extends FMCPayment with the view binding and main-thread dispatch that its annotations ask for.
 * onCreate registers this fragment as a listener on its own OnViewChangedNotifier, and
 * onCreateView inflates the layout. onViewCreated then fires the notifier, which makes
 * onViewChanged look up each view field, wire the cancel click and run init. Methods marked for
 * the UI thread are overridden to post their base versions to the main thread, and
 * FragmentBuilder_ creates instances that carry arguments.
 */
package com.melnenia.ui.activities.mobilePayment.fragment;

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

public final class FMCPayment_
    extends FMCPayment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current only while init_ registers on it, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches the inflated content view, so it returns null before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating f_mobile_payment, without attaching it, when the base class
            // supplies no view.
            contentView_ = inflater.inflate(R.layout.f_mobile_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields are nulled so the fragment holds no views after destruction; this is why the
        // base class null-checks flViewContainer and flMainFrame.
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
        // Triggers onViewChanged, so init runs again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FMCPayment_.FragmentBuilder_ builder() {
        return new FMCPayment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeader = ((TextView) hasViews.findViewById(R.id.tvHeader));
        tvAmount = ((TextView) hasViews.findViewById(R.id.tvAmount));
        flViewContainer = ((FrameLayout) hasViews.findViewById(R.id.flViewContainer));
        flMainFrame = ((FrameLayout) hasViews.findViewById(R.id.flMainFrame));
        llHeader = ((LinearLayout) hasViews.findViewById(R.id.llHeader));
        btnTopCancel = ((Button) hasViews.findViewById(R.id.btnTopCancel));
        // The cancel button is optional in the layout, so its click is wired only when it is
        // found.
        if (btnTopCancel!= null) {
            btnTopCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelBtnClicked();
                }

            }
            );
        }
        // init runs last, after every view field has been bound.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // This override and the ones below post the base method through UiThreadExecutor with zero
        // delay, so model callbacks arriving on other threads change views only on the main
        // thread, and the caller returns without waiting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FMCPayment_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FMCPayment_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FMCPayment_.super.show();
            }
        }, 0L);
    }

    @Override
    protected void toPhoneNumber() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FMCPayment_.super.toPhoneNumber();
            }
        }, 0L);
    }

    @Override
    protected void toWaitingPayment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FMCPayment_.super.toWaitingPayment();
            }
        }, 0L);
    }

    @Override
    protected void toSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FMCPayment_.super.toSuccess();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FMCPayment_.FragmentBuilder_, com.melnenia.ui.activities.mobilePayment.fragment.FMCPayment >
    {


        @Override
        public com.melnenia.ui.activities.mobilePayment.fragment.FMCPayment build() {
            FMCPayment_ fragment_ = new com.melnenia.ui.activities.mobilePayment.fragment.FMCPayment_();
            // Arguments collected by the builder become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
