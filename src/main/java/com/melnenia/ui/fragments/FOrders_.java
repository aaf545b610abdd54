/*
 * Adds view binding and lifecycle wiring to the orders fragment, using the AndroidAnnotations
 * runtime. onCreate registers the fragment on its own view-change notifier, and onCreateView
 * inflates the orders layout if the parent returns no view. onViewCreated triggers onViewChanged,
 * which binds the five widget fields, connects the new-order and search buttons, and then calls
 * init(). onDestroyView nulls those fields, which is why the parent's delayed search clearing
 * checks etSearch again. show, hide and hideWaitingDialog are passed to the main thread.
 */
package com.melnenia.ui.fragments;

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

public final class FOrders_
    extends FOrders
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FOrders_.FragmentBuilder_ builder() {
        return new FOrders_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    protected void hideWaitingDialog() {
        // Posts the parent's implementation to the main thread with no delay; hide and show do the
        // same.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FOrders_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FOrders_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FOrders_.super.show();
            }

        }
        , 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap limits init_'s registration to this fragment; the previous notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.f_orders_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // From here until the next onViewChanged, the widget fields are null.
        rvOrders = null;
        fabNewOrder = null;
        swipeRefreshLayout = null;
        etSearch = null;
        flMainFrame = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the lookup source, after the parent's own
        // onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        rvOrders = ((RecyclerView) hasViews.internalFindViewById(R.id.rvOrders));
        fabNewOrder = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fabNewOrder));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        etSearch = ((EditText) hasViews.internalFindViewById(R.id.etSearch));
        flMainFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.flMainFrame));
        {
            // The search button is not kept in a field; it is only used to attach its click
            // handler.
            View view = hasViews.internalFindViewById(R.id.btnSearch);
            if (fabNewOrder!= null) {
                fabNewOrder.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        FOrders_.this.onCreateNewOrderBtnClicked();
                    }

                }
                );
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        FOrders_.this.onSearchBtnClick();
                    }

                }
                );
            }
        }
        // init() comes last so every field it reads is already bound; the parent's init() still
        // returns early when there is no context.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FOrders_.FragmentBuilder_, FOrders>
    {


        @Override
        public FOrders build() {
            // Returns this subclass with the builder's arguments so that the binding overrides
            // apply.
            FOrders_ fragment_ = new FOrders_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
