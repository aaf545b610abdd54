/*
 * Drives the register screen's toolbar: two tabs (catalog and orders), an order counter, a
 * notification badge on the menu button, a loading indicator and a new-order button that
 * highlights while pressed. lastTabId holds the highlighted tab's view id, with -1 meaning not yet
 * set and 0 meaning none highlighted. updateTabBtn repaints the tab row and reports whether the
 * tab changed, and that result decides whether the host set through setIntf is told to switch
 * content. Outside changes arrive as EventBus events while the fragment is started, and both tab
 * ids survive recreation through the saved-instance bundle. init() dereferences the widgets, so it
 * must run after they are bound.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.entities.Order;
import com.melnenia.eventbus_events.OnPrinterConnectionChangedEvent;
import com.melnenia.eventbus_events.catalog.OnCatalogBack;
import com.melnenia.eventbus_events.catalog.OnCatalogNavigate;
import com.melnenia.eventbus_events.catalog.OnCatalogSelected;
import com.melnenia.eventbus_events.chpu.OnFinishSocketConnecting;
import com.melnenia.eventbus_events.orders.OnOrdersUpdated;
import com.melnenia.eventbus_events.subscribe.OnSubscribeUpdateEvent;
import com.melnenia.eventbus_events.toolbar.OnShowLastSelected;
import com.melnenia.eventbus_events.toolbar.OnToolbarDeselectAll;
import com.melnenia.eventbus_events.toolbar.OnToolbarLoading;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.UiHelper;

import de.greenrobot.event.EventBus;

public class TFToolbar
        extends BaseFragment
        implements View.OnTouchListener {
    /**
     * Bundle keys under which lastTabId and backStackTabId are saved and restored.
     */
    private static final String KEY_LAST_TAB_ID = "KEY_LAST_TAB_ID";
    private static final String KEY_BACK_STACK_TAB_ID = "KEY_BACK_STACK_TAB_ID";

    /**
     * Widgets that the methods below use; nothing in this class assigns them. init, updateTabBtn
     * and updateOrdersNum use them without null checks, while updateNotify checks tvMenuNotify.
     */
    protected TextView tvMenuNotify;
    protected ImageView ivMenuBtn;
    protected TextView tvCatalogHeader;
    protected TextView tvOrdersCount;
    protected TextView tvOrdersHeader;
    protected FrameLayout flbtnNewOrderShadow;
    protected Button btnNewOrder;
    protected FrameLayout flOrders;
    protected FrameLayout flCatalog;
    protected View vLoading;
    protected View vShadowBasket;
    protected View vBtnNewOrderLine;
    protected View vBtnNewOrderShadow;
    protected LinearLayout llNewOrderBtns;
    protected View vShadowCatalog;
    protected View vShadowOrders;
    protected View vLineOrders;
    protected View vLineCatalog;

    /**
     * View id of the highlighted tab: R.id.flCatalog, R.id.flOrders, 0 when all are deselected, or
     * -1 before init has chosen one.
     */
    private int lastTabId = -1;
    /**
     * Tab remembered by OnToolbarDeselectAll and reselected by OnShowLastSelected; it stays 0
     * until the first deselect.
     */
    private int backStackTabId = 0;
    /**
     * Host callbacks; setIntf must be called before any tab tap or OnShowLastSelected event, since
     * those call it without a null check.
     */
    private FToolbarIntf intf;
    /**
     * True when the catalog is at its top level, which picks the catalog icon for its tab; false
     * shows the back icon instead.
     */
    private boolean isCatalogOnTop = false;

    public TFToolbar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation both ids come back from the bundle, so init takes its restored branch
        // whenever the saved lastTabId was anything but -1.
        if (savedInstanceState != null) {
            lastTabId = savedInstanceState.getInt(KEY_LAST_TAB_ID);
            backStackTabId = savedInstanceState.getInt(KEY_BACK_STACK_TAB_ID);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAST_TAB_ID, lastTabId);
        outState.putInt(KEY_BACK_STACK_TAB_ID, backStackTabId);
    }

    public void onMenuBtnClick() {
        intf.onMenuClick();
    }

    /**
     * When the catalog tab is newly selected, the host switches to it. When it was already
     * selected, updateTabBtn returns false and the tap is posted as OnCatalogBack instead, e.g.
     * the first tap opens the catalog and the second steps back.
     */
    public void onCatalogBtnClick() {
        if (updateTabBtn(flCatalog.getId())) {
            intf.onCatalogBtnClick();
        } else {
            EventBus.getDefault().post(new OnCatalogBack());
        }
    }

    public void onOrdersBtnClick() {
        // A tap on the orders tab while it is already selected does nothing.
        if (updateTabBtn(flOrders.getId()))
            intf.onOrdersBtnClick();
    }

    /**
     * Only stores the flag; the icon changes on the next updateTabBtn or updateCatalogBtn call.
     */
    public void setCatalogTop(boolean isTop) {
        isCatalogOnTop = isTop;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; onStop unregisters before calling
        // super.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(OnShowLastSelected event) {
        // Any remembered tab other than orders, including 0, opens the catalog; the remembered id
        // is then highlighted as it stands.
        if (backStackTabId != R.id.flOrders) {
            intf.onCatalogBtnClick();
        } else {
            intf.onOrdersBtnClick();
        }
        updateTabBtn(backStackTabId);
    }

    public void onEvent(OnFinishSocketConnecting event) {
        updateNotify();
    }

    public void onEvent(OnPrinterConnectionChangedEvent event) {
        updateNotify();
    }

    public void onEvent(OnSubscribeUpdateEvent event) {
        updateNotify();
    }

    /**
     * The badge is shown when either condition holds and hidden otherwise. The divisor is the
     * number of seconds in a day, so the expiration is compared in days: 259200 gives 3, which is
     * under 4 and shows the badge, while 345600 gives 4 and does not. The null check lets events
     * call this before the widgets are bound.
     */
    protected void updateNotify() {
        boolean needToShowNotification = false;
        if (Global.getCloudPrintEnabled(context) && !socketController.isOnline()) // при работе с облаком и отсутствии соединения
            needToShowNotification = true;
        if (printerController.isFiscalPrinterConnected(context) && DataHelper.getAccessExpiration(context) / (24L * 60 * 60) < 4) // при работе с фискальным и закончающейся подпиской/пробным периодом (менее 4 дней)
            needToShowNotification = true;
        if (tvMenuNotify != null)
            tvMenuNotify.setVisibility(needToShowNotification ? View.VISIBLE : View.GONE);
    }

    public void onEvent(OnOrdersUpdated event) {
        updateOrdersNum();
    }

    public void onEvent(OnToolbarDeselectAll event) {
        // Remembers the current tab before clearing the highlight, so OnShowLastSelected can
        // restore it; passing 0 to updateTabBtn reaches the default case and greys both tabs.
        backStackTabId = lastTabId;

        updateTabBtn(0);
    }

    public void onEvent(OnCatalogSelected event) {
        onCatalogBtnClick();
    }

    public void onEvent(OnCatalogNavigate event) {
        isCatalogOnTop = event.isTop;
        updateCatalogBtn();
    }

    public void onEvent(OnToolbarLoading event) {
        vLoading.setVisibility(event.isLoading ? View.VISIBLE : View.GONE);
    }

    private void updateOrdersNum() {
        // The count comes from the controller's current order list, and zero hides the counter
        // rather than showing 0.
        int num = orderController.getOrders().size();

        if (num > 0) {
            tvOrdersCount.setVisibility(View.VISIBLE);
            tvOrdersCount.setText(String.valueOf(num));
        } else
            tvOrdersCount.setVisibility(View.GONE);
    }

    public void init() {
        // Without a context nothing is set up.
        if (context == null)
            return;

        updateOrdersNum();
        updateNotify();

        // A fresh start selects the catalog tab. After a restore, lastTabId is reset to -1 first
        // so that updateTabBtn(0) cannot return early when the saved value was already 0, and the
        // tabs always repaint as deselected.
        if (lastTabId == -1) {
            updateTabBtn(flCatalog.getId());
        } else {
            lastTabId = -1;
            updateTabBtn(0);
        }

        // All three new-order views share onTouch, so a press on any of them highlights the button
        // and can start an order.
        btnNewOrder.setOnTouchListener(this);
        flbtnNewOrderShadow.setOnTouchListener(this);
        llNewOrderBtns.setOnTouchListener(this);
    }

    private void onNewOrderBtnClicked() {
        // A new order starts by handing an empty Order to the basket controller.
        Order order = new Order();
        basketController.updateBasket(order, context);
    }

    private void unhighlightNewOrderBtn() {
        btnNewOrder.setBackgroundResource(R.drawable.gradient_black8_top);
        vBtnNewOrderShadow.setVisibility(View.VISIBLE);
    }

    private void highlightNewOrderBtn() {
        btnNewOrder.setBackgroundResource(R.drawable.gradient_black16_top);
        vBtnNewOrderShadow.setVisibility(View.GONE);
    }

    /**
     * Returns false without touching any view when tab equals lastTabId. Otherwise it stores the
     * tab and repaints: the selected tab gets its dark icon, black text, gradient background and
     * no shadow, while the other is greyed with a transparent background and its shadow shown. Any
     * id other than the two tabs greys both.
     */
    private boolean updateTabBtn(int tab) {
        if (this.lastTabId == tab) {
            return false;
        }
        lastTabId = tab;

        switch (lastTabId) {
            case R.id.flCatalog:
                if (isCatalogOnTop)
                    ResourseUtils.updateDrawableLeft(context, R.drawable.ic_catalog, tvCatalogHeader);
                else
                    ResourseUtils.updateDrawableLeft(context, R.drawable.ic_back, tvCatalogHeader);
                tvCatalogHeader.setTextColor(ResourseUtils.getColor(context, R.color.black_text));
                ResourseUtils.updateDrawableLeft(context, R.drawable.ic_orders_grey, tvOrdersHeader);
                tvOrdersHeader.setTextColor(ResourseUtils.getColor(context, R.color.grey_text));

                flCatalog.setBackgroundResource(R.drawable.gradient_black8_top);
                flOrders.setBackgroundColor(ResourseUtils.getColor(context, R.color.transparent));

                vShadowCatalog.setVisibility(View.GONE);
                vShadowOrders.setVisibility(View.VISIBLE);
                break;
            case R.id.flOrders:
                if (isCatalogOnTop)
                    ResourseUtils.updateDrawableLeft(context, R.drawable.ic_catalog_grey, tvCatalogHeader);
                else
                    ResourseUtils.updateDrawableLeft(context, R.drawable.ic_back_grey, tvCatalogHeader);
                tvCatalogHeader.setTextColor(ResourseUtils.getColor(context, R.color.grey_text));
                ResourseUtils.updateDrawableLeft(context, R.drawable.ic_orders, tvOrdersHeader);
                tvOrdersHeader.setTextColor(ResourseUtils.getColor(context, R.color.black_text));

                flOrders.setBackgroundResource(R.drawable.gradient_black8_top);
                flCatalog.setBackgroundColor(ResourseUtils.getColor(context, R.color.transparent));

                vShadowCatalog.setVisibility(View.VISIBLE);
                vShadowOrders.setVisibility(View.GONE);
                break;
            default:
                ResourseUtils.updateDrawableLeft(context, R.drawable.ic_catalog_grey, tvCatalogHeader);
                tvCatalogHeader.setTextColor(ResourseUtils.getColor(context, R.color.grey_text));
                ResourseUtils.updateDrawableLeft(context, R.drawable.ic_orders_grey, tvOrdersHeader);
                tvOrdersHeader.setTextColor(ResourseUtils.getColor(context, R.color.grey_text));

                flOrders.setBackgroundColor(ResourseUtils.getColor(context, R.color.transparent));
                flCatalog.setBackgroundColor(ResourseUtils.getColor(context, R.color.transparent));

                vShadowCatalog.setVisibility(View.VISIBLE);
                vShadowOrders.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    /**
     * Refreshes only the catalog icon for the current tab after isCatalogOnTop changes; with no
     * tab highlighted (0 or -1) no case matches and nothing changes.
     */
    public void updateCatalogBtn() {
        switch (lastTabId) {
            case R.id.flCatalog:
                if (isCatalogOnTop)
                    ResourseUtils.updateDrawableLeft(context, R.drawable.ic_catalog, tvCatalogHeader);
                else
                    ResourseUtils.updateDrawableLeft(context, R.drawable.ic_back, tvCatalogHeader);
                break;
            case R.id.flOrders:
                if (isCatalogOnTop)
                    ResourseUtils.updateDrawableLeft(context, R.drawable.ic_catalog_grey, tvCatalogHeader);
                else
                    ResourseUtils.updateDrawableLeft(context, R.drawable.ic_back_grey, tvCatalogHeader);
                break;
        }
    }

    public void setIntf(FToolbarIntf intf) {
        this.intf = intf;
    }

    /**
     * Same visibility switch that the OnToolbarLoading event performs.
     */
    public void highlightLoading(boolean highlight) {
        vLoading.setVisibility(highlight ? View.VISIBLE : View.GONE);
    }

    public void onLoadingViewClicked() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MOVE is ignored. ACTION_UP creates an order only when the finger lifts inside the
        // view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                highlightNewOrderBtn();
                break;
            case MotionEvent.ACTION_CANCEL:
                unhighlightNewOrderBtn();
                break;
            case MotionEvent.ACTION_UP:
                unhighlightNewOrderBtn();
                if (UiHelper.isInside(v, event))
                    onNewOrderBtnClicked();
                break;
        }
        // Returning true consumes every event, which keeps ACTION_UP and ACTION_CANCEL coming to
        // this listener after ACTION_DOWN.
        return true;
    }

    /**
     * Callbacks the host implements to switch the main content or open the menu.
     */
    public interface FToolbarIntf {
        abstract void onOrdersBtnClick();

        abstract void onCatalogBtnClick();

        abstract void onMenuClick();
    }
}
