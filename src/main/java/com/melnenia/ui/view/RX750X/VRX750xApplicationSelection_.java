/*
 * Inflates the application selection layout, binds its views and wires its two buttons through the
 * AndroidAnnotations notifier. The constructor registers this object as the listener of its own
 * notifier. The first onFinishInflate then inflates the layout and notifies, which runs
 * onViewChanged to assign rvApplications, attach the click handlers and call init. setApplications
 * is sent to the UI thread before the base logic runs.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VRX750xApplicationSelection_
        extends VRX750xApplicationSelection
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when build has already called onFinishInflate and the framework
     * calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VRX750xApplicationSelection_(Context context) {
        super(context);
        init_();
    }

    public VRX750xApplicationSelection_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate call, so build makes that call to
     * inflate and bind straight away.
     */
    public static VRX750xApplicationSelection build(Context context) {
        VRX750xApplicationSelection_ instance = new VRX750xApplicationSelection_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.v_rx750x_application_selection_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static VRX750xApplicationSelection build(Context context, AttributeSet attrs) {
        VRX750xApplicationSelection_ instance = new VRX750xApplicationSelection_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rvApplications = ((RecyclerView) hasViews.internalFindViewById(R.id.rvApplications));
        View view_btnSelectApplication = hasViews.internalFindViewById(R.id.btnSelectApplication);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        // If the layout has no such button, no handler is attached and nothing fails.
        if (view_btnSelectApplication!= null) {
            view_btnSelectApplication.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VRX750xApplicationSelection_.this.onSelectApplicationBtnClicked();
                }

            }

            );
        }
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VRX750xApplicationSelection_.this.onCancelBtnClicked();
                }

            }

            );
        }
        // Runs only after rvApplications is assigned above, because init dereferences it.
        init();
    }

    @Override
    public void setApplications(final List<String> applications) {
        // Runs the base setter on the UI thread, so the list can be supplied from another thread
        // while the adapter is replaced on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                VRX750xApplicationSelection_.super.setApplications(applications);
            }

        }

        , 0);
    }

}
