/*
 * Shows the product catalog as a two-column grid that the user can open category by category,
 * search, and use to add products to the basket. The category on screen is held in prevCatId,
 * where null means the root. Two parallel stacks record the levels above it and the positions to
 * scroll back to. A search counts as one extra level, so going back from it returns to the
 * category that was open when it started. Each navigation change posts OnCatalogNavigate and calls
 * the optional intf with isOnTop(). init must run after the views are bound.
 */
package com.melnenia.ui.fragments.register;

import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melnenia.eventbus_events.OnBasketUpdated;
import com.melnenia.eventbus_events.OnFinishLoading;
import com.melnenia.eventbus_events.OnNewBarcodeScanned;
import com.melnenia.eventbus_events.catalog.OnCatalogBack;
import com.melnenia.eventbus_events.catalog.OnCatalogNavigate;
import com.melnenia.eventbus_events.catalog.OnCatalogToTop;
import com.melnenia.eventbus_events.catalog.OnSearchEvent;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentGridLayoutManager;
import com.melnenia.ui.adapters.Register.TCatalogAdapter;
import com.melnenia.ui.adapters.SpaceItemDecoration;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class TFCatalog extends BaseFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected FrameLayout flMainFrame;
    private TCatalogAdapter catalogAdapter;
    protected RecyclerView rvCatalog;
    /**
     * Parent category ids, one entry per level entered; a null entry stands for the root.
     */
    private Stack<String> catalogBackStack;
    /**
     * Adapter positions of the opened categories, pushed and popped in step with catalogBackStack
     * so backStep can scroll back to the item the user opened.
     */
    private Stack<Integer> LastSelectedItemIdStack;
    protected FrameLayout flSearch;
    protected EditText etSearch;
    protected FloatingActionButton fabCustomAmount;
    protected Timer timer;
    /**
     * Non-empty means search results are on screen, which isOnTop reads; closing search resets it
     * to "".
     */
    protected String lastSearch;
    private String prevCatId = null;
    /**
     * Blocks re-entry into onItemClicked and suppresses OnBasketUpdated refreshes while a click is
     * being handled.
     */
    private boolean isItemClicked = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;


    /**
     * Used only to delay scrolls until the adapter has swapped its data.
     */
    final Handler handler = new Handler();
    /**
     * Position of the last clicked item, reused by updateCatalog to scroll back after a reload.
     */
    private int lastClickedPosition = 0;

    //region Fragment intf
    public interface FCatalogIntf {
        void onNavigate(boolean isTop);
    }

    private FCatalogIntf intf;

    public void setIntf(FCatalogIntf intf) {
        this.intf = intf;
    }

    //endregion

    //region Initialization

    public void onCancelSearchClicked() {
        clearSearch();
    }

    public void onCustomAmountClicked() {
        basketController.addCustomAmount();
    }

    /**
     * Detects the soft keyboard from layout changes and hides the custom amount button while it is
     * open; e.g. a root height of 2000 px with a visible bottom of 1400 gives 600 > 300, so the
     * button is hidden.
     */
    private void keyboardChangeVisibilityDetect() {
        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                flMainFrame.getWindowVisibleDisplayFrame(r);
                int screenHeight = flMainFrame.getRootView().getHeight();

                // the keyboard is treated as hidden while it covers at most 15% of the root view
                int keypadHeight = screenHeight - r.bottom;
                Utils.setVisibility(fabCustomAmount, keypadHeight <= (screenHeight * 0.15));
            }
        });
    }

    /**
     * Returns with no effect when context is null; otherwise resets navigation to the root and
     * dereferences the bound views, so they must be set first.
     */
    public void init() {
        if (context == null) {
            return;
        }
        keyboardChangeVisibilityDetect();
        catalogBackStack = new Stack<>();
        LastSelectedItemIdStack = new Stack<>();
        prevCatId = null;
        lastSearch = null;

        // The adapter starts with the controller's initial catalog; later levels are loaded from
        // Realm by category id.
        catalogAdapter = new TCatalogAdapter(context, catalogController.getInitialCatalog(context), basketController, new TCatalogAdapter.CatalogAdapterIntf() {
            @Override
            public void onItemClicked(int itemId) {
                if (isItemClicked) {
                    return;
                }
                isItemClicked = true;
                DBProduct product = catalogAdapter.getProduct(itemId);
                lastClickedPosition = itemId;
                // Closes search without a backStep, so any level pushed by search stays on the
                // stack beneath the category opened from the results.
                hideSearch();
                // Type 0 is handled as a category: the current id and the clicked position are
                // pushed, then its children are loaded; any other type goes to the basket.
                if (product.getType() == 0) {
                    catalogBackStack.push(prevCatId);
                    LastSelectedItemIdStack.push(itemId);
                    prevCatId = product.getId();
                    catalogAdapter.updateProducts(RealmHelper.getProducts(realm, prevCatId));
                    EventBus.getDefault().post(new OnCatalogNavigate(isOnTop()));
                    if (intf != null) intf.onNavigate(isOnTop());
                } else {
                    basketController.tryAddProduct(product);
                }
                isItemClicked = false;
            }
        });
        rvCatalog.setItemAnimator(null);
        rvCatalog.setClickable(false);
        SpaceItemDecoration mSpaceItemDecoration = new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.f_catalog_item_space));
        rvCatalog.addItemDecoration(mSpaceItemDecoration);
        rvCatalog.setHasFixedSize(true);
        // Two columns per row.
        WrapContentGridLayoutManager manager = new WrapContentGridLayoutManager(context, 2);
        rvCatalog.setLayoutManager(manager);
        rvCatalog.setAdapter(catalogAdapter);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a search and is consumed; every other key
                // event is passed on.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    trySearch();
                    return true;
                }
                return false;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped later by onEvent(OnFinishLoading).
                catalogController.refreshCatalog(context);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (etSearch != null)
                etSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TFCatalog.this != null) clearSearch();
                    }
                }, 1L);
        }
        super.onHiddenChanged(hidden);
    }


    //endregion

    //region Search
    protected void trySearch() {
        if (etSearch == null) {
            return;
        }
        String searchString = etSearch.getText().toString();
        // Skips empty text and a repeat of the last query, so the one-second polling timer
        // re-queries only when the text changes; e.g. typing "milk" runs one search and later
        // ticks return here.
        if (TextUtils.isEmpty(searchString) || searchString.equals(lastSearch)) return;
        search(searchString);
        lastSearch = searchString;
    }
    //endregion

    //region Events

    @Override
    public void onStart() {
        // Events are delivered only between onStart and onStop.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(OnBasketUpdated e) {
        // Skips the refresh while a click is in progress, since that click may be adding to the
        // basket.
        if (!isItemClicked)
            catalogAdapter.notifyDataSetChanged();
    }

    public void onEvent(OnNewBarcodeScanned e) {
        DBProduct product = RealmHelper.getProductByBarcode(realm, e.barcode);
        // A barcode with no matching product is ignored.
        if (product != null) basketController.tryAddProduct(product);
    }

    public void onEvent(OnSearchEvent e) {
        if (isHidden()) {
            return;
        }
        showSearch();
    }

    public void onEvent(OnCatalogBack e) {
        backStep();
    }

    public void onEvent(OnCatalogToTop e) {
        toTop();
    }

    //endregion

    public void onEvent(OnFinishLoading e) {
        swipeRefreshLayout.setRefreshing(false);
    }

    //region Navigation

    private void toTop() {
        // Clears both stacks together so they stay the same size.
        catalogBackStack.clear();
        LastSelectedItemIdStack.clear();
        prevCatId = null;
        catalogAdapter.updateProducts(RealmHelper.getProducts(realm, prevCatId));
        EventBus.getDefault().post(new OnCatalogNavigate(isOnTop()));
        if (intf != null) intf.onNavigate(isOnTop());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops search polling; onResume restarts it if the search panel is still visible.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flSearch != null && flSearch.getVisibility() == View.VISIBLE) showSearch();
    }

    @Override
    public void onDestroyView() {
        // Removes the keyboard listener so it no longer fires after the view is gone.
        if (keyboardListener != null && getActivity() != null)
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        keyboardListener = null;
        super.onDestroyView();
    }

    /**
     * Opens the search panel and polls trySearch every second, starting at once, on the Timer's
     * own thread; the previous timer is cancelled first so only one poll runs, and exceptions from
     * a tick are swallowed.
     */
    protected void showSearch() {
        flSearch.setVisibility(View.VISIBLE);
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    trySearch();
                } catch (Exception ignored) {

                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        ((BaseFragmentActivity) getActivity()).showKeyboard(etSearch);
    }

    /**
     * Unlike hideSearch, this also steps back when a search had run. The panel is set GONE first
     * so the backStep below pops a level instead of returning into clearSearch.
     */
    protected void clearSearch() {
        if (flSearch != null && flSearch.getVisibility() == View.VISIBLE) {
            flSearch.setVisibility(View.GONE);
            boolean searched = !TextUtils.isEmpty(lastSearch);
            lastSearch = "";
            ((BaseFragmentActivity) getActivity()).hideKeyboard();
            etSearch.setText(lastSearch);
            if (timer != null) timer.cancel();
            if (searched) backStep();
        }
    }

    /**
     * Closes search without changing the catalog level.
     */
    protected void hideSearch() {
        if (flSearch.getVisibility() == View.VISIBLE) {
            flSearch.setVisibility(View.GONE);
            lastSearch = "";
            ((BaseFragmentActivity) getActivity()).hideKeyboard();
            etSearch.setText(lastSearch);
            if (timer != null) timer.cancel();
        }
    }

    /**
     * When the search panel is open it only closes search, which may itself step back once;
     * otherwise it pops a category id and its scroll position together.
     */
    public void backStep() {
        if (isOnTop()) {
            return;
        }

        if (flSearch.getVisibility() == View.VISIBLE) {
            clearSearch();
            return;
        }
        if (catalogBackStack.size() == 0) return;

        prevCatId = catalogBackStack.pop();
        catalogAdapter.updateProducts(RealmHelper.getProducts(realm, prevCatId));
        smoothScrollToPosition(LastSelectedItemIdStack.pop());
        EventBus.getDefault().post(new OnCatalogNavigate(isOnTop()));
        if (intf != null) intf.onNavigate(isOnTop());
    }

    private void smoothScrollToPosition(final int position) {
        handler.postDelayed(new Runnable() {
            // The 100 ms delay lets the adapter update before scrolling.
            public void run() {
                if (rvCatalog != null) rvCatalog.smoothScrollToPosition(position);
            }
        }, 100);
    }

    public boolean isOnTop() {
        // True only with no search text and an empty back stack; e.g. after opening one category
        // the stack holds one entry, so this is false.
        return !(!TextUtils.isEmpty(lastSearch) || catalogBackStack.size() != 0);
    }


    public void search(String searchStr) {
        // Pushes the current level only when the stack top differs from prevCatId, so repeated
        // searches at one level add one entry. At the root: empty stack, push null; a second
        // search finds top null and prevCatId null, no push. Inside category A: top null,
        // prevCatId A, push A.
        if (catalogBackStack.size() == 0 || (catalogBackStack.peek() == null && prevCatId != null || (catalogBackStack.peek() != null && !catalogBackStack.peek().equals(prevCatId)))) {
            catalogBackStack.push(prevCatId);
            LastSelectedItemIdStack.push(0);
        }
        // The query is lowercased before the Realm search.
        catalogAdapter.updateProducts(RealmHelper.searchProduct(realm, searchStr.toLowerCase()));
        EventBus.getDefault().post(new OnCatalogNavigate(isOnTop()));
        if (intf != null) intf.onNavigate(isOnTop());
    }

    /**
     * Does nothing before init; otherwise reloads the current level and scrolls to the last
     * clicked position.
     */
    public void updateCatalog() {
        if (catalogAdapter == null) return;
        catalogAdapter.updateProducts(RealmHelper.getProducts(realm, prevCatId));
        smoothScrollToPosition(lastClickedPosition);
        EventBus.getDefault().post(new OnCatalogNavigate(isOnTop()));
        if (intf != null) intf.onNavigate(isOnTop());
    }

    /**
     * Reports false, not empty, before init has created the adapter.
     */
    public boolean isEmpty() {
        if (catalogAdapter != null)
            return catalogAdapter.getItemCount() == 0;
        return false;
    }

    //endregion

}
