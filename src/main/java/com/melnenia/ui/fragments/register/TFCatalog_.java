/*
 * Subclass of TFCatalog that supplies the fragment's view, binds its views by id, wires the
 * cancel-search and custom-amount buttons, and then calls init. onCreate registers it with its own
 * OnViewChangedNotifier, and onViewCreated fires that notifier so onViewChanged runs on each new
 * view. hideWaitingDialog, hide, show and trySearch are handed to the main thread through
 * UiThreadExecutor. This matters because the search Timer calls trySearch from its background
 * thread. onDestroyView nulls every bound view, and builder creates instances with arguments.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFCatalog_
        extends TFCatalog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier while init_ registers the listener, then restores the
        // previous one, so registration lands only on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so binding yields null views
        // then.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the layout is inflated only when the parent returns none, with
        // attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_catalog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first because it reaches the activity to remove the keyboard listener;
        // the views are nulled after it.
        super.onDestroyView();
        contentView_ = null;
        flMainFrame = null;
        rvCatalog = null;
        flSearch = null;
        etSearch = null;
        swipeRefreshLayout = null;
        fabCustomAmount = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent so binding and init run once per created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flMainFrame = (FrameLayout) hasViews.internalFindViewById(R.id.flMainFrame);
        rvCatalog = (RecyclerView) hasViews.internalFindViewById(R.id.rvCatalog);
        flSearch = (FrameLayout) hasViews.internalFindViewById(R.id.flSearch);
        etSearch = (EditText) hasViews.internalFindViewById(R.id.etSearch);
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        fabCustomAmount = (FloatingActionButton) hasViews.internalFindViewById(R.id.fabCustomAmount);
        {
            View view = hasViews.internalFindViewById(R.id.ivCancelBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TFCatalog_.this.onCancelSearchClicked();
                    }
                });
            }
        }
        if (fabCustomAmount != null) {
            fabCustomAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCatalog_.this.onCustomAmountClicked();
                }
            });
        }
        // Called last because init dereferences the fields assigned above.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCatalog_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCatalog_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCatalog_.super.show();
            }
        }, 0L);
    }

    @Override
    protected void trySearch() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCatalog_.super.trySearch();
            }
        }, 0L);
    }

    /**
     * build creates a TFCatalog_ carrying the builder's accumulated arguments.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TFCatalog> {

        @Override
        public TFCatalog build() {
            TFCatalog_ fragment_ = new TFCatalog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
