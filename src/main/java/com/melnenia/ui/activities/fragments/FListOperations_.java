/*
 * Operations-list fragment subclass. It inflates the operations layout when the base gives no
 * view, binds the search box, search button, search container, list and swipe-refresh layout, and
 * sends search-button clicks to onSearchBtnClick(). It keeps initFlag across recreation:
 * onSaveInstanceState writes the flag and init_ reads it back before super.onCreate runs. View
 * lookups depend on call order, since onViewChanged can only find views after onCreateView has
 * stored contentView_ and onViewCreated has fired the notifier. Several UI methods are re-posted
 * to the main thread, and builder() creates instances with their arguments.
 */
package com.melnenia.ui.activities.fragments;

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

public final class FListOperations_ extends FListOperations implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FListOperations_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and super.onCreate run, so the
        // listener registration lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever there is no current view, so lookups made before onCreateView or
        // after onDestroyView yield null fields.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the base returned null. attachToRoot is false because the fragment
            // manager attaches the root.
            contentView_ = inflater.inflate(R.layout.f_operations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References to the old hierarchy are dropped here and rebuilt in onViewChanged for the
        // next view. initFlag is not touched, so it survives a view rebuild.
        contentView_ = null;
        etSearch = null;
        btnSearch = null;
        rlSearch = null;
        rvPaymentsList = null;
        swipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restoring before super.onCreate means the base's onCreate already sees the saved
        // initFlag.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the base's onViewCreated, so the view fields are still null inside
        // it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etSearch = ((EditText) hasViews.internalFindViewById(R.id.etSearch));
        btnSearch = ((Button) hasViews.internalFindViewById(R.id.btnSearch));
        rlSearch = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSearch));
        rvPaymentsList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvPaymentsList));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        // Only the search button gets a listener. If the layout lacks the button, no listener is
        // set and there is no error.
        if (btnSearch!= null) {
            btnSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FListOperations_.this.onSearchBtnClick();
                }

            }
            );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in restoreSavedInstanceState_.
        outState.putBoolean("initFlag", initFlag);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no bundle, so initFlag keeps its field value. With a
        // bundle, a missing key reads as false.
        if (savedInstanceState == null) {
            return ;
        }
        initFlag = savedInstanceState.getBoolean("initFlag");
    }

    @Override
    protected void hideWaitingDialog() {
        // Queued on the main thread with no delay. The caller returns before the superclass hides
        // the dialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FListOperations_.super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        // Queued like hideWaitingDialog, so super.hide() runs after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FListOperations_.super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        // Queued on the main thread, so super.show() runs after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FListOperations_.super.show();
            }
        }
        , 0);
    }

    @Override
    public void onListItemClick(final int position) {
        // position is captured as final for the queued task. The base handler therefore gets the
        // value from the moment of the call, even though it runs later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FListOperations_.super.onListItemClick(position);
            }
        }
        , 0);
    }

    @Override
    public void openSearch() {
        // Zero-delay tasks run in the order they were queued, so an openSearch followed by
        // closeSearch keeps that order on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FListOperations_.super.openSearch();
            }
        }
        , 0);
    }

    @Override
    public void closeSearch() {
        // Queued like openSearch, so the base closeSearch runs only after earlier queued UI tasks
        // have run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FListOperations_.super.closeSearch();
            }
        }
        , 0);
    }

    /**
     * Builder whose collected args bundle becomes the fragment's arguments in build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FListOperations>
    {


        @Override
        public FListOperations build() {
            // Builds this subclass, so the view binding, state saving and main-thread wrapping
            // above apply.
            FListOperations_ fragment_ = new FListOperations_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
