/*
 * Keeps the register toolbar's selection in step with the screen: catalog, orders, or the menu
 * inherited from FBaseToolbar. Clicks and EventBus events change activeBtn, post
 * OnToolbarMenuCatalogSelected or OnOrdersClicked so other components switch content, and
 * highlight the button through activateView. Leaving MENU for another button goes through
 * toggleMenu, which hides the menu and may restore historyBtn. OnToolbarDeselectAll stores the
 * active button in lastSelectedBtn so that OnShowLastSelected can reselect it. onInit sets the
 * orders badge and selects the catalog unless orders or the menu is already active.
 */
package com.melnenia.ui.fragments.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.eventbus_events.OnToolbarMenuCatalogSelected;
import com.melnenia.eventbus_events.basket.OnShowCatalogRequest;
import com.melnenia.eventbus_events.orders.OnOrdersClicked;
import com.melnenia.eventbus_events.orders.OnOrdersUpdated;
import com.melnenia.eventbus_events.toolbar.OnShowLastSelected;
import com.melnenia.eventbus_events.toolbar.OnToolbarDeselectAll;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.fragments.Base.FBaseToolbar;

import de.greenrobot.event.EventBus;

public class FRegisterToolbar extends FBaseToolbar {

        // VIEW
        protected Button btnCatalog;
        protected Button btnOrder;
        protected TextView tvOrdersCount;

        public void onCatalogBtnClicked() {
            toggleCatalog(false);
        }

        /**
         * Reselecting CATALOG does nothing. Coming from MENU, activeBtn is changed before
         * toggleMenu so that it takes the hide branch; show_basket travels in the posted event.
         */
        private void toggleCatalog(boolean show_basket) {
            if (activeBtn != null && activeBtn.equals(ToolbarBtn.CATALOG)) { return; }
            if(activeBtn != null && activeBtn.equals(ToolbarBtn.MENU)) {
                activeBtn = ToolbarBtn.CATALOG;
                toggleMenu();
            } else {
                activeBtn = ToolbarBtn.CATALOG;
            }

            EventBus.getDefault().post(new OnToolbarMenuCatalogSelected(show_basket));
            activateView(btnCatalog);
        }

        @Override
        protected void toggleMenu() {
            if(vmMenu == null) { return; }

            // Needs activeBtn set, since equals is called on it. MENU shows the menu after hiding
            // the soft keyboard; any other value hides the menu, refreshes notifications and may
            // restore historyBtn.
            if(activeBtn.equals(ToolbarBtn.MENU)) {
                ((BaseFragmentActivity) context).hideKeyboard();
                vmMenu.showMenu();
            } else {
                vmMenu.hideMenu();
                updateNotify();
                activateHistoryBtn();
            }
        }

        private void activateHistoryBtn() {
            // With no historyBtn, nothing stays highlighted; the caller may highlight its own
            // button afterwards, as onOrderBtnClicked does.
            if(historyBtn == null) {
                activateView(null);
                return;
            }

            // Acts only when activeBtn is NONE; e.g. switching from MENU to ORDER keeps ORDER,
            // because activeBtn is already ORDER when this runs.
            if(!activeBtn.equals(ToolbarBtn.NONE)) {
                return;
            }

            switch (historyBtn) {
                case CATALOG:
                    activeBtn = historyBtn;
                    activateView(btnCatalog);
                    break;
                case ORDER:
                    activeBtn = historyBtn;
                    activateView(btnOrder);
                    break;
                default:
                    break;
            }
        }

        /**
         * Mirrors toggleCatalog for the orders button, posting OnOrdersClicked instead and
         * carrying no basket flag.
         */
        public void onOrderBtnClicked() {
            if(activeBtn != null && activeBtn.equals(ToolbarBtn.ORDER)) { return; }

            if(activeBtn != null && activeBtn.equals(ToolbarBtn.MENU)) {
                activeBtn = ToolbarBtn.ORDER;
                toggleMenu();
            } else {
                activeBtn = ToolbarBtn.ORDER;
            }

            EventBus.getDefault().post(new OnOrdersClicked());
            activateView(btnOrder);
        }

        /**************** EVENT BUS METHODS ****************/
        public void onEvent(OnToolbarDeselectAll ev) {
            // A null activeBtn does not overwrite lastSelectedBtn, so repeated deselects keep the
            // first button that was saved.
            if (activeBtn != null) {
                lastSelectedBtn = activeBtn;
            }
            activeBtn = null;
            activateView(null);
        }

        public void onEvent(OnShowLastSelected ev) {
            // Reselects the saved button and posts its selection event again; the catalog case
            // uses the event's no-argument constructor.
            switch(lastSelectedBtn) {
                case CATALOG:
                    activeBtn = lastSelectedBtn;
                    EventBus.getDefault().post(new OnToolbarMenuCatalogSelected());
                    activateView(btnCatalog);
                    break;
                case ORDER:
                    activeBtn = lastSelectedBtn;
                    EventBus.getDefault().post(new OnOrdersClicked());
                    activateView(btnOrder);
                    break;
                case NONE:
                    // activeBtn takes historyBtn, or NONE if unset, before toggleMenu. The menu is
                    // shown only when historyBtn is MENU.
                    activeBtn = historyBtn != null ? historyBtn : ToolbarBtn.NONE;
                    toggleMenu();
                    break;
                default:
                    break;
            }
        }

        /**
         * Refreshes the badge whenever orders change, using the count that orderController holds
         * at that point.
         */
        public void onEvent(OnOrdersUpdated ev) {
            updateOrdersNum();
        }

        public void onEvent(OnShowCatalogRequest ev) {
            // Lets other components select the catalog, passing along their showBasket flag.
            toggleCatalog(ev.showBasket);
        }
        /**************** EVENT BUS METHODS ****************/

        private void updateOrdersNum () {
            // The badge shows the count only when it is above zero: three orders show "3", while
            // zero hides the view.
            int num = orderController.getOrders().size();

            if(num > 0) {
                tvOrdersCount.setVisibility(View.VISIBLE);
                tvOrdersCount.setText(String.valueOf(num));
            } else {
                tvOrdersCount.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onInit() {
            updateOrdersNum();

            // vPrev is preset to btnOrder before any activateView call in this method.
            vPrev = btnOrder;
            // MENU leaves the selection alone, and ORDER is re-highlighted without posting. Null
            // or any other value goes to toggleCatalog(false), which returns at once when
            // activeBtn is already CATALOG, without posting or highlighting.
            if(activeBtn != null) {
                switch (activeBtn) {
                    case ORDER:
                        activateView(btnOrder);
                        break;
                    case MENU:
                        break;
                    default:
                        toggleCatalog(false);
                        break;
                }
            } else {
                toggleCatalog(false);
            }
        }
}
