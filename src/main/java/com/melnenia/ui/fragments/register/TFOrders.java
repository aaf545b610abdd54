/*
 * Lists saved orders in a swipe-to-refresh RecyclerView with an inline search box, all backed by
 * orderController. init builds the OrdersAdapter over the controller's orders and hooks up delete,
 * select, refresh, swipe and search. Every edit of the search text is passed to
 * orderController.search. While started, the fragment listens on the default EventBus and reloads
 * the adapter from the controller when orders finish loading or when orders or the basket change.
 * Search opens on OnSearchEvent only while the fragment is visible, and is cleared when it is
 * hidden.
 */
package com.melnenia.ui.fragments.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;

import com.melnenia.entities.Order;
import com.melnenia.eventbus_events.OnBasketUpdated;
import com.melnenia.eventbus_events.basket.OnShowCatalogRequest;
import com.melnenia.eventbus_events.catalog.OnSearchEvent;
import com.melnenia.eventbus_events.orders.OnFinishOrdersLoading;
import com.melnenia.eventbus_events.orders.OnOrdersUpdated;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.OrdersAdapter;

import de.greenrobot.event.EventBus;

public class TFOrders
    extends BaseFragment
{

    /**
     * Null until init runs; isEmpty treats that as not empty.
     */
    private OrdersAdapter ordersAdapter;

    protected RecyclerView rvOrders;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected FrameLayout flSearch;

    protected EditText etSearch;

    /**
     * Does nothing without a context; otherwise it expects the view fields to be bound already.
     */
    public void init()
    {
        if (context == null) {
            return;
        }

        ordersAdapter = new OrdersAdapter(
            context,
            orderController,
            orderController.getOrders(),
            new OrdersAdapter.OrdersAdapterIntf() {
                @Override
                public void onDeletePosition(int position)
                {
                    // Deletes by the name of the order at that adapter position.
                    orderController.deleteOrder(ordersAdapter.getOrder(position).getName());
                }

                @Override
                public void onOrderSelect(final Order order)
                {
                    // Loads the chosen order into the basket, then hides the keyboard and asks for
                    // the catalog to be shown.
                    basketController.updateBasket(order, context);

                    hideKeyboard();

                    EventBus.getDefault().post(new OnShowCatalogRequest());
                }
            }
        );
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new WrapContentLinearLayoutManager(context));

        rvOrders.setAdapter(ordersAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner keeps running until the OnFinishOrdersLoading handler clears it.
                orderController.refreshServerOrders(context);
            }
        });

        // Lets rows be swiped open in both directions.
        SwipeOpenItemTouchHelper.SimpleCallback callback = new SwipeOpenItemTouchHelper.SimpleCallback(
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
        );
        new SwipeOpenItemTouchHelper(callback).attachToRecyclerView(rvOrders);

        // Restores the controller's saved query with the cursor at its end; this happens before
        // the watcher is added, so restoring it does not start a search.
        etSearch.setText(orderController.getSearchText());
        etSearch.setSelection(orderController.getSearchText().length());
        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                // Searches on every change with the full current text, so clearing the field
                // searches for the empty string.
                orderController.search(etSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(final Editable s)
            {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
            {
                // Done and Next hide the keyboard; returning true for every action marks it
                // handled, so the default editor action does not run.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                }

                return true;
            }
        });
    }

    public boolean isEmpty()
    {
        // False before init; true only when the adapter exists and holds no items.
        return ordersAdapter != null && ordersAdapter.getItemCount() == 0;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onHiddenChanged(final boolean hidden)
    {
        // When hidden, the search reset is posted to the field's queue with a 1 ms delay instead
        // of running inside this callback.
        if (hidden && etSearch != null) {
            etSearch.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    hideSearch();
                }
            }, 1);
        }

        super.onHiddenChanged(hidden);
    }

    public void onCancelSearchClicked()
    {
        hideSearch();
    }

    /**
     * The host activity must be a BaseFragmentActivity, or the cast throws.
     */
    protected void showSearch()
    {
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();

        ((BaseFragmentActivity) getActivity()).showKeyboard(etSearch);
    }

    protected void hideSearch()
    {
        // A non-null flSearch means the views are bound. Clearing the text fires the watcher,
        // which resets the controller's search to empty.
        if (flSearch != null) {
            ((BaseFragmentActivity) getActivity()).hideKeyboard();

            etSearch.setText("");
        }
    }

    // EventBus

    @SuppressWarnings("unused")
    public void onEvent(final OnSearchEvent event)
    {
        // Only the visible fragment opens its search.
        if (!isHidden()) {
            showSearch();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(final OnFinishOrdersLoading event)
    {
        // Stops the spinner started by a pull, then reloads the list.
        swipeRefreshLayout.setRefreshing(false);
        updateOrders();
    }

    @SuppressWarnings("unused")
    public void onEvent(final OnBasketUpdated event)
    {
        updateOrders();
    }

    @SuppressWarnings("unused")
    public void onEvent(final OnOrdersUpdated event)
    {
        updateOrders();
    }

    private void updateOrders()
    {
        ordersAdapter.updateOrders(orderController.getOrders());
    }
}
