/*
 * Refund-reason fragment subclass. It inflates the refund reason layout when the base gives none,
 * binds the reason input field, and routes clicks: the main frame to onClickMainFrame(), the
 * cancel button to cancel() and the save button to refund(). After binding and wiring,
 * onViewChanged calls init(), so init() runs with the current layout's views in place.
 * hideWaitingDialog, hide and show are deferred to the main thread, and builder() creates
 * instances carrying their arguments.
 */
package com.melnenia.ui.activities.fragments;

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

public final class FRefundReason_ extends FRefundReason implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FRefundReason_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so init_ registers the listener on it. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, so lookups made outside the view's lifetime give
        // null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the base returned null. attachToRoot is false because the fragment
            // manager attaches the root.
            contentView_ = inflater.inflate(R.layout.f_refund_reason, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only the input field is kept as a field. The clickable views are locals, so nothing else
        // needs clearing.
        lpetRefundReason = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lpetRefundReason = ((MelneNiaEditText) hasViews.internalFindViewById(R.id.lpetRefundReason));
        // These three views are looked up only to attach listeners. Any one missing from the
        // layout is skipped without error.
        View view_rlMainFrame = hasViews.internalFindViewById(R.id.rlMainFrame);
        View view_btnCancelDescription = hasViews.internalFindViewById(R.id.btnCancelDescription);
        View view_btnSaveDescription = hasViews.internalFindViewById(R.id.btnSaveDescription);
        if (view_rlMainFrame!= null) {
            view_rlMainFrame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FRefundReason_.this.onClickMainFrame();
                }

            }
            );
        }
        if (view_btnCancelDescription!= null) {
            view_btnCancelDescription.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FRefundReason_.this.cancel();
                }

            }
            );
        }
        if (view_btnSaveDescription!= null) {
            view_btnSaveDescription.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FRefundReason_.this.refund();
                }

            }
            );
        }
        // Called last, so that lpetRefundReason and all listeners are set before init() runs.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Queued on the main thread with no delay. The caller returns before the dialog is hidden.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRefundReason_.super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        // Queued on the main thread, so super.hide() runs after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRefundReason_.super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        // show is queued twice: the outer task runs on the main thread and queues the inner one.
        // super.show() therefore runs only after the messages already queued at that point have
        // been handled.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        FRefundReason_.super.show();
                    }
                }
                , 0);
            }
        }
        , 0);
    }

    /**
     * Builder whose collected args bundle becomes the fragment's arguments in build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FRefundReason>
    {


        @Override
        public FRefundReason build() {
            // Builds this subclass, so the click wiring and the init() call in onViewChanged take
            // place.
            FRefundReason_ fragment_ = new FRefundReason_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
