/*
 * Binds the payments-list fragment's views: a RecyclerView, a SwipeRefreshLayout and two text
 * views are stored in inherited fields. No click listeners are attached. onCreate registers the
 * fragment with its own notifier, and onViewCreated fires it, so onViewChanged fills the fields
 * and then calls init(). onDestroyView clears the fields and the root, and the next view creation
 * refills them. hide, show and hideWaitingDialog are scheduled on the main thread, and the builder
 * produces this subclass with its arguments.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFPaymentsList_
    extends TFPaymentsList
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment's registration during onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root for all lookups; null when no view exists.
     */
    private View contentView_;

    public TFPaymentsList_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is saved and put back after super.onCreate, so only
        // registrations made during this window reach this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when the view is absent; the unchecked cast leaves type
        // errors to the caller.
        View view = contentView_ == null ? null : contentView_.findViewById(id);
        return (T) view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Only when the superclass provides no view; not attached here, because the framework
            // attaches it.
            contentView_ = inflater.inflate(R.layout.t_f_payments_list_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The list, refresh layout and text views are released with the root, so no reference to
        // the destroyed hierarchy remains in these fields.
        rvPaymentsList = null;
        swipeRefreshLayout = null;
        tvTopMonth = null;
        tvOfflineMode = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the superclass onViewCreated, once per new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFPaymentsList_ .FragmentBuilder_ builder() {
        return new TFPaymentsList_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes its id names the matching widget type. A missing id leaves that field
        // null before init() runs.
        rvPaymentsList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvPaymentsList));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        tvTopMonth = ((TextView) hasViews.internalFindViewById(R.id.tvTopMonth));
        tvOfflineMode = ((TextView) hasViews.internalFindViewById(R.id.tvOfflineMode));
        // The only setup hook here; it sees all four fields already assigned.
        init();
    }

    protected void hideWaitingDialog() {
        // Queued on the main thread with no delay; the superclass method runs after this call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFPaymentsList_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFPaymentsList_.super.hide();
            }
        }, 0L);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFPaymentsList_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFPaymentsList_ .FragmentBuilder_, TFPaymentsList>
    {


        @Override
        public TFPaymentsList build() {
            TFPaymentsList_ fragment_ = new TFPaymentsList_();
            // Arguments are set right after construction, before the fragment is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
