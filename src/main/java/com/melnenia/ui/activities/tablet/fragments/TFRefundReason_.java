/*
 * Subclass of TFRefundReason that supplies its view wiring: it inflates the t_f_refund_reason
 * layout, looks up lpetRefundReason and three click targets once the view exists, and sends their
 * clicks to onClickMainFrame, cancel and refund. A per-instance OnViewChangedNotifier links the
 * steps: onCreate registers this object with it, onViewCreated fires it, and onViewChanged then
 * binds views and calls init(). hideWaitingDialog, hide and show are queued onto the main thread
 * instead of running in the caller. Instances should come from builder(), whose build() returns
 * this subclass so these overrides take effect.
 */
package com.melnenia.ui.activities.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFRefundReason_ extends TFRefundReason implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; onCreate registers the fragment on it and onViewCreated fires it, so
     * binding happens once for each created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier so the registration inside init_ lands on
        // onViewChangedNotifier_; the previous notifier is restored right after super.onCreate so
        // other objects being set up keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView clears contentView_; the cast
        // is unchecked, so a mismatch between the caller's type and the layout only fails at the
        // caller's assignment.
        return this.contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the parent class supplies no view; attachToRoot is false
        // so the container only provides layout params and the fragment manager adds the view
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_refund_reason, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed view so it can be collected and so lookups return null
        // until the next onCreateView.
        contentView_ = null;
        lpetRefundReason = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set, so onViewChanged can
        // find the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lpetRefundReason = (MelneNiaEditText) hasViews.internalFindViewById(R.id.lpetRefundReason);
        android.view.View view_rlMainFrame = hasViews.internalFindViewById(R.id.rlMainFrame);
        android.view.View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancelDescription);
        android.view.View view_btnSave = hasViews.internalFindViewById(R.id.btnSaveDescription);
        // Each listener is attached only if its id exists in the inflated view; a missing id
        // leaves that click unhandled instead of throwing.
        if (view_rlMainFrame != null) {
            view_rlMainFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFRefundReason_.this.onClickMainFrame();
                }

            }
            );
        }
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFRefundReason_.this.cancel();
                }

            }
            );
        }
        if (view_btnSave != null) {
            view_btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFRefundReason_.this.refund();
                }

            }
            );
        }
        // Called last so init() sees lpetRefundReason and all three listeners already in place.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Queues the parent call on the main thread with zero delay, so it may be requested from a
        // background thread; the empty string is the task id given to UiThreadExecutor.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFRefundReason_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFRefundReason_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The outer task only queues this second task, so super.show() runs one
                // main-thread queue pass later than a single post would.
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        TFRefundReason_.super.show();
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TFRefundReason> {

    @Override
    public TFRefundReason build() {
        // Creates the subclass rather than TFRefundReason so the lifecycle overrides above run;
        // the builder's args bundle becomes the fragment's arguments.
        TFRefundReason_ fragment_ = new TFRefundReason_();
        fragment_.setArguments(args);
        return fragment_;
    }
}

}
