/*
 * Side navigation drawer for the register screen. It shows the signed-in user, company, trade
 * point and app version, plus a list of menu entries that depends on printer state. init fills the
 * header and builds the MenuAdapter, whose click callback maps each string resource id to one
 * FMenuIntf method on the host-supplied listener. While started, the fragment listens on the
 * default EventBus: it rebuilds the list on socket, printer and subscription events, and toggles a
 * loading overlay on menu disable/enable events. Whether the drawer was open survives recreation:
 * onSaveInstanceState writes it, onCreate reads it into needShowMenu, and init acts on it.
 */
package com.melnenia.ui.fragments.register;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.entities.PrinterType;
import com.melnenia.eventbus_events.Menu.OnMenuDisable;
import com.melnenia.eventbus_events.Menu.OnMenuEnable;
import com.melnenia.eventbus_events.OnCancelLoading;
import com.melnenia.eventbus_events.OnPrinterConnectionChangedEvent;
import com.melnenia.eventbus_events.catalog.OnCatalogSelected;
import com.melnenia.eventbus_events.chpu.OnFinishSocketConnecting;
import com.melnenia.eventbus_events.subscribe.OnSubscribeUpdateEvent;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.MenuAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TFMenu extends BaseFragment {

    /**
     * Bundle key under which the drawer's open state is saved and restored.
     */
    private static final String KEY_MENU_OPENED = "is_menu_opened";

    /**
     * Set from the saved state in onCreate and read by init to reopen the drawer with the slide-in
     * instead of only refreshing the list; defaults to false, so a fresh fragment starts closed.
     */
    private boolean needShowMenu = false;

    /**
     * Receiver of menu item clicks; while it is null the adapter callback in init ignores every
     * click.
     */
    private FMenuIntf intf;

    /**
     * User details panel, shown by onUserClicked and hidden by onUserInfoClicked and
     * onReturnToCatalogClicked.
     */
    protected FrameLayout flUserInfo;

    public void setIntf(final FMenuIntf intf) {
        this.intf = intf;
    }

    public void onUserClicked() {
        flUserInfo.setVisibility(View.VISIBLE);
    }

    public void onUserInfoClicked() {
        flUserInfo.setVisibility(View.GONE);
    }

    /**
     * These view fields are assigned from the layout by the subclass in onViewChanged before it
     * calls init, and stay null until then.
     */
    protected RecyclerView rvMenu;
    protected LinearLayout llMenu;
    protected FrameLayout flLoading;
    protected TextView tvUserName;
    protected TextView tvLogin;
    protected TextView tvCompanyName;
    protected TextView tvSalePointHeader;
    protected TextView tvSalePoint;
    protected TextView tvAppVersion;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null on first creation, leaving needShowMenu at false.
        if (savedInstanceState != null) {
            needShowMenu = savedInstanceState.getBoolean(KEY_MENU_OPENED);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only VISIBLE counts as open; GONE or INVISIBLE are saved as closed.
        outState.putBoolean(KEY_MENU_OPENED, llMenu.getVisibility() == View.VISIBLE);
    }

    /**
     * hideMenu only starts the slide-out, so both events below are posted while the drawer is
     * still animating; it becomes GONE when the animation ends.
     */
    public void onReturnToCatalogClicked() {
        flUserInfo.setVisibility(View.GONE);
        hideMenu();

        //сбрасываем состояние отложенных загрузок
        EventBus.getDefault().post(new OnCancelLoading());

        //показываем каталог
        EventBus.getDefault().post(new OnCatalogSelected());
    }

    protected MenuAdapter menuAdapter;

    /**
     * Fills the drawer once its views are bound; with no context attached it returns at once and
     * leaves every view unfilled.
     */
    public void init() {
        if (context == null) {
            return;
        }

        rvMenu.setHasFixedSize(true);
        rvMenu.setLayoutManager(new WrapContentLinearLayoutManager(context));

        // Starts closed; the last step of init either opens it through showMenu or only refreshes
        // the items.
        llMenu.setVisibility(View.GONE);

        // If the app's own package lookup fails, the version label stays empty and the error is
        // only printed.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            tvAppVersion.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvUserName.setText(Global.getUser(context).getName());
        tvLogin.setText(Global.getUser(context).getName());
        tvCompanyName.setText(Global.getCompanyName(context));

        // A trade point with a null or empty name hides the header label and clears the value
        // field.
        if (TextUtils.isEmpty(Global.getTradePoint(context).getName())) {
            tvSalePointHeader.setVisibility(View.GONE);
            tvSalePoint.setText("");
        } else {
            tvSalePointHeader.setVisibility(View.VISIBLE);
            tvSalePoint.setText(Global.getTradePoint(context).getName());
        }

        // Starts with an empty list; entries come only from updateMenu.
        menuAdapter = new MenuAdapter(
            context,
            new ArrayList<>(),
            new MenuAdapter.MenuAdapterIntf() {
                @Override
                public void onItemClicked(int menuItem) {

                    if (intf == null) {
                        return;
                    }

                    switch (menuItem) {
                        case R.string.menu_reports:
                            intf.onReportsClicked();
                            break;
                        case R.string.menu_payments_list:
                            intf.onPaymentsClicked();
                            break;
                        case R.string.menu_printer_settings:
                            intf.onPrinterSettingsClicked();
                            break;
                        case R.string.menu_subscribe:
                            intf.onSubscribeClicked();
                            break;
                        case R.string.menu_lifehub_settings:
                            intf.onLifeHubSettingsClicked();
                            break;
                        case R.string.menu_app_settings:
                            intf.onAppSettingsClicked();
                            break;
                        case R.string.menu_cash_printer_settings:
                            intf.onCashPrinterSettingsClicked();
                            break;
                        case R.string.menu_cloud_print:
                            intf.onCloudPrintSettingsClicked();
                            break;
                        case R.string.menu_select_terminal_type:
                            intf.onSelectTerminalType();
                            break;
                        case R.string.menu_help:
                            intf.onHelpClicked();
                            break;
                        default:
                            break;
                    }
                }
            },
            socketController
        );

        rvMenu.setAdapter(menuAdapter);

        // Both paths call updateMenu; showMenu also slides the drawer in.
        if (needShowMenu) {
            showMenu();
        } else {
            updateMenu();
        }
    }

    @Override
    public void onStart() {
        // Events are received only between onStart and onStop, so changes posted while stopped do
        // not update the list until a later event or showMenu.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Socket, printer and subscription changes all rebuild the list, because its entries depend on
     * printer and fiscal state.
     */
    @SuppressWarnings("unused")
    public void onEvent(final OnFinishSocketConnecting event) {
        updateMenu();
    }

    @SuppressWarnings("unused")
    public void onEvent(final OnPrinterConnectionChangedEvent event) {
        updateMenu();
    }

    @SuppressWarnings("unused")
    public void onEvent(final OnSubscribeUpdateEvent event) {
        updateMenu();
    }

    /**
     * Menu disable and enable events show or hide the loading overlay over the drawer.
     */
    @SuppressWarnings("unused")
    public void onEvent(final OnMenuDisable event) {
        highlightLoading(true);
    }

    @SuppressWarnings("unused")
    public void onEvent(final OnMenuEnable event) {
        highlightLoading(false);
    }

    /**
     * Rebuilds the entries from current printer state and hands the whole new list to the adapter.
     * Payments is always first, and app settings and terminal type are always last.
     */
    protected void updateMenu() {
        List<Integer> items = new ArrayList<>();
        items.add(R.string.menu_payments_list);

        boolean deviceConnected = printerController.getPrinter().isDeviceConnected(context);
        PrinterType printerType = printerController.getPrinterType(context);

        // With no device connected, both this entry and printer settings are added; with a LifeHub
        // connected, only this one.
        if (!deviceConnected || printerType == PrinterType.LIFEHUB) {
            items.add(R.string.menu_lifehub_settings);
        }

        // With a connected printer that is not a LifeHub, only printer settings is added, not
        // LifeHub settings.
        if (!deviceConnected || printerType != PrinterType.LIFEHUB) {
            items.add(R.string.menu_printer_settings);
        }

        // Reports and subscribe need a fiscal printer; the cash entry also needs cash in/out or
        // cashbox opening to be allowed. Example: a connected non-LifeHub fiscal printer with cash
        // in/out allowed gives payments, printer settings, reports, cash printer settings,
        // subscribe, app settings, select terminal type.
        if (printerController.isFiscalPrinterConnected(context)) {
            items.add(R.string.menu_reports);

            if (printerController.getPrinter().isAllowCashInOutOperations() ||
                printerController.getPrinter().isAllowOpenCashboxOperation()) {
                items.add(R.string.menu_cash_printer_settings);
            }

            items.add(R.string.menu_subscribe);
        }

        items.add(R.string.menu_app_settings);
        items.add(R.string.menu_select_terminal_type);

        menuAdapter.updateItems(items);
    }

    /**
     * Refreshes the entries first, then slides the drawer in from the left.
     */
    public void showMenu() {
        updateMenu();

        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_from_left);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Repeats the visibility set below; the drawer is already visible when the
                // animation starts.
                llMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Made visible before the animation starts, since a GONE view is not drawn and the
        // slide-in would not show.
        llMenu.setVisibility(View.VISIBLE);
        llMenu.startAnimation(slideIn);

        menuAdapter.notifySelectedPosition();
    }

    /**
     * Shows the overlay when true; when false it sets it to GONE, so it takes no layout space.
     */
    public void highlightLoading(final boolean needHighlight) {
        int visibility = needHighlight ? View.VISIBLE : View.GONE;
        flLoading.setVisibility(visibility);
    }

    /**
     * Unlike showMenu, this does not refresh the entries, and the drawer stays visible for the
     * whole slide-out, turning GONE only in onAnimationEnd.
     */
    public void hideMenu() {
        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.anim_to_left);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        llMenu.startAnimation(slideOut);
    }

    /**
     * Empty handler that the subclass attaches to flLoading; a view with a click listener consumes
     * taps, so entries beneath the overlay do not get them while it is shown.
     */
    public void onLoadingViewClicked() {
        //nothing
    }

    /**
     * Callbacks the host supplies through setIntf; the click handler in init calls the item
     * methods.
     */
    public interface FMenuIntf {
        void onRegisterClicked();

        void onExitClicked();

        void onReportsClicked();

        void onPaymentsClicked();

        void onPrinterSettingsClicked();

        void onSubscribeClicked();

        void onLifeHubSettingsClicked();

        void onAppSettingsClicked();

        void onCashPrinterSettingsClicked();

        void onCloudPrintSettingsClicked();

        void onSelectTerminalType();

        void onHelpClicked();
    }
}
