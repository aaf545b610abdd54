/*
 * Subclass that binds FCatalog's view fields and click handlers to the f_catalog_layout layout and
 * then runs init. onCreate registers it with its own notifier, and onCreateView inflates the
 * layout when the parent returns no view. onViewCreated fires onViewChanged, which looks up each
 * view field, attaches the close-search, free-position and search listeners and calls init.
 * onDestroyView nulls the view fields, and hideWaitingDialog, hide, show and trySearch are
 * rerouted to the UI thread. Instances are made through builder().
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FCatalog_ extends FCatalog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ registers this fragment, then the previous
        // one is put back, so the registration lands on this instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks up a view in the current content view.
     * @return The corresponding View if found in the current content view or null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_catalog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after FCatalog.onDestroyView. Nulling the fields makes isSearchModeEnabled return
        // false and makes keyboardVisibilityChanged return early.
        contentView_ = null;
        rvPath = null;
        flPath = null;
        rvCatalog = null;
        fabFreePosition = null;
        flSearch = null;
        etSearch = null;
        swipeRefreshLayout = null;
        flMain = null;
        llbottomButtons = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FCatalog_.FragmentBuilder_ builder() {
        return new FCatalog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups run each time the view is created; click listeners are attached only where
        // the view was found.
        rvPath = hasViews.internalFindViewById(R.id.rvPath);
        flPath = hasViews.internalFindViewById(R.id.flPath);
        rvCatalog = hasViews.internalFindViewById(R.id.rvCatalog);
        fabFreePosition = hasViews.internalFindViewById(R.id.fabFreePosition);
        flSearch = hasViews.internalFindViewById(R.id.flSearch);
        etSearch = hasViews.internalFindViewById(R.id.etSearch);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        flMain = hasViews.internalFindViewById(R.id.flMain);
        llbottomButtons = hasViews.internalFindViewById(R.id.llbottomButtons);
        View view_ivCloseSearch = hasViews.internalFindViewById(R.id.ivCloseSearch);
        View view_FabSearch = hasViews.internalFindViewById(R.id.fabSearch);
        if (view_ivCloseSearch!=null) {
            view_ivCloseSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCatalog_.this.onCloseSearchBtnClicked();
                }
            });
        }
        if (fabFreePosition!=null) {
            fabFreePosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCatalog_.this.onAddFreePositionClicked();
                }
            });
        }
        if (view_FabSearch!=null) {
            view_FabSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCatalog_.this.onSearchClicked();
                }
            });
        }
        fBasket =(FBasket) getFragmentManager().findFragmentById(R.id.fBasket);

        // init runs last because it uses the view fields assigned above directly.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted to the UI thread with no delay, so the call can come from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCatalog_.super.hideWaitingDialog();
            }
        }, 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCatalog_.super.hide();
            }
        }, 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCatalog_.super.show();
            }
        }, 0);
    }

    @Override
    protected void trySearch() {
        // trySearch is called from the Timer's thread; posting it keeps the view reads and adapter
        // updates on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCatalog_.super.trySearch();
            }
        }, 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FCatalog_.FragmentBuilder_, com.melnenia.ui.fragments.FCatalog> {

        @Override
        public com.melnenia.ui.fragments.FCatalog build() {
            // Creates the subclass so that the view binding takes effect, and passes on the
            // collected arguments.
            FCatalog_ fragment_ = new FCatalog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
