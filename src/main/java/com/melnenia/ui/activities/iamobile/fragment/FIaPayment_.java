/*
 * Binds the payment fragment's views and sends its screen-switch calls to the UI thread, on top of
 * FIaPayment. onCreate registers this instance with its own OnViewChangedNotifier, and
 * onCreateView supplies the root view. onViewCreated then fires onViewChanged, which looks up each
 * view field by id, hooks the top cancel button and calls init() last. hide, show,
 * hideWaitingDialog and each to… method post the superclass version to the UI thread.
 * FragmentBuilder_ creates instances that carry the builder's arguments.
 */
package com.melnenia.ui.activities.iamobile.fragment;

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

    /**
     * Per-instance notifier: init_ registers this fragment on it, and onViewCreated fires it to
     * bind the view fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * findViewById returns null in those periods.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration inside init_ lands on
        // it. The previous notifier is restored after super.onCreate, so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null: contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the superclass takes priority. Otherwise the payment layout is
        // inflated without attaching it, because the fragment machinery adds the returned view to
        // container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_ia_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view reference so the fragment holds no views after they are
        // destroyed. onViewChanged assigns them again if the view is recreated.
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
        // Runs onViewChanged with this fragment as the view source. This works because
        // findViewById reads contentView_, which onCreateView has already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment, so that arguments set on the builder reach
     * setArguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAmount = ((TextView) hasViews.findViewById(R.id.tvAmount));
        tvHeader = ((TextView) hasViews.findViewById(R.id.tvHeader));
        flViewContainer = ((FrameLayout) hasViews.findViewById(R.id.flViewContainer));
        flMainFrame = ((FrameLayout) hasViews.findViewById(R.id.flMainFrame));
        llHeader = ((LinearLayout) hasViews.findViewById(R.id.llHeader));
        btnTopCancel = ((Button) hasViews.findViewById(R.id.btnTopCancel));
        // The button may be absent from the layout. In that case no listener is set and the field
        // stays null.
        if (btnTopCancel != null) {
            btnTopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelBtnClicked();
                }
            });
        }
        // Called last so that init() in FIaPayment sees every field above already assigned,
        // possibly to null.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posts the superclass call to the UI thread with zero delay instead of running it inline,
        // so background work can call it. The same pattern holds for hide, show and each to…
        // method below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.show();
            }
        }, 0L);
    }

    @Override
    protected void toPhoneNumber() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toPhoneNumber();
            }
        }, 0L);
    }

    @Override
    protected void toKnownCard() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toKnownCard();
            }
        }, 0L);
    }

    @Override
    protected void toEnterCardData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toEnterCardData();
            }
        }, 0L);
    }

    @Override
    protected void toWaitingCardInfo() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toWaitingCardInfo();
            }
        }, 0L);
    }

    @Override
    protected void toWaitingPayment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toWaitingPayment();
            }
        }, 0L);
    }

    @Override
    protected void toSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaPayment_.super.toSuccess();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FIaPayment> {

        @Override
        public FIaPayment build() {
            // Always builds the binding subclass, so the fragment gets the view wiring above. args
            // holds the arguments collected by the builder.
            FIaPayment_ fragment_ = new FIaPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
