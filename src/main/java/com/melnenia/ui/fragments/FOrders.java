/*
 * Shows the user's orders in a searchable, swipeable list and keeps that list in sync with the
 * order controller. init() builds the adapter from the controller's orders, wires pull-to-refresh,
 * swipe handling and the search box, and starts a layout listener that hides the new-order button
 * while the keyboard is open. Between onStart and onStop the fragment is registered on the
 * EventBus, and each order, basket or loading event refreshes the adapter from the controller.
 * Selecting an order loads it into the basket and asks for the catalog to be shown. init() needs
 * both the injected controller and bound views, so it must run after onCreate and after view
 * binding.
 */
package com.melnenia.ui.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melnenia.controller.OrderController;
import com.melnenia.entities.Order;
import com.melnenia.eventbus_events.OnBasketUpdated;
import com.melnenia.eventbus_events.basket.OnShowCatalogRequest;
import com.melnenia.eventbus_events.orders.OnFinishOrdersLoading;
import com.melnenia.eventbus_events.orders.OnOrdersUpdated;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.OrdersAdapter;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class FOrders
        extends BaseFragment {

    protected RecyclerView rvOrders;
    protected FloatingActionButton fabNewOrder;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EditText etSearch;
    protected FrameLayout flMainFrame;
    protected OrdersAdapter ordersAdapter;
    /**
     * Set by DaggerUtils in onCreate; init() reads it, so init() must not run before injection.
     */
    @Inject
    protected OrderController orderController;
    /**
     * Kept so onDestroyView can unregister the layout listener; null when none is installed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public void onCreateNewOrderBtnClicked() {
        // Replaces the basket contents with a newly constructed Order through the base fragment's
        // basket controller.
        basketController.updateBasket(
                new Order(),
                context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection follows super.onCreate but still comes before view binding and init(), so
        // orderController is set by the time it is first read.
        DaggerUtils.injectDependencies(context, this);
    }

    /**
     * Hides the floating button while the soft keyboard takes
     * more than 15% of the screen height.
     */
    private void keyboardChangeVisibilityDetect() {
        flMainFrame
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        flMainFrame.getWindowVisibleDisplayFrame(r);
                        int screenHeight = flMainFrame.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;

                        // Example: with a 2000 px root view and r.bottom at 1400, keypadHeight is
                        // 600, above the 300 px threshold, so the button hides; with r.bottom at
                        // 1900, the 100 px gap stays under the threshold and the button shows.
                        Utils.setVisibility(fabNewOrder, (double) keypadHeight <= (double) screenHeight * 0.15);
                    }
                });
    }

    public void init() {
        // Without a context nothing is set up: no keyboard listener, no adapter and no view
        // listeners.
        if (context == null) {
            return;
        }

        keyboardChangeVisibilityDetect();

        ordersAdapter = new OrdersAdapter(
                context,
                orderController,
                orderController.getOrders(),
                new OrdersAdapter.OrdersAdapterIntf() {
                    @Override
                    public void onDeletePosition(final int iPos) {
                        // Deletion goes through the controller by the order's name, which is
                        // looked up from the adapter position.
                        orderController.deleteOrder(
                                ordersAdapter.getOrder(iPos).getName());
                    }

                    @Override
                    public void onOrderSelect(Order item) {
                        // Update basket with selected order
                        basketController.updateBasket(
                                item,
                                context);

                        //Switch to catalog
                        EventBus.getDefault().post(
                                new OnShowCatalogRequest(true));
                    }
                });

        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvOrders.setAdapter(ordersAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only starts the reload; the spinner is stopped later in
                // onEvent(OnFinishOrdersLoading).
                orderController.refreshServerOrders(context);
            }
        });

        // Add swipe effect to remove order from list
        SwipeOpenItemTouchHelper helper =
                new SwipeOpenItemTouchHelper(
                        new SwipeOpenItemTouchHelper.SimpleCallback(
                                12
                        )
                );
        helper.setPreventZeroSizeViewSwipes(true);

        helper.attachToRecyclerView(rvOrders);

        // Restores the controller's saved query with the cursor at its end. This happens before
        // the TextWatcher is added, so restoring the text does not start a search.
        etSearch.setText(
                orderController.getSearchText());

        etSearch.setSelection(
                orderController.getSearchText().length());

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit runs a search with the whole current text, not just the changed range.
                orderController.search(
                        etSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId == EditorInfo.IME_ACTION_DONE
                        ||
                        actionId == EditorInfo.IME_ACTION_NEXT){

                    hideKeyboard();
                }
                // Returning true consumes every editor action, including ones other than DONE and
                // NEXT, so the default IME handling for them does not run.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so the onEvent handlers do not receive events while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        if(hidden && etSearch != null){
            // Clearing is posted with a 1 ms delay, and the null check inside is needed because
            // onDestroyView in FOrders_ can null etSearch before the runnable runs. Setting empty
            // text fires the TextWatcher, so the controller's search is reset to an empty query.
            etSearch.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if(etSearch != null){
                                etSearch.setText("");
                                etSearch.clearFocus();
                            }

                            hideKeyboard();
                        }
                    },
                    1);
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The listener was added through flMainFrame's observer and is removed here through the
        // decor view's observer; removal needs an attached activity, otherwise the field is left
        // as it is.
        if (keyboardLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    public void onSearchBtnClick() {
        etSearch.clearFocus();
        hideKeyboard();
    }

    public void onEvent(OnFinishOrdersLoading event) {
        // Stops the pull-to-refresh spinner started by onRefresh before reloading the list.
        swipeRefreshLayout.setRefreshing(
                false);
        updateOrders();
    }

    public void onEvent(OnBasketUpdated event) {
        updateOrders();
    }

    public void onEvent(OnOrdersUpdated event) {
        updateOrders();
    }

    private void updateOrders() {
        // Always reloads from the controller's current list; the event objects themselves are
        // never read.
        ordersAdapter.updateOrders(
                orderController.getOrders());
    }
}
