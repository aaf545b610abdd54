/*
 * Hosts the catalog screen of a point-of-sale flow. It swaps fragments (catalog, discount, orders,
 * save order, free position, printer settings) into one container in reaction to EventBus events,
 * and drives payment through a ViewPaymentBtns panel. init wires the panel callbacks and shows the
 * catalog. Choosing a payment first checks that the basket has products, then writes the basket
 * totals into the Order stored through Global, then hands off to basketController.startPayment.
 * Key events are also gathered into a barcode that is posted as OnNewBarcodeScanned and resolved
 * to an order through orderController.
 */
package com.melnenia.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.melnenia.controller.CatalogController;
import com.melnenia.controller.OrderController;
import com.melnenia.eventbus_events.OnFinishLoading;
import com.melnenia.eventbus_events.OnMenuClicked;
import com.melnenia.eventbus_events.OnNewBarcodeScanned;
import com.melnenia.eventbus_events.OnToolbarMenuCatalogSelected;
import com.melnenia.eventbus_events.Payment.OnPosPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnRX750xPaymentRequest;
import com.melnenia.eventbus_events.basket.OnAskToSaveOrder;
import com.melnenia.eventbus_events.basket.OnEditCustomAmount;
import com.melnenia.eventbus_events.basket.OnEditProductWeight;
import com.melnenia.eventbus_events.basket.OnOrderSaveRequest;
import com.melnenia.eventbus_events.basket.OnShowCatalogRequest;
import com.melnenia.eventbus_events.orders.OnOrdersClicked;
import com.melnenia.eventbus_events.toolbar.OnShowLastSelected;
import com.melnenia.eventbus_events.toolbar.OnToolbarDeselectAll;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.logic.Global;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.fragments.FCatalog;
import com.melnenia.ui.fragments.FCatalog_;
import com.melnenia.ui.fragments.FDiscount;
import com.melnenia.ui.fragments.FDiscount_;
import com.melnenia.ui.fragments.FOrders;
import com.melnenia.ui.fragments.FOrders_;
import com.melnenia.ui.fragments.FPrinterSettings_;
import com.melnenia.ui.fragments.FSaveOrder;
import com.melnenia.ui.fragments.FSaveOrder_;
import com.melnenia.ui.fragments.register.FRegisterFreePosition;
import com.melnenia.ui.fragments.register.FRegisterFreePosition_;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.ViewPaymentBtns;
import com.melnenia.ui.view.orders.ViewAskToSaveOrder_;
import com.melnenia.utils.ActivityUtils;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import javax.inject.Inject;

public class CatalogsActivity extends BaseFragmentActivity {


    /**
     * Set by CatalogsActivity_MembersInjector after the base class members are injected.
     */
    @Inject
    OrderController orderController;
    @Inject
    CatalogController catalogController;

    protected FrameLayout flLoader;
    protected String TAG = CatalogsActivity.class.getSimpleName();

    /**
     * Created on first request and reused afterwards, so later screen switches get the same
     * instance with the callback set at creation.
     */
    private FCatalog fCatalog;
    private FOrders fOrders;

    protected ViewPaymentBtns vPaymentBtns;
    private FSaveOrder fSaveOrder;
    private boolean isHighlightOnPayment = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportFragmentManager().findFragmentById(getFragmentContainer()) != null) {/* Remove a fragment left in the container */
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(getFragmentContainer())).commit();
        }

        // Keeps the display awake while this window is shown; nothing in this class clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Scan window state: inputStart marks an open window, inputKeySequnce holds the digits so far,
     * inputFirst flips on every event so only alternate events are read, and inputScanSuccess
     * becomes true at the first Enter and stops further appending.
     */
    private boolean inputStart = false;
    private String inputKeySequnce = "";
    private boolean inputFirst = false;
    private boolean inputScanSuccess = false;

    // Collects the burst of key events sent by a barcode scanner (every other event is taken)
    // and posts the scanned code once the burst is over.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first event after a window closes opens a new 298 ms window with an empty buffer.
        // The delayed runnable, bound to this thread's Looper, posts the code only if it reached 6
        // characters, then closes the window.
        if (!inputStart) {
            inputStart = true;
            inputKeySequnce = "";
            inputFirst = false;
            inputScanSuccess = false;
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inputKeySequnce.length() >= 6) {
                        EventBus.getDefault().post(new OnNewBarcodeScanned(inputKeySequnce));
                    }
                    inputStart = false;
                }
            }, 298);
        }

        // Flipped before the check, so the 1st, 3rd, 5th… events of a window are read; when each
        // key arrives as a down and an up event, only the downs are used.
        inputFirst = !inputFirst;

        // Key code 66 is KEYCODE_ENTER. Example: the downs for 1 to 6 followed by the Enter down
        // give "123456", then set inputScanSuccess.
        if (inputScanSuccess == false && inputFirst)
            if (event.getKeyCode() == 66)
                inputScanSuccess = true;
            else
                inputKeySequnce += event.getNumber();

        // Once 6 or more characters are held, an Enter event is not passed to super, so the
        // scanner's closing Enter does not reach the focused view; all other keys are dispatched
        // normally.
        if (inputKeySequnce.length() >= 6 && event.getKeyCode() == 66)
            return false;
        else
            return super.dispatchKeyEvent(event);
    }

    @Override
    protected void injectDepencies() {
        DaggerUtils.injectDependencies(context, this);
    }

    @Override
    protected boolean replaceOrientation() {

        // Records the orientation requested before any change into the inherited
        // lastScreenOrientation.
        lastScreenOrientation = getRequestedOrientation();

        if(isTablet())
        {
            // A tablet whose stored setting is portrait but which is not showing portrait is
            // locked to sensor portrait.
            if (DataHelper.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return true;
            }
            else if (DataHelper.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT)
            {
                // A tablet whose stored setting is anything but portrait leaves for the landscape
                // start-payment screen instead.
                navigationController.navigateToStartPayment(context, Configuration.ORIENTATION_LANDSCAPE);
                return true;
            }
        }
        else
        {
            // Phones are forced to sensor portrait whenever they are not already in portrait.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return true;
            }
        }

        return true;
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.flConteiner;
    }

    @Override
    public void save() {
    }


    /**
     * Runs just before startPayment. It stores the total after discount, the discount sum, the
     * basket description and a client sum of 0.0 into the Global order.
     */
    private void saveOrder() {
        Order order = Global.getOrderN(context);
        order.setAmount(basketController.getTotalPriceWithDiscount());
        order.setDiscount(basketController.getDiscountSumm());
        order.setDescription(basketController.getDescription(context));
        order.setSumClient(0.0);

        Global.setOrder(context, order);
    }


    /**
     * Passes when the basket holds at least one product, whatever its total. An empty basket shows
     * category_empty_check and blocks payment.
     */
    private boolean checkTotalAmount() {
        if (basketController.getProducts().size() == 0) {
            ActivityUtils.showMessage(context, getString(R.string.category_empty_check));
            return false;
        } else
            return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        // The last shown fragment is stopped before the activity itself.
        if (lastFragment != null) {
            lastFragment.onStop();
        }
        super.onStop();
    }

    public void init() {
        // Returns with nothing set up while context is not yet available.
        if (context == null) {
            return;
        }

        // Starts AccessUpdaterService on every init; Android delivers a repeat start to a running
        // service as another onStartCommand.
        startService(new Intent(this, AccessUpdaterService.class));

        if (Global.isNewPayment()) {
            Global.setNewPayment(false);
        }
        // The payment panel starts hidden and opens only through showSelectTypePayment.
        vPaymentBtns.setVisibility(View.GONE);

        vPaymentBtns.setIntf(new ViewPaymentBtns.ViewPaymentBtnsIntf() {
            @Override
            public void onPaymentTypeSelected(PaymentMethod paymentMethod, String successMessage, String errorMessage) {
                // Order of steps: validate the basket, write its totals into the stored order,
                // then start payment with the navigation, printer and terminal controllers.
                if (checkTotalAmount()) {
                    saveOrder();
                    basketController.startPayment(context, paymentMethod, successMessage, errorMessage, navigationController, printerController, lifehubTerminalPaymentController);
                }
            }

            @Override
            public void onCancel() {
                executeHideKeyboard();
                vPaymentBtns.setVisibility(View.GONE);
            }

            @Override
            public void btnsVisibilityChanged(boolean visible) {
            }

            @Override
            public void executeHideKeyboard() {
                hideKeyboard();
            }

            @Override
            public boolean checkParams() {
                return checkTotalAmount();
            }

            @Override
            public String getAmount() {
                // The price is converted to double and formatted by Utils.priceFormat; the outer
                // "%s" format only inserts that string.
                return String.format(Locale.US, "%s", Utils.priceFormat(basketController.getTotalPriceWithDiscount().doubleValue()));
            }
        });


        replaceFragment(getCatalogFragment());
    }

    /**
     * Printer settings fragment for OnMenuClicked, built fresh on each call.
     */
    private Fragment getMenuFragment() {
        return FPrinterSettings_.
                builder().
                build();
    }

    private FCatalog getCatalogFragment() {
        if (fCatalog == null) {
            fCatalog = FCatalog_.
                    builder().
                    build();
            fCatalog.setIntf(new FCatalog.FCatalogIntf() {
                @Override
                public void onAddFreePosition() {
                    basketController.addCustomAmount();
                }

                @Override
                public void onPayBtnClicked() {
                    showSelectTypePayment();
                }

                @Override
                public void onDiscountBtnClicked() {
                    replaceFragment(getDiscountFragment());
                }
            });
        }
        return fCatalog;
    }

    /**
     * Built fresh each time. When the discount changes, the handler is called directly, not
     * through the bus, to return to the catalog.
     */
    private Fragment getDiscountFragment() {
        FDiscount fDiscount = FDiscount_.
                builder().
                build();
        fDiscount.setIntf(new FDiscount.FDiscountIntf() {
            @Override
            public void onDiscountUpdated() {
                onEvent(new OnToolbarMenuCatalogSelected());
            }
        });
        return fDiscount;
    }

    private Fragment getOrdersFragment() {
        if (fOrders == null) {
            fOrders = FOrders_.
                    builder().
                    build();
        }
        return fOrders;
    }

    /**
     * Built fresh each time. Cancelling posts OnShowCatalogRequest on the bus, while adding passes
     * the entered title and value to the basket.
     */
    private BaseFragment getFreePostitionFragment() {
        FRegisterFreePosition fregisterFreePosition = FRegisterFreePosition_
                .builder().
                        build();

        fregisterFreePosition.setIntf(new FRegisterFreePosition.FFreePositionIntf() {
            @Override
            public void onCancel() {
                EventBus.getDefault().post(new OnShowCatalogRequest());
            }

            @Override
            public void onAddPosition(String title, double value) {
                basketController.addCustomAmount(context, title, value);
            }
        });

        return fregisterFreePosition;
    }

    private Fragment getOrderSaveFragment() {
        if (fSaveOrder == null) {
            fSaveOrder = FSaveOrder_.builder().build();
            // The callback is set only when the cached fragment is first created; finishing
            // returns to the catalog.
            fSaveOrder.setIntf(new FSaveOrder.FSaveOrderIntf() {
                @Override
                public void onFinished() {
                    onEvent(new OnToolbarMenuCatalogSelected());
                }
            });
        }
        return fSaveOrder;
    }

    private BaseView getAskToSaveOrderView() {
        return ViewAskToSaveOrder_.build(context);
    }

    private void showSelectTypePayment() {
        vPaymentBtns.setVisibility(View.VISIBLE);
        // Shows the panel together with its extra payment buttons.
        vPaymentBtns.showMoreBtns();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Persists the basket first. It then writes only the amount and description into the
        // stored order; unlike saveOrder, it leaves discount and client sum as they were.
        basketController.saveOnDeviceOff(context);
        saveOldVersionOrder();
    }

    private void saveOldVersionOrder() {
        Order order = Global.getOrderN(context);
        order.setAmount(basketController.getTotalPriceWithDiscount());
        order.setDescription(basketController.getDescription(context));
        Global.setOrder(context, order);
    }

    @Override
    public void back() {
        // With the catalog visible in search mode, back only closes the search; otherwise the
        // activity exits.
        if (fCatalog != null && fCatalog.isVisible() && fCatalog.isSearchModeEnabled()) {
            fCatalog.onCloseSearchBtnClicked();
        } else {
            exit();
        }
    }

    public void onEvent(OnNewBarcodeScanned event) {
        // Looks up the order whose barcode matches the scan and loads it into the basket; a code
        // with no order is ignored.
        com.melnenia.entities.Order order = orderController.getOrderByBarcode(event.barcode);
        if (order != null) {
            basketController.updateBasket(order, context);
        }
    }

    @Override
    public void onEvent(OnFinishLoading onFinishloading) {
        // The flag is cleared before refreshing, so the refresh runs once. On that path the loader
        // stays shown; otherwise it is hidden.
        if (DataHelper.isNeedUpdateOrders(context)) {
            DataHelper.setNeedUpdateOrders(context, false);
            orderController.refreshServerOrders(context);
        } else {
            hideLoader();
        }
    }

    public void onEvent(OnEditProductWeight onEditProductWeight) {
        navigationController.navigateToEditProductWeight(context);
    }

    public void onEvent(OnAskToSaveOrder opt) {
        replaceFrontView(getAskToSaveOrderView());
    }

    public void onEvent(OnOrderSaveRequest request) {
        // OnShowLastSelected is posted before the save-order fragment replaces the current one.
        EventBus.getDefault().post(new OnShowLastSelected());
        replaceFragment(getOrderSaveFragment());
    }

    public void onEvent(OnToolbarMenuCatalogSelected menuCatalog) {

        replaceFragment(getCatalogFragment());
        // The basket is opened only when the event asks for it.
        if (menuCatalog.showBasket) {
            getCatalogFragment().showBasket();
        }
    }

    public void onEvent(OnEditCustomAmount onEditCustomAmount) {
        // The toolbar is cleared of its selection before the free-position form is shown.
        EventBus.getDefault().post(new OnToolbarDeselectAll());
        replaceFragment(getFreePostitionFragment());
    }

    public void onEvent(OnOrdersClicked ordersClicked) {
        replaceFragment(getOrdersFragment());
    }

    public void onEvent(OnMenuClicked onMenuClicked) {
        replaceFragment(getMenuFragment());
    }

    public void onEvent(OnPosPaymentRequest onPosPaymentRequest) {
    }

    public void onEvent(OnRX750xPaymentRequest onRx750xPaymentRequest) {
    }
}
