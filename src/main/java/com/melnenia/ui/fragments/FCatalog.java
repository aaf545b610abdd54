/*
 * Shows a browsable product catalog with a breadcrumb path, a text search and a child basket
 * fragment, and forwards free-position, discount and pay actions to an FCatalogIntf host. init
 * wires a PathAdapter (the breadcrumb) and a CatalogAdapter (the rows of the current level).
 * Clicking a category appends it to the path and reloads rvCatalog from Realm, and clicking a
 * breadcrumb entry trims the path back to it. Search replaces the path with a fixed
 * root-plus-search pair and polls the text box once a second through a Timer. The path is saved in
 * onStop and restored in init; EventBus events arrive only between onStart and onStop.
 */
package com.melnenia.ui.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melnenia.controller.CatalogController;
import com.melnenia.eventbus_events.OnBasketUpdated;
import com.melnenia.eventbus_events.OnFinishLoading;
import com.melnenia.eventbus_events.OnNewBarcodeScanned;
import com.melnenia.eventbus_events.basket.OnEditProductModificators;
import com.melnenia.eventbus_events.catalog.OnCatalogToTop;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.Product;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.CatalogAdapter;
import com.melnenia.ui.adapters.LayoutManager.LinearLayoutManagerWithSmoothScroller;
import com.melnenia.ui.adapters.LayoutManager.LinearLayoutManagerWithSmoothScrollerHorizontal;
import com.melnenia.ui.adapters.PathAdapter;
import com.melnenia.ui.dialog.IngredientsDialog;
import com.melnenia.ui.dialog.IngredientsDialog_;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class FCatalog extends BaseFragment {

    //providers

    @Inject
    CatalogController catalogController;

    //fields

    static IngredientsDialog ingredientsDialog;

    //ui

    protected RecyclerView rvPath;
    protected FrameLayout flPath;
    protected RecyclerView rvCatalog;

    protected FloatingActionButton fabFreePosition;

    protected FrameLayout flSearch;

    protected EditText etSearch;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected FrameLayout flMain;

    protected LinearLayout llbottomButtons;

    /**
     * Child basket fragment looked up in init; its callbacks toggle fabFreePosition and forward
     * pay and discount clicks to intf.
     */
    protected FBasket fBasket;

    private PathAdapter pathAdapter;
    private CatalogAdapter catalogAdapter;
    /**
     * Replaced by a new list on each getCatalog call, which updateCatalogChilds fills depth-first;
     * the CatalogAdapter is constructed with the initial empty instance.
     */
    private List<DBProduct> catalogs = new ArrayList<>();
    /**
     * Text of the last executed search. trySearch skips text equal to it, onCloseSearchBtnClicked
     * clears it, and OnFinishLoading reruns it while the search level is showing.
     */
    protected String lastSearch;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Id given to the synthetic search entry of the path; endsWithSearch and the path click
     * handler compare against it to tell search results from a real category.
     */
    private static String SEARCH_CATEGORY_ID = "SEARCH_CATEGORY_ID__123";
    /**
     * Row index of the product last clicked in the catalog list, reset to -1 once modifiers are
     * applied through the adapter callback.
     */
    private int lastSelectedProductIndx;

    // интерфейс

    public interface FCatalogIntf{
        void onDiscountBtnClicked();
        void onAddFreePosition();
        void onPayBtnClicked();
    }

    /**
     * Must be set through setIntf before the free-position button or the basket's pay and discount
     * buttons are used, because their handlers call it directly.
     */
    private FCatalogIntf intf;

    public FCatalog() {
        // Required empty public constructor
    }

    public void setIntf(FCatalogIntf intf) {
        this.intf = intf;
    }

    //методы

    public void showBasket(){
        fBasket.showBasket();
    }

    /**
     * Leaves search mode. Clearing lastSearch means a later search with the same words is not
     * skipped, and cancelling the timer stops the polling.
     */
    public void onCloseSearchBtnClicked(){
        hideKeyboard();
        etSearch.setText("");
        lastSearch = "";
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        flSearch.setVisibility(View.GONE);
    }

    //добавить свободную позицию

    public void onAddFreePositionClicked(){
        intf.onAddFreePosition();
    }

    //поиск

    public void onSearchClicked(){
        showSearch();
    }

    /** Whether the path's last level is the search entry, below the root. */
    private static boolean endsWithSearch(List<Product> path){
        return path.size()>1 && SEARCH_CATEGORY_ID.equals(path.get(path.size() - 1).getId());
    }

    /**
     * Search mode is defined by flSearch being visible; this returns false once the view fields
     * have been released.
     */
    public boolean isSearchModeEnabled(){
        return flSearch != null && flSearch.getVisibility() == View.VISIBLE;
    }

    // the keyboard is treated as shown when it covers more than 15% of the screen height
    private void keyboardChangeVisibilityDetect(){
        flMain.getViewTreeObserver().
                addOnGlobalLayoutListener
                        (keyboardListener = new ViewTreeObserver.
                                OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect r = new Rect();
                                flMain.
                                        getWindowVisibleDisplayFrame(r);
                                int screenHeight =
                                        flMain.
                                                getRootView().
                                                getHeight();
                                // Height of the part of the root view below the visible window
                                // frame. For example, a 2000 px root view with a visible frame
                                // ending at 1200 gives 800 px, which is more than 300 px (15%), so
                                // the keyboard counts as shown.
                                int keypadHeight =
                                        screenHeight - r.bottom;
                                keyboardVisibilityChanged(keypadHeight > screenHeight * 0.15);
                            }
                        });
    }

    private void keyboardVisibilityChanged(boolean visible){
        if(flSearch == null) return;
        // Hides the bottom button row while the keyboard is shown and restores it when the
        // keyboard is hidden; returns early when flSearch is null, after the views are released.
        Utils.setVisibility(llbottomButtons,!visible);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills catalogController before init runs from the view binding.
        DaggerUtils.injectDependencies(context, this);
    }

    /**
     * Returns early when context is not yet available. fBasket and both adapters must exist before
     * the saved path is restored, because updatePath and getCatalog use catalogAdapter.
     */
    public void init() {
        if(context==null)return;
        keyboardChangeVisibilityDetect();
        flSearch.setVisibility(View.GONE);

        fBasket =(FBasket) getChildFragmentManager().findFragmentById(R.id.fBasket);
        fBasket.setIntf(new FBasket.FBasketIntf() {
            @Override
            public void onPayBtnClicked() {
                intf.onPayBtnClicked();
            }

            @Override
            public void onBasketOpen() {
                fabFreePosition.setVisibility(View.GONE);
            }

            @Override
            public void onBasketClosed() {
                fabFreePosition.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDiscountBtnClicked() {
                intf.onDiscountBtnClicked();
            }
        });

        // Restores the breadcrumb saved in onStop. When nothing is stored, the path starts as a
        // single root entry that has only a name, and its id is used as the parent when its
        // children are loaded.
        List<Product> path = DataHelper.getCatalogHistory(context);

        if(path == null){
            path = new ArrayList<>();
            Product productRoot = new Product();
            productRoot.setName("Каталог");
            path.add(productRoot);
        }

        pathAdapter = new PathAdapter(context, path, new PathAdapter.PathAdapterIntf() {
            @Override
            public void onItemClicked(int indx) {
                // Index 0 is the root: leave search, hide the path bar, trim the path and load the
                // top-level products, which have a null parent.
                if(indx==0){
                    onCloseSearchBtnClicked();
                    flPath.setVisibility(View.GONE);
                    pathAdapter.backToPosition(0);
                    catalogAdapter.updateProducts(RealmHelper.getProducts(realm,null));
                }else {
                    String catalogId = pathAdapter.getProduct(indx).getId();
                    // The search entry has no category children of its own, so clicking it is
                    // ignored.
                    if(SEARCH_CATEGORY_ID.equals(catalogId))return;
                    pathAdapter.backToPosition(indx);
                    catalogAdapter.updateProducts(RealmHelper.getProducts(realm,catalogId));
                }
            }
        });

        catalogAdapter = new CatalogAdapter(context, realm, catalogs, basketController, new CatalogAdapter.CatalogAdapterIntf() {
            @Override
            public void onAddProduct(int indx, double quantity) {
                basketController.addProduct(catalogAdapter.getProduct(indx),quantity);
            }

            @Override
            public void onAddProduct(Product mainProduct, List<Product> subProducts, double quantity) {
                fabFreePosition.setVisibility(View.VISIBLE);

                // Writes the chosen main product and ingredients onto basketController's last
                // updated line, then sets its quantity; showModificationsDialog's callback makes
                // the same three calls.
                basketController.getLastUpdatedProduct().updateSubproduct(mainProduct);
                basketController.getLastUpdatedProduct().updateIngredients(subProducts);
                basketController.updateEditingProduct(quantity);
                lastSelectedProductIndx = -1;
            }

            @Override
            public void onCategoryClicked(int indx) {
                fabFreePosition.setVisibility(View.VISIBLE);
                // Wraps the clicked category as a path entry, appends it to the breadcrumb and
                // shows its children.
                Product product = new Product(catalogAdapter.getProduct(indx),0);
                pathAdapter.getInside(product);
                updatePath(product);
            }

            @Override
            public void onProductClicked(DBProduct product, int indx) {
                fabFreePosition.setVisibility(View.VISIBLE);
                // Remembers the clicked row before handing the product to the basket controller.
                lastSelectedProductIndx = indx;
                basketController.tryModifyProduct(product);
            }
        });

        rvPath.setHasFixedSize(true);
        rvPath.setLayoutManager(new LinearLayoutManagerWithSmoothScrollerHorizontal(context));
        rvPath.setAdapter(pathAdapter);

        rvCatalog.setHasFixedSize(true);
        rvCatalog.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
        rvCatalog.setAdapter(catalogAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh returns the path to the root before catalogController reloads;
                // the spinner stops and the list is redrawn when OnFinishLoading arrives.
                flPath.setVisibility(View.GONE);
                pathAdapter.backToPosition(0);
                catalogController.refreshCatalog(context);
            }
        });

        flPath.setVisibility(View.GONE);
        // A saved path that ends in the search entry is cut back to the root. A deeper path then
        // shows its last category, and otherwise the top-level tree is built by getCatalog.
        if(endsWithSearch(path))pathAdapter.backToPosition(0);
        if(pathAdapter.getProducts().size()>1)updatePath(path.get(path.size() - 1));
        else catalogAdapter.updateProducts(getCatalog());

        // Posting to the main looper runs tryRefresh after the current setup pass has finished.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                tryRefresh();
            }
        });
    }

    /**
     * Shows the path bar, scrolls it to its end and loads the children of the given entry; callers
     * update pathAdapter first.
     */
    private void updatePath(Product product){
        flPath.setVisibility(View.VISIBLE);
        rvPath.smoothScrollToPosition(pathAdapter.getItemCount());
        catalogAdapter.updateProducts(RealmHelper.getProducts(realm,product.getId()));
    }

    /**
     * Follows parent links until a product has an empty parentId. Started at 0, a top-level
     * product returns 0, its child returns 1 and a grandchild returns 2.
     */
    private int getCatalogLevel(DBProduct product,int level){
        if(TextUtils.isEmpty(product.getParentId()))return level;
        else return getCatalogLevel(RealmHelper.getProductById(realm,product.getParentId()),level+1);
    }

    /**
     * Search polling timer. showSearch replaces it, onCloseSearchBtnClicked and onPause cancel it,
     * and onResume restarts it while search is visible.
     */
    protected Timer timer;

    /**
     * Called by the timer once a second. An empty box or unchanged text is skipped, so each change
     * of text triggers one search; FCatalog_ posts the body to the UI thread.
     */
    protected void trySearch(){
        if(etSearch == null)return;
        String searchStr = etSearch.getText().toString();
        if(TextUtils.isEmpty(searchStr))return;
        if(searchStr.equals(lastSearch))return;
        search(searchStr);
        lastSearch = searchStr;
    }

    /**
     * Replaces the whole breadcrumb with the root plus the search entry, then lists the Realm
     * matches for the lowercased text.
     */
    public void search(String string){

        Product rootProduct = new Product();
        rootProduct.setName("Каталог");

        Product searchCategory = new Product();
        searchCategory.setId(SEARCH_CATEGORY_ID);
        searchCategory.setName("Поиск");

        ArrayList<Product> searchPath = new ArrayList<>();
        searchPath.add(rootProduct);
        searchPath.add(searchCategory);

        pathAdapter.setPath(searchPath);
        flPath.setVisibility(View.VISIBLE);
        rvPath.smoothScrollToPosition(pathAdapter.getItemCount());
        catalogAdapter.updateProducts(RealmHelper.searchProduct(realm,string.toLowerCase()));
    }

    /**
     * Any old timer is cancelled first so that only one poller runs. The first tick fires
     * immediately and later ticks follow every second.
     */
    protected void showSearch(){
        flSearch.setVisibility(View.VISIBLE);
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        TimerTask hourlyTask = new TimerTask () {
            @Override
            public void run () {
                try {
                    trySearch();
                }catch (Exception e){
                }

            }
        };
// schedule the task to run starting now and then every second
        timer.schedule(hourlyTask, 0l, 1000);
        // The box is made focusable before focus is requested, so the keyboard opens on it.
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();

        showKeyboard(etSearch);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused; onResume calls showSearch again, which creates a new timer.
        if(timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isSearchModeEnabled())showSearch();
    }

    @Override
    public void onDestroyView() {
        // Drops the keyboard layout listener when the activity is still attached, and forgets the
        // reference in either case.
        if(keyboardListener != null && getActivity() != null)getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        keyboardListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the static dialog reference that showModificationsDialog keeps across instances.
        ingredientsDialog = null;
        super.onDestroy();
    }

    //events

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        // Saves the current breadcrumb, which init reads back the next time the view is set up.
        DataHelper.setCatalogHistory(context,pathAdapter.getProducts());

        super.onStop();
    }

    public void onEvent(OnNewBarcodeScanned event){
        // Looks up the scanned barcode in Realm; an unknown code adds nothing.
        DBProduct product = RealmHelper.getProductByBarcode(realm,event.barcode);
        if(product != null)basketController.tryAddProduct(product);
    }

    public void onEvent(OnEditProductModificators event){
        // Hides the free-position button while the modifier dialog is open; the dialog's
        // onAddProduct shows it again.
        fabFreePosition.setVisibility(View.GONE);
        showModificationsDialog();
    }

    private void showModificationsDialog(){
        // Only one dialog is shown at a time: one still held in the static field is dismissed
        // before the new one is built.
        if(ingredientsDialog != null)ingredientsDialog.dismiss();
        ingredientsDialog = IngredientsDialog_.builder().build();
        ingredientsDialog.setIntf(new IngredientsDialog.IngredientsDialogIntf() {
            @Override
            public void onAddProduct(Product mainProduct, List<Product> subProducts, double quantity) {
                fabFreePosition.setVisibility(View.VISIBLE);

                basketController.getLastUpdatedProduct().updateSubproduct(mainProduct);
                basketController.getLastUpdatedProduct().updateIngredients(subProducts);
                basketController.updateEditingProduct(quantity);
            }
        });
        // The dialog is loaded with basketController's last updated line, which its onAddProduct
        // callback then edits.
        ingredientsDialog.updateProduct(realm,basketController.getLastUpdatedProduct());
        ingredientsDialog.show(getFragmentManager(),"IngredientsDialog");
    }

    /**
     * Redraws whichever level is showing after a reload. A search with remembered text is rerun, a
     * real category path reloads its last entry, and anything else rebuilds the top-level tree;
     * that includes the root or a search level with no text.
     */
    public void onEvent(OnFinishLoading event){
        swipeRefreshLayout.setRefreshing(false);
        List<Product> curPath = pathAdapter.getProducts();
        boolean searchShown = endsWithSearch(curPath);
        if(searchShown && !TextUtils.isEmpty(lastSearch))search(lastSearch);
        else if(curPath.size()>1 && !searchShown)updatePath(curPath.get(curPath.size() - 1));
        else catalogAdapter.updateProducts(getCatalog());
    }

    public void onEvent(OnCatalogToTop event){
    }

    /**
     * Builds a new flat list of the top-level items, with the children of a category inserted
     * right after it when the adapter reports that category as selected at that depth.
     */
    private List<DBProduct> getCatalog(){
        catalogs = new ArrayList<>();

        updateCatalogChilds(null,0);

        return catalogs;
    }

    private void updateCatalogChilds(String catId,int level){
        List<DBProduct> items = RealmHelper.getProducts(realm,catId);
        for(DBProduct product: items){
            // Type 0 items are treated as categories, and recursion goes one level deeper only
            // into the category returned by getSelectedCategory(level). With top-level A and B as
            // categories, P as a product and A selected at level 0, the list is A, A's children,
            // B, P. isValid skips a selected object that Realm no longer holds.
            if(product.getType() == 0){
                catalogs.add(product);
                DBProduct selectedCategory = catalogAdapter.getSelectedCategory(level);
                if(selectedCategory != null && selectedCategory.isValid() && selectedCategory.getId().equals(product.getId()))updateCatalogChilds(product.getId(),level + 1);
            }else catalogs.add(product);
        }
    }

    public void onEvent(OnBasketUpdated event){
        // Redraws the rows only when a session key is present.
        if(!TextUtils.isEmpty(Global.getSessionKey(context)))catalogAdapter.notifyDataSetChanged();
    }

    public void tryRefresh(){
        // A catalog refresh takes priority; server orders are refreshed only when the catalog does
        // not need updating.
        if(DataHelper.isNeedUpdateCatalog(context))catalogController.refreshCatalog(context);
        else if (DataHelper.isNeedUpdateOrders(context))orderController.refreshServerOrders(context);
    }
}
