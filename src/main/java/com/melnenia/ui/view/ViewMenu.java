/*
 * Shows a slide-in navigation menu whose entries are rebuilt from the current app, printer and
 * cloud-print state. Dependencies are injected in the constructor. init sets up the list, the
 * swipe handling, the adapter and the version label, and updateMenu builds the list of string
 * resource ids that the adapter shows. The menu refreshes on attach, on showMenu and on each
 * subscribed EventBus event while attached. Item clicks, a left swipe and logout are forwarded to
 * the FMenuIntf listener, which must be set before any of them fire.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.controller.SocketController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.entities.PrinterType;
import com.melnenia.eventbus_events.OnPrinterConnectionChangedEvent;
import com.melnenia.eventbus_events.chpu.OnFinishSocketConnecting;
import com.melnenia.eventbus_events.subscribe.OnSubscribeUpdateEvent;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.MenuAdapter;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.OnSwipeTouchListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ViewMenu extends BaseView {

    protected RecyclerView rvMenu;

    protected LinearLayout llMenu;

    protected FrameLayout flLoading;

    protected TextView tvAppVersion;

    protected MenuAdapter menuAdapter;

    /**
     * Package-visible rather than private so the members injector can assign it directly.
     */
    @Inject
    SocketController socketController;
    @Inject
    protected PrinterController printerController;
    private FMenuIntf intf;

    public interface FMenuIntf {
        void onMenuSelected(int position);

        void onExitClicked();

        void onHideMenu();
    }

    public void setIntf(FMenuIntf intf) {
        this.intf = intf;
    }

    /**
     * Does nothing; it is only the target of the loading overlay's click handler.
     */
    public void onLoadingViewClicked() {
    }

    public ViewMenu(Context context) {
        super(context);
        // Injection runs inside the constructor, so both controllers are set before inflation
        // calls init, which passes socketController to the adapter.
        injectDepencies();
    }

    public ViewMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDepencies();
    }

    private void injectDepencies() {
        DaggerUtils.injectDependencies(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // updateMenu uses menuAdapter, so init must already have run by the time the view is
        // attached.
        updateMenu();
        // Registers the onEvent handlers below. They are unregistered on detach, so a detached
        // view gets no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onLogoutClicked() {
        intf.onExitClicked();
    }

    public void init() {
        if (context == null) {
            return;
        }

        rvMenu.setHasFixedSize(true);
        rvMenu.setLayoutManager(new WrapContentLinearLayoutManager(context));
        // The menu starts hidden, and showMenu reveals it.
        llMenu.setVisibility(View.GONE);

        // Only a left swipe acts, asking the listener to hide the menu. The same listener goes on
        // both the container and the list, so the gesture works over either one.
        OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(context) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {
                intf.onHideMenu();
            }
        };
        llMenu.setOnTouchListener(onSwipeTouchListener);
        rvMenu.setOnTouchListener(onSwipeTouchListener);

        menuAdapter = new MenuAdapter(context, new ArrayList<>(), new MenuAdapter.MenuAdapterIntf() {
            @Override
            public void onItemClicked(int position) {
                intf.onMenuSelected(position);
            }
        }, socketController);
        rvMenu.setAdapter(menuAdapter);
        // Reads the version name from the package manager. If the lookup fails, it only logs and
        // leaves the label unchanged.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            tvAppVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        updateMenu();
    }

    public void onEvent(OnFinishSocketConnecting event) {
        updateMenu();
    }

    public void onEvent(OnPrinterConnectionChangedEvent event) {
        updateMenu();
    }

    public void onEvent(OnSubscribeUpdateEvent event) {
        updateMenu();
    }

    /**
     * Builds the entries as string resource ids in display order, then replaces the adapter's
     * items.
     */
    private void updateMenu() {
        List<Integer> menuItems = new ArrayList<>();
        // "New order" appears only when both the app package and the app id are empty.
        if (TextUtils.isEmpty(Global.getAppPackage(context)) && TextUtils.isEmpty(Global.getAppId(context))) {
            menuItems.add(R.string.menu_new_order);
        }
        menuItems.add(R.string.menu_payments_list);
        boolean printerIsConnected = printerController.getPrinter().isDeviceConnected(context);
        PrinterType printerType = printerController.getPrinterType(context);
        // With a connected LIFEHUB printer, only LifeHub settings is added. With a connected
        // printer of another type, only printer settings is added. With no printer connected, both
        // are added.
        if (!printerIsConnected || printerType == PrinterType.LIFEHUB) {
            menuItems.add(R.string.menu_lifehub_settings);
        }
        if (!printerIsConnected || printerType != PrinterType.LIFEHUB) {
            menuItems.add(R.string.menu_printer_settings);
        }
        boolean printerIsFiscal = printerController.isFiscalPrinterConnected(context);
        // Reports and subscription appear only for a connected fiscal printer. Cash settings also
        // needs the printer to allow cash in/out or opening the cash box.
        if (printerIsFiscal) {
            menuItems.add(R.string.menu_reports);
            if (printerController.getPrinter().isAllowCashInOutOperations() || printerController.getPrinter().isAllowOpenCashboxOperation()) {
                menuItems.add(R.string.menu_cash_printer_settings);
            }
            menuItems.add(R.string.menu_subscribe);
        }
        if (Global.getCloudPrint(context)) {
            menuItems.add(R.string.menu_cloud_print);
        }
        if (Global.isTablet(context)) {
            menuItems.add(R.string.menu_app_settings);
        }
        menuItems.add(R.string.menu_select_terminal_type);
        menuItems.add(R.string.menu_feedback);
        menuAdapter.updateItems(menuItems);
    }

    public void showMenu() {
        updateMenu();
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_from_left);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                llMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Made visible before the animation starts so the slide-in is drawn from its first frame.
        llMenu.setVisibility(View.VISIBLE);
        llMenu.startAnimation(anim);
    }

    public void highlightLoading(boolean isActive) {
        int visibility = isActive ? View.VISIBLE : View.GONE;
        flLoading.setVisibility(visibility);
    }

    public void hideMenu() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_to_left);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only when the animation ends, so the slide-out plays on a visible view.
                llMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llMenu.startAnimation(anim);
    }
}
