/*
 * Subclass used in place of FIaPayment that inflates its layout, binds the header, container and
 * cancel views, and wires the top cancel button. Binding happens in onViewCreated through an
 * OnViewChangedNotifier set up during onCreate, and init runs only after every view field is
 * assigned. Screen transitions and show/hide calls are re-run on the main thread through
 * UiThreadExecutor, so IAModel callbacks can call them safely. onDestroyView clears every bound
 * view field, which the null checks in FIaPayment rely on.
 */
package com.melnenia.ui.payment.iamobile.fragment;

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

public final class FIaPayment_
        extends FIaPayment
        implements HasViews, OnViewChangedListener {


    private View contentView_;

    /**
     * Collects this fragment as a listener during onCreate and notifies it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FIaPayment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only while init_ registers the listener, then restores
        // the previous one so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged then binds
        // null fields.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating f_ia_payment only when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.f_ia_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields lets FIaPayment's layout listener and hideHeader see that the views
        // are gone.
        contentView_ = null;
        tvAmount = null;
        tvHeader = null;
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
        // Binding happens here, after the view is attached to the fragment, so
        // internalFindViewById can find the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAmount = (TextView) hasViews.internalFindViewById(R.id.tvAmount);
        tvHeader = (TextView) hasViews.internalFindViewById(R.id.tvHeader);
        flViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer);
        flMainFrame = (FrameLayout) hasViews.internalFindViewById(R.id.flMainFrame);
        llHeader = (LinearLayout) hasViews.internalFindViewById(R.id.llHeader);
        btnTopCancel = (Button) hasViews.internalFindViewById(R.id.btnTopCancel);
        if (btnTopCancel != null) {
            btnTopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FIaPayment_.this.onCancelBtnClicked();
                }
            });
        }
        // Called last, because init uses flMainFrame and tvAmount.
        init();
    }


    @Override
    protected void hideWaitingDialog() {
        // Each wrapper hands the superclass call to UiThreadExecutor with an empty id and zero
        // delay, so the body runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.hideWaitingDialog();
            }
        }
                , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.hide();
            }
        }
                , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.show();
            }
        }
                , 0);
    }

    @Override
    protected void toPhoneNumber() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toPhoneNumber();
            }
        }
                , 0);
    }

    @Override
    protected void toKnownCard() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toKnownCard();
            }
        }
                , 0);
    }

    @Override
    protected void toEnterCardData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toEnterCardData();
            }
        }
                , 0);
    }

    @Override
    protected void toWaitingCardInfo() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toWaitingCardInfo();
            }
        }
                , 0);
    }

    @Override
    protected void toWaitingPayment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toWaitingPayment();
            }
        }
                , 0);
    }

    @Override
    protected void toSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toSuccess();
            }
        }
                , 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FIaPayment> {

        @Override
        public FIaPayment build() {
            // Always creates the binding subclass and hands it the builder's collected arguments.
            FIaPayment_ fragment_ = new FIaPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
