/*
 * Concrete TFOrders subclass using the AndroidAnnotations runtime API: it inflates the orders
 * layout, binds the list, refresh layout and search views, wires the cancel icon, then calls init.
 * The flow matches the menu fragment: onCreate registers this fragment with its own notifier,
 * onViewCreated fires that notifier, and onViewChanged does the binding. hideWaitingDialog, hide
 * and show run their base bodies on the main thread through UiThreadExecutor.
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

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFOrders_
    extends TFOrders
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with this fragment's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the span between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The orders layout is inflated only when the base class returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_orders_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the next onViewCreated binds them again.
        contentView_ = null;
        rvOrders = null;
        swipeRefreshLayout = null;
        flSearch = null;
        etSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and init happen here, after the base onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rvOrders = ((RecyclerView) hasViews.internalFindViewById(R.id.rvOrders));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        flSearch = ((FrameLayout) hasViews.internalFindViewById(R.id.flSearch));
        etSearch = ((EditText) hasViews.internalFindViewById(R.id.etSearch));
        // If the cancel icon is absent, no listener is attached; absent fields above stay null.
        View viewCancel = hasViews.internalFindViewById(R.id.ivCancelBtn);
        if (viewCancel != null) {
            viewCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFOrders_.this.onCancelSearchClicked();
                }

            });
        }
        // Runs last because init needs the fields bound above.
        init();
    }

    /**
     * Runs the base body on the main thread through UiThreadExecutor with no delay, as hide and
     * show below also do.
     */
    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFOrders_.super.hideWaitingDialog();
            }

        }, 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFOrders_.super.hide();
            }

        }, 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFOrders_.super.show();
            }

        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TFOrders>
    {


        /**
         * Returns TFOrders_ carrying the builder's arguments, typed as TFOrders.
         */
        @Override
        public TFOrders build() {
            TFOrders_ fragment_ = new TFOrders_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
