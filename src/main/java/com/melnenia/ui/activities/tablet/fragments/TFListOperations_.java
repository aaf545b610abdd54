/*
 * Wires the operations list fragment to its layout, inflating f_operations when the base class
 * supplies no view of its own. Once the view exists, it binds the search field, search button,
 * search panel, list and swipe-refresh views by id, and sends search button taps to
 * onSearchBtnClick. During onCreate it registers itself with its own OnViewChangedNotifier and
 * restores initFlag, which onSaveInstanceState stores under the same key. Several base-class UI
 * methods are overridden so they run on the main thread. Instances come from builder(), which
 * attaches the argument bundle.
 */
package com.melnenia.ui.activities.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFListOperations_
    extends TFListOperations
    implements HasViews, OnViewChangedListener
{

    /**
     * Has one listener, this fragment itself, and onViewCreated fires it to bind the view fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view set in onCreateView and cleared in onDestroyView; internalFindViewById depends on
     * it being null outside that span.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current static one so that init_
        // registers the listener on it; the previous notifier is put back afterwards so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base class already sees the restored initFlag.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view yet every lookup yields null, and onViewChanged then leaves those fields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the base class returned no view; attachToRoot is false
        // because the fragment manager adds the view to container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_operations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping references to the destroyed views keeps them from outliving their hierarchy;
        // onViewChanged fills the fields again when a new view is created.
        contentView_ = null;
        etSearch = null;
        btnSearch = null;
        rlSearch = null;
        rvPaymentsList = null;
        swipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are bound only after the base onViewCreated returns, so that base method
        // cannot use them yet.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFListOperations_.FragmentBuilder_ builder() {
        return new TFListOperations_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etSearch = hasViews.internalFindViewById(R.id.etSearch);
        btnSearch = hasViews.internalFindViewById(R.id.btnSearch);
        rlSearch = hasViews.internalFindViewById(R.id.rlSearch);
        rvPaymentsList = hasViews.internalFindViewById(R.id.rvPaymentsList);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        // The click listener is attached only when the layout contains a btnSearch view.
        if (btnSearch!= null) {
            btnSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFListOperations_.this.onSearchBtnClick();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreSavedInstanceState_ reads back.
        outState.putBoolean("initFlag", initFlag);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh creation, so initFlag keeps its default value.
        if (savedInstanceState == null) {
            return ;
        }
        initFlag = savedInstanceState.getBoolean("initFlag");
    }

    @Override
    protected void hideWaitingDialog() {
        // UiThreadExecutor queues the base method on the main looper with zero delay, so any
        // thread can call this; the work runs after this call returns, even when the caller is
        // already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFListOperations_ .super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFListOperations_ .super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFListOperations_ .super.show();
            }
        }
        , 0);
    }

    @Override
    public void onListItemClick(final int position) {
        // position is final so the queued task can capture it; the item is handled once the main
        // thread reaches the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFListOperations_ .super.onListItemClick(position);
            }
        }
        , 0);
    }

    @Override
    public void openSearch() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFListOperations_ .super.openSearch();
            }
        }
        , 0);
    }

    @Override
    public void closeSearch() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFListOperations_ .super.closeSearch();
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFListOperations_.FragmentBuilder_, TFListOperations>
    {


        @Override
        public TFListOperations build() {
            TFListOperations_ fragment_ = new TFListOperations_();
            // args is the bundle filled through the builder; returning this subclass makes sure
            // the view binding above is applied.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
