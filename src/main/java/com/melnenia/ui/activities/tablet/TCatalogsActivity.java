/*
 * Runs the tablet register screen. Four fixed panels (toolbar, left bar, basket, slide-out menu)
 * sit beside one content container, and EventBus events and panel callbacks decide which catalog,
 * orders, payment, refund, receipt or settings fragment fills that container. retainFragment keeps
 * a small set of long-lived fragments and switches between them with hide and show.
 * replaceFragment adds a fresh fragment each time and removes it again on the next switch. Both
 * track the visible fragment in lastFragment, which is saved by class name so onCreate can restore
 * it. A set of highlight methods dims the panels and shows a click-catching overlay while loading
 * or paying, and dispatchKeyEvent collects fast key bursts into barcodes.
 */
package com.melnenia.ui.activities.tablet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melnenia.controller.CatalogController;
import com.melnenia.controller.OrderController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.entities.Order;
import com.melnenia.eventbus_events.Error.OnDisablePanels;
import com.melnenia.eventbus_events.Error.OnEnablePanels;
import com.melnenia.eventbus_events.OnCancelLoading;
import com.melnenia.eventbus_events.OnError;
import com.melnenia.eventbus_events.OnFinishLoading;
import com.melnenia.eventbus_events.OnHideLoader;
import com.melnenia.eventbus_events.OnLoading;
import com.melnenia.eventbus_events.OnNewBarcodeScanned;
import com.melnenia.eventbus_events.OnShowLoader;
import com.melnenia.eventbus_events.OnStartLoading;
import com.melnenia.eventbus_events.OnToastMessageRequest;
import com.melnenia.eventbus_events.Payment.OnCashPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnCashRefundRequest;
import com.melnenia.eventbus_events.Payment.OnDRD50PaymentRequest;
import com.melnenia.eventbus_events.Payment.OnDRD50RefundRequest;
import com.melnenia.eventbus_events.Payment.OnIAPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnIARefundRequest;
import com.melnenia.eventbus_events.Payment.OnLifehubTerminalPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnMCPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnMCRefundRequest;
import com.melnenia.eventbus_events.Payment.OnPosPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnPosRefundRequest;
import com.melnenia.eventbus_events.Payment.OnRX750xPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnRX750xRefundRequest;
import com.melnenia.eventbus_events.Payment.peymentProcess.OnTransactionStateUpdated;
import com.melnenia.eventbus_events.basket.OnEditCustomAmount;
import com.melnenia.eventbus_events.basket.OnEditProductModificators;
import com.melnenia.eventbus_events.basket.OnEditProductWeight;
import com.melnenia.eventbus_events.basket.OnOrderSaveRequest;
import com.melnenia.eventbus_events.catalog.OnCatalogRefreshed;
import com.melnenia.eventbus_events.catalog.OnCatalogSelected;
import com.melnenia.eventbus_events.catalog.OnCatalogToTop;
import com.melnenia.eventbus_events.catalog.OnRefreshEvent;
import com.melnenia.eventbus_events.chpu.OnChpuQueueUpdated;
import com.melnenia.eventbus_events.chpu.OnChpuRequestStarted;
import com.melnenia.eventbus_events.chpu.OnOnlinePrintMenuClicked;
import com.melnenia.eventbus_events.offline.OnFinishedPayment;
import com.melnenia.eventbus_events.orders.OnFinishOrdersLoading;
import com.melnenia.eventbus_events.toolbar.OnShowLastSelected;
import com.melnenia.eventbus_events.toolbar.OnToolbarDeselectAll;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.payment.PaymentState;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.fragments.base.FBaseNewVersionDialog;
import com.melnenia.ui.activities.tablet.fragments.TFNewVersionDialog_;
import com.melnenia.ui.activities.tablet.fragments.TFReceipt;
import com.melnenia.ui.activities.tablet.fragments.TFReceipt_;
import com.melnenia.ui.adapters.MenuAdapter;
import com.melnenia.ui.appSettings.TFAppSettings_;
import com.melnenia.ui.dialog.CloudPrintConnectionDialog;
import com.melnenia.ui.dialog.CloudPrintConnectionDialog_;
import com.melnenia.ui.dialog.ErrorDialog;
import com.melnenia.ui.dialog.ErrorDialog_;
import com.melnenia.ui.dialog.LoadingDialog;
import com.melnenia.ui.dialog.LoadingDialog_;
import com.melnenia.ui.fragments.register.TFBasket;
import com.melnenia.ui.fragments.register.TFBasket_;
import com.melnenia.ui.fragments.register.TFCashAmount;
import com.melnenia.ui.fragments.register.TFCashAmount_;
import com.melnenia.ui.fragments.register.TFCatalog;
import com.melnenia.ui.fragments.register.TFCatalog_;
import com.melnenia.ui.fragments.register.TFCustomAmount_;
import com.melnenia.ui.fragments.register.TFDiscount;
import com.melnenia.ui.fragments.register.TFDiscount_;
import com.melnenia.ui.fragments.register.TFEditProductQuantity_;
import com.melnenia.ui.fragments.register.TFEditProductWeight_;
import com.melnenia.ui.fragments.register.TFError;
import com.melnenia.ui.fragments.register.TFLeftBar;
import com.melnenia.ui.fragments.register.TFLeftBar_;
import com.melnenia.ui.fragments.register.TFMenu;
import com.melnenia.ui.fragments.register.TFMenu_;
import com.melnenia.ui.fragments.register.TFOrders;
import com.melnenia.ui.fragments.register.TFOrders_;
import com.melnenia.ui.fragments.register.TFPaymentInfo;
import com.melnenia.ui.fragments.register.TFPaymentInfo_;
import com.melnenia.ui.fragments.register.TFPaymentsList;
import com.melnenia.ui.fragments.register.TFPaymentsList_;
import com.melnenia.ui.fragments.register.TFReports_;
import com.melnenia.ui.fragments.register.TFSaveOrder;
import com.melnenia.ui.fragments.register.TFSaveOrder_;
import com.melnenia.ui.fragments.register.TFSettingsLifeHub_;
import com.melnenia.ui.fragments.register.TFSettingsPrinterConnect_;
import com.melnenia.ui.fragments.register.TFSettingsSubscribe_;
import com.melnenia.ui.fragments.register.TFSettingsTerminalType_;
import com.melnenia.ui.fragments.register.TFToolbar;
import com.melnenia.ui.fragments.register.TFToolbar_;
import com.melnenia.ui.fragments.register.TFrx750xPayment;
import com.melnenia.ui.fragments.register.TFrx750xPayment_;
import com.melnenia.ui.fragments.register.TFrx750xRefund;
import com.melnenia.ui.fragments.register.TFrx750xRefund_;
import com.melnenia.ui.payment.Cash.TFRegisterCashRefund;
import com.melnenia.ui.payment.Cash.TFRegisterCashRefund_;
import com.melnenia.ui.payment.DRD50.TFRegisterDRD50Payment;
import com.melnenia.ui.payment.DRD50.TFRegisterDRD50Payment_;
import com.melnenia.ui.payment.DRD50.TFRegisterDRD50Refund;
import com.melnenia.ui.payment.DRD50.TFRegisterDRD50Refund_;
import com.melnenia.ui.payment.FBasePayment;
import com.melnenia.ui.payment.POS.TFRegisterPOSPayment;
import com.melnenia.ui.payment.POS.TFRegisterPOSPayment_;
import com.melnenia.ui.payment.POS.TFRegisterPOSRefund;
import com.melnenia.ui.payment.POS.TFRegisterPOSRefund_;
import com.melnenia.ui.payment.iamobile.fragment.FIARefund;
import com.melnenia.ui.payment.iamobile.fragment.FIARefund_;
import com.melnenia.ui.payment.iamobile.fragment.FIaPayment;
import com.melnenia.ui.payment.iamobile.fragment.FIaPayment_;
import com.melnenia.ui.payment.lifehubterminal.FLifehubTerminalPayment;
import com.melnenia.ui.payment.lifehubterminal.FLifehubTerminalPayment_;
import com.melnenia.ui.payment.mobilePayment.fragment.FMCPayment;
import com.melnenia.ui.payment.mobilePayment.fragment.FMCPayment_;
import com.melnenia.ui.payment.mobilePayment.fragment.FMCRefund;
import com.melnenia.ui.payment.mobilePayment.fragment.FMCRefund_;
import com.melnenia.ui.settings.printerCash.TFCashPrinterSettings_;
import com.melnenia.ui.view.ViewProgress;
import com.melnenia.ui.view.common.MelneNiaProgressBar;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Several members used here are inherited from BaseFragmentActivity rather than declared below:
 * context, basketController, transactionsController, printerController,
 * lifehubTerminalPaymentController, navigationController, isWaitingDialogCancelable and
 * lastScreenOrientation.
 */
public class TCatalogsActivity extends BaseFragmentActivity {
    protected String TAG = TCatalogsActivity.class.getSimpleName();

    /**
     * Filled by injectDepencies through DaggerUtils; every handler below that refreshes data or
     * starts a transaction goes through these controllers.
     */
    @Inject
    protected CatalogController catalogController;
    @Inject
    protected OrderController orderController;
    @Inject
    TransactionCompletionController transactionCompletionController;
    @Inject
    protected TransactionControllerFabric transactionControllerFabric;


    /**
     * Panel fragments that stay on screen next to the content container; the restore pass in
     * onCreate explicitly skips hiding toolbar, left bar, basket and menu, and the highlight
     * methods dim toolbar, left bar and basket together.
     */
    protected TFLeftBar fLeftBar;
    protected TFToolbar fToolBar;
    protected TFBasket fBasket;
    protected TFMenu fMenu;
    protected TFError fError;

    /**
     * flMainFrame is measured for keyboard detection, flLoader is toggled by
     * showLoader/hideLoader, and vConteinerLoading is the overlay made visible by
     * highlightLoadingAll whose clicks go to onContaienrLoaderClicked.
     */
    protected FrameLayout flMainFrame;
    protected FrameLayout flLoader;
    protected MelneNiaProgressBar pbProgress;
    protected View vConteinerLoading;
    protected MenuAdapter menuAdapter;

    /**
     * The fragment currently occupying R.id.flConteiner; replaceFragment and retainFragment hide
     * or remove it before adding the next one, back presses are delegated to it, and its simple
     * class name is saved across recreation.
     */
    private BaseFragment lastFragment;

    /**
     * Cached content fragments; the catalog, payments list and orders instances are reused by
     * retainFragment, while fReceipt is overwritten by every getReceiptFragment call so that it
     * always refers to the newest receipt.
     */
    private TFCatalog fCatalog;
    private TFReceipt fReceipt;
    private TFPaymentsList fPaymentsList;
    private TFOrders fOrders;


    /**
     * Casts the inherited context to BaseFragmentActivity and calls exit on it; reached from the
     * menu's exit entry.
     */
    public void onLogoutClick() {

        ((BaseFragmentActivity) context).exit();

    }

    protected ViewProgress vProgress;

    /**
     * Clicks on the dimming overlay first close the soft keyboard if keyboardVisible says it is
     * open; only when it is closed does a cancelable wait get dismissed, so a non-cancelable wait
     * keeps the panels dimmed.
     */
    public void onContaienrLoaderClicked() {
        if (keyboardVisible) {
            hideKeyboard();
        } else {
            if (isWaitingDialogCancelable) {
                unhighlightLoadingAll();
            }
        }
    }

    /**
     * Set in onDestroy and checked by retainFragment so no transaction is committed after the
     * activity is gone.
     */
    private boolean isDestroyed = false;


    /**
     * Shared state of the barcode capture in dispatchKeyEvent: inputStart marks an open capture
     * window, inputKeySequnce accumulates characters, inputFirst alternates per event, and
     * inputScanSuccess stops accumulation once Enter was seen.
     */
    private boolean inputStart = false;
    private String inputKeySequnce = "";
    private boolean inputFirst = false;
    private boolean inputScanSuccess = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys arriving within a short window are collected as a barcode scanner input;
        // every second event is taken, Enter marks the end of the code
        if (!inputStart) {
            // A new capture window opens on the first key after the previous one closed; the
            // buffer and flags are reset here so characters never leak between windows.
            inputStart = true;
            inputKeySequnce = "";
            inputFirst = false;
            inputScanSuccess = false;
            // When the 298 ms window ends, the buffer is treated as a scanned code only if it
            // reached 6 characters, so ordinary typing of a few keys is never reported; the window
            // is then closed so the next key starts a fresh capture.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inputKeySequnce.length() >= 6) {
                        EventBus.getDefault().post(new OnNewBarcodeScanned(inputKeySequnce));
                    }
                    inputStart = false;

                }
            }, 298);
        }

        // Android dispatches a down and an up event per key press, so toggling here lets only one
        // event of each pair reach the buffer. For example, a scanner sending 1,2,3,4,5,6 then
        // Enter produces 14 events; events 1,3,…,11 append "123456" and event 13 (Enter, keycode
        // 66) sets inputScanSuccess.
        inputFirst = !inputFirst;

        if (!inputScanSuccess && inputFirst) {
            if (event.getKeyCode() == 66) {
                inputScanSuccess = true;
            } else {
                inputKeySequnce = inputKeySequnce + event.getNumber();
            }
        }


        // Once at least 6 characters are buffered, Enter events are consumed instead of
        // dispatched, so the scanner's terminating Enter does not trigger focused views; in the
        // example above events 13 and 14 both return false here.
        if (inputKeySequnce.length() >= 6 && event.getKeyCode() == 66) {
            return false;
        }


        // All other keys, including the scanned digits themselves, still reach the normal
        // dispatch, so text fields keep receiving typed input.
        return super.dispatchKeyEvent(event);

    }


    /**
     * Created lazily by showProgressDialog and reused for every cloud print request, so only one
     * loading dialog instance exists.
     */
    protected LoadingDialog loadingDialog;


    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_LAST_FRAGMENT = "last_fragment";
    private static final String KEY_HIGHTLIGHT_ON_PAYMENT = "highlight_on_payment";

    /**
     * True while a payment or settings flow has the panels dimmed through
     * highlightLoadingAllPanels; it is saved across recreation so init can dim the panels again,
     * and unhighlightLoadingAll resets it.
     */
    private boolean isHighlightOnPayment = false;

    private CloudPrintConnectionDialog cloudPrintConnectionDialog;
    /**
     * Updated by the global layout listener registered in keyboardChangeVisibilityDetect and read
     * by onContaienrLoaderClicked.
     */
    boolean keyboardVisible = false;




    /**
     * Цепляем глобал слушева и ждем когда изменится рутовый вью,
     * т.е. флмайнфрейм меняет размеры у этого вью (кароч то что по верх виртуальной клавиатуры)
     * и вычисляем по своему блочится ли вьюха
     */
    private void keyboardChangeVisibilityDetect() {
        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        flMainFrame.getWindowVisibleDisplayFrame(r);

                        int rootViewHeight = flMainFrame.getRootView().getHeight();
                        // The height hidden below the visible frame counts as a keyboard when it
                        // exceeds 15% of the root height; for a 1200 px root and a visible bottom
                        // of 700 px the difference is 500, above 180, so keyboardVisible becomes
                        // true, while a 60 px system bar gives 60 and stays false.
                        int heightDiff = rootViewHeight - (r.bottom);
                        keyboardVisible = heightDiff > rootViewHeight * 0.15;

                    }
                });
    }


    /**
     * Fragments that are kept alive and only hidden when another fragment takes the container;
     * anything not in this list is removed on the next switch, which is how replaceFragment's
     * one-shot fragments are discarded.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inherited context can be null, in which case setup stops here; init performs the
        // same check.
        if (context == null) {
            return;
        }


        // On recreation the fragment manager already holds the fragments, so they are looked up by
        // tag, which replaceFragment and retainFragment always set to the simple class name.
        // Listeners are not part of the saved state and must be attached again.
        if (savedInstanceState != null) {
            fCatalog = (TFCatalog_) getSupportFragmentManager().findFragmentByTag(TFCatalog_.class.getSimpleName());
            fragments.add(fCatalog);

            fPaymentsList = (TFPaymentsList_) getSupportFragmentManager().findFragmentByTag(TFPaymentsList_.class.getSimpleName());

            if (fPaymentsList != null) {
                // Reattaches the same payments-list listener that getPaymentsListFragment
                // installs, so tapping a payment after rotation still opens its details.
                fPaymentsList.setIntf(new TFPaymentsList.FPaymentsListIntf() {
                    @Override
                    public void onPaymentClicked(TransactionEx transactionEx) {
                        replaceFragment(getPaymentInfoFragment(transactionEx));


                    }
                });
                fragments.add(fPaymentsList);
            }

            fOrders = (TFOrders_) getSupportFragmentManager().findFragmentByTag(TFOrders_.class.getSimpleName());

            if (fOrders != null) {
                fragments.add(fOrders);

            }

            fReceipt = (TFReceipt_) getSupportFragmentManager().findFragmentByTag(TFReceipt_.class.getSimpleName());

            if (fReceipt != null) {
                fReceipt.setIntf(new TFReceipt.FReceiptIntf() {

                    @Override
                    public void onOkClicked(boolean showPayments) {
                        afterSuccessTransaction(showPayments);
                    }
                });

                fragments.add(fReceipt);
            }

            // lastFragment is restored only if the saved name matches the payments list, orders or
            // receipt; a saved catalog name or an empty string leaves it null.
            isHighlightOnPayment = savedInstanceState.getBoolean(KEY_HIGHTLIGHT_ON_PAYMENT);
            String lastF = savedInstanceState.getString(KEY_LAST_FRAGMENT);
            if (!TextUtils.isEmpty(lastF)) {
                if (fPaymentsList != null && lastF.equals(fPaymentsList.getClass().getSimpleName())) {
                    lastFragment = fPaymentsList;
                } else if (fOrders != null && lastF.equals(fOrders.getClass().getSimpleName())) {
                    lastFragment = fOrders;
                } else if (fReceipt != null && lastF.equals(fReceipt.getClass().getSimpleName())) {
                    lastFragment = fReceipt;
                }
            }

            // With no restored lastFragment every content fragment is hidden while the four panels
            // are left visible; init then sees lastFragment as null and calls updateUi, which
            // shows the catalog through retainFragment.
            if (lastFragment == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f == null) {
                        continue;
                    }
                    if (f.getClass().getSimpleName().equals(TFToolbar_.class.getSimpleName())) {
                        continue;
                    }
                    if (f.getClass().getSimpleName().equals(TFLeftBar_.class.getSimpleName())) {
                        continue;
                    }
                    if (f.getClass().getSimpleName().equals(TFBasket_.class.getSimpleName())) {
                        continue;
                    }
                    if (f.getClass().getSimpleName().equals(TFMenu_.class.getSimpleName())) {
                        continue;
                    }
                    ft.hide(f);
                }
                ft.commitAllowingStateLoss();
            }

        } else {
            // First start builds the catalog here without a listener; showCatalogFragment attaches
            // one only when it has to create the instance itself.
            fCatalog = TFCatalog_.builder().build();
        }
        // Initialises the shared ImageLoader singleton with a default configuration bound to the
        // application context before any fragment loads images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context.getApplicationContext())
                .build();

        ImageLoader.getInstance().init(config);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void injectDepencies() {
        DaggerUtils.injectDependencies(context, this);
    }

    @Override
    protected boolean replaceOrientation() {
        // Remembers the current requested orientation, then forces sensor landscape when the
        // stored preference is landscape but the device is not in landscape. When the preference
        // is not landscape it navigates to the start payment screen. The method returns true on
        // every path.
        lastScreenOrientation = getRequestedOrientation();
        if ((DataHelper.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return true;

        } else {
            if (!(DataHelper.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE)) {
                navigationController.navigateToStartPayment(context, 1);
            }
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the simple class name is stored, with an empty string when nothing is shown, which
        // onCreate's TextUtils.isEmpty check skips.
        outState.putString(KEY_LAST_FRAGMENT, lastFragment != null ? lastFragment.getClass().getSimpleName() : "");
        outState.putBoolean(KEY_HIGHTLIGHT_ON_PAYMENT, isHighlightOnPayment);

    }

    public void showErrorWithCallback(String error, TFError.FErrorIntf callback) {
        fError.showError(error, callback);
    }

    /**
     * Barcodes come from dispatchKeyEvent; the matching order is loaded into the basket, and an
     * unknown barcode (null from getOrderByBarcode) is ignored.
     */
    public void onEvent(OnNewBarcodeScanned ev) {
        Order o = orderController.getOrderByBarcode(ev.barcode);
        if (o != null) {
            basketController.updateBasket(o, context);
        }
    }

    /**
     * A refreshed catalog is redrawn only when the catalog is visible or nothing is shown yet, so
     * a finished refresh does not pull the user away from payments or orders.
     */
    public void onEvent(OnCatalogRefreshed event) {
        if (lastFragment == null || lastFragment.equals(fCatalog)) {
            updateUi();
        }
    }


    /**
     * onEventMainThread makes EventBus deliver this on the main thread, which Toast needs; the
     * plain onEvent handlers run on the posting thread.
     */
    public void onEventMainThread(OnToastMessageRequest event) {
        Toast.makeText(context, event.message, Toast.LENGTH_LONG).show();
    }

    /**
     * Refund requests swap in a refund fragment built for the basket's current refund transaction;
     * unlike payments they do not dim the panels first.
     */
    public void onEvent(OnCashRefundRequest event) {
        replaceFragment(getCashRefundFragment(basketController.getRefundTransaction()));
    }

    public void onEvent(OnDRD50RefundRequest event) {
        replaceFragment(getCardRefundFragment(basketController.getRefundTransaction()));
    }

    public void onEvent(OnRX750xRefundRequest event) {
        replaceFragment(getRX750xRefundFragment(basketController.getRefundTransaction()));
    }

    public void onEvent(OnMCRefundRequest event) {
        replaceFragment(getMCRefundFragment(basketController.getRefundTransaction()));
    }

    public void onEvent(OnIARefundRequest event) {
        replaceFragment(getIARefundFragment(basketController.getRefundTransaction()));
    }

    /**
     * Payment requests first deselect the toolbar and dim the panels via disableViewsOnPayment,
     * then show the fresh payment fragment; the fragment's success and cancel callbacks decide
     * where control goes next.
     */
    public void onEvent(OnCashPaymentRequest event) {
        disableViewsOnPayment();

        replaceFragment(getCashPaymentFragment());
    }

    public void onEvent(OnDRD50PaymentRequest event) {
        disableViewsOnPayment();

        replaceFragment(getCardPaymentFragment());
    }

    public void onEvent(OnRX750xPaymentRequest event) {
        disableViewsOnPayment();
        replaceFragment(getRX750xPaymentFragment());
    }

    /**
     * The Lifehub terminal uses one event for both directions; isRefund chooses between the refund
     * flow, which returns to payment info, and the payment flow, which dims the panels and returns
     * to the catalog on exit.
     */
    public void onEvent(OnLifehubTerminalPaymentRequest event) {
        if (event.isRefund()) {
            replaceFragment(getLifehubTerminalRefundFragment(basketController.getRefundTransaction()));
        } else {
            disableViewsOnPayment();
            replaceFragment(getLifehubTerminalPaymentFragment());
        }

    }

    public void onEvent(OnPosPaymentRequest event) {
        disableViewsOnPayment();

        replaceFragment(getPosPaymentFragment());
    }

    /**
     * Unlike the other refund handlers the transaction is not passed in here; getPosRefundFragment
     * reads it from basketController only when a callback fires.
     */
    public void onEvent(OnPosRefundRequest event) {
        replaceFragment(getPosRefundFragment());
    }

    public void onEvent(OnIAPaymentRequest event) {
        disableViewsOnPayment();

        replaceFragment(getIAPaymentFragment());
    }


    public void onEvent(OnMCPaymentRequest event) {
        disableViewsOnPayment();

        replaceFragment(getMCPaymentFragment());
    }

    /**
     * Basket edit requests open one-shot editor fragments; each getter also posts
     * OnToolbarDeselectAll before building the fragment.
     */
    public void onEvent(OnEditCustomAmount event) {
        replaceFragment(getCustomAmountFragment());
    }

    public void onEvent(OnEditProductWeight event) {
        replaceFragment(getEditWeightFragment());
    }


    public void onEvent(OnEditProductModificators event) {

        replaceFragment(getEditQuantityFragment());
    }

    /**
     * isCleanBasketOnFinish is captured by the save-order fragment's callback and decides whether
     * the basket is cleared once saving finishes.
     */
    public void onEvent(OnOrderSaveRequest event) {
        EventBus.getDefault().post(new OnToolbarDeselectAll());
        replaceFragment(getSaveOrderFragment(event.isCleanBasketOnFinish));
    }


    public void onEvent(OnCancelLoading event) {
        unhighlightLoadingAll();
    }


    /**
     * With unhighlightAll the overlay is hidden immediately and the panels stay dimmed until the
     * user confirms the error, at which point all highlighting is cleared; otherwise the error is
     * shown without touching the highlight state.
     */
    public void onEvent(OnError event) {
        if (event.unhighlightAll) {
            vConteinerLoading.setVisibility(View.GONE);
            showErrorWithCallback(event.error, new TFError.FErrorIntf() {
                @Override
                public void onOkClicked() {
                    unhighlightLoadingAll();
                }
            });
        } else {
            showError(event.error);
        }
    }

    @Override
    public void showError(String error) {
        fError.showError(error);
    }


    /**
     * Every call builds a new ErrorDialog under the tag "ErrorDialog".
     */
    protected void showErrorDialog(String message) {
        ErrorDialog errorDialog = ErrorDialog_.builder().build();
        errorDialog.setHeader(message);
        errorDialog.show(getSupportFragmentManager(), "ErrorDialog");
    }

    /**
     * The single LoadingDialog gets its header updated each time but is shown only when not
     * already added, so repeated requests change the text instead of stacking dialogs.
     */
    protected void showProgressDialog(String header) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog_.builder().build();
        }
        loadingDialog.setHeader(header);
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "LoadingDialog");
        }
    }

    /**
     * Safe to call before any progress was shown, since the dialog is only dismissed once it
     * exists.
     */
    protected void hideProgressDialogue() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The cloud print progress dialog closes on every queue update; on failure the connection
     * dialog is also closed and the message appears in an error dialog.
     */
    public void onEvent(OnChpuQueueUpdated event) {
        hideProgressDialogue();
        if (!event.isSuccess) {
            if (cloudPrintConnectionDialog != null) {
                cloudPrintConnectionDialog.dismiss();
            }
            showErrorDialog(event.message);
        }
    }

    public void onEvent(OnChpuRequestStarted event) {
        showProgressDialog(event.message);
    }

    public void onEvent(OnOnlinePrintMenuClicked event) {
        showCloudPrintConnectionDialog();
    }

    public void onEvent(OnDisablePanels event) {
        highlightAllPanels();
    }

    public void onEvent(OnEnablePanels event) {
        unhighlightAllPanels();
    }

    /**
     * Generic loading dims the panels with a cancelable overlay, so a click on the overlay can
     * dismiss it.
     */
    public void onEvent(OnLoading onLoading) {
        highlightLoadingAll(true);
    }

    @Override
    public void onEvent(OnShowLoader event) {
        showLoader(event.message);
    }

    @Override
    public void onEvent(OnHideLoader event) {
        hideLoader();
    }

    public void onEvent(OnTransactionStateUpdated event) {
        transactionControllerFabric.getTransactionController().getPaymentState().ordinal();
    }

    /**
     * A successful offline payment shows the receipt; a failure is reposted as OnError, whose
     * handler here shows the message without clearing the highlight.
     */
    public void onEvent(OnFinishedPayment event) {
        if (event.isSuccess) {
            replaceFragment(getReceiptFragment());
        }else {
            EventBus.getDefault().post( new OnError(event.message));
        }
    }

    @Override
    public void onEvent(OnStartLoading event) {
        // Starts a non-cancelable wait: panels dimmed, overlay shown and loader visible until
        // hideWaitingDialog.
        showWaitingDialog("", false);
    }
    @Override
    public void onEvent(OnFinishOrdersLoading event) {
        hideWaitingDialog();
    }
    @Override
    public void onEvent(OnFinishLoading event) {


        // When a catalog load finishes and orders are flagged as stale, the flag is cleared before
        // the orders refresh starts so it runs once, and the waiting state stays up until
        // OnFinishOrdersLoading hides it; otherwise the wait ends here.
        if (DataHelper.isNeedUpdateOrders(context)) {
            DataHelper.setNeedUpdateOrders(context, false);
            orderController.refreshServerOrders(context);
        } else {
            hideWaitingDialog();
        }



        if (lastFragment == null || lastFragment.equals(fCatalog)) {
            updateUi();
        }
    }

    /**
     * A refresh request reloads orders when the orders screen is showing and the catalog in every
     * other case, keeping the waiting state up until the matching finish event; a non-refresh
     * event just ends the wait.
     */
    public void onEvent(OnRefreshEvent event) {
        if(event.isRefresh){
            showWaitingDialog("",false);
            if(lastFragment.equals(fOrders)){
                orderController.refreshServerOrders(context);
            }else {
                catalogController.refreshCatalog(context);
            }
        }else {
            hideWaitingDialog();
        }
    }



    @Override
    public void showLoader(String message) {
        // vProgress may be null, in which case only the loader frame becomes visible and no
        // message is set.
        if (vProgress != null) {
            vProgress.updateMessage(message);
        }
        flLoader.setVisibility(View.VISIBLE);

    }
    @Override
    protected void hideLoader() {
        flLoader.setVisibility(View.GONE);

    }


    /**
     * The message argument is not used; the loader is always shown with an empty message after the
     * panels are dimmed.
     */
    @Override
    public void showWaitingDialog(String message, boolean isCancelable){
        highlightLoadingAll(isCancelable);



        showLoader("");
    }


    @Override
    public void hideWaitingDialog(){
        unhighlightLoadingAll();
        hideLoader();
    }
    /**
     * Undoes everything the highlight methods set, including the payment flag, so the payment
     * dimming is not reapplied after recreation.
     */
    public void unhighlightLoadingAll() {


        isHighlightOnPayment = false;
        unhighlightAllPanels();
        fToolBar.highlightLoading(false);
        fLeftBar.highlightLoading(false);
        vConteinerLoading.setVisibility(View.GONE);
        fBasket.highlightLoading(false);

    }
    /**
     * Records whether the wait can be cancelled by an overlay click before dimming the panels and
     * showing the overlay.
     */
    public void highlightLoadingAll(boolean isCancelable ) {
        isWaitingDialogCancelable = isCancelable;
        fToolBar.highlightLoading(true);
        fLeftBar.highlightLoading(true);
        vConteinerLoading.setVisibility(View.VISIBLE);
        fBasket.highlightLoading(true);
    }

    /**
     * Variant used while a payment or settings screen is in front: the panels are dimmed but the
     * overlay stays hidden so the content fragment remains clickable, and the flag makes init
     * restore this state after recreation.
     */
    public void highlightLoadingAllPanels() {
        isHighlightOnPayment = true;
        highlightAllPanels();

        vConteinerLoading.setVisibility(View.GONE);
    }

    public void highlightAllPanels() {
        fToolBar.highlightLoading(true);
        fLeftBar.highlightLoading(true);
        fBasket.highlightLoading(true);
    }

    public void unhighlightAllPanels() {
        fToolBar.highlightLoading(false);
        fLeftBar.highlightLoading(false);
        fBasket.highlightLoading(false);
    }

    /**
     * Each time the screen is paused the basket is persisted through basketController and a copy
     * is written in the older order format.
     */
    @Override
    protected void onPause() {
        super.onPause();

        basketController.saveOnDeviceOff(context);


        saveOldVersionOrder();
    }

    /**
     * Copies the basket's discounted total and description into the order object kept in Global,
     * then stores it back there.
     */
    private void saveOldVersionOrder() {
        com.melnenia.lib.beans.Order newOrderVersion = Global.getOrderN(context);
        newOrderVersion.setAmount(basketController.getTotalPriceWithDiscount());
        newOrderVersion.setDescription(basketController.getDescription(context));

        Global.setOrder(context, newOrderVersion);
    }

    /**
     * Deselecting the toolbar before dimming keeps a previously selected toolbar button from
     * staying active while a payment screen owns the container.
     */
    private void disableViewsOnPayment() {
        EventBus.getDefault().post(new OnToolbarDeselectAll());

        highlightLoadingAllPanels();



    }


    /**
     * Must run after the panel fragments and views are assigned, because it wires their listeners
     * and starts keyboard detection; it returns early when context is null, just like onCreate.
     */
    public void init() {
        if (context == null) {
            return;
        }
        keyboardChangeVisibilityDetect();


        // Starts AccessUpdaterService from this activity.
        startService(new Intent(TCatalogsActivity.this, AccessUpdaterService.class));
        // Most menu entries follow the same steps: deselect the toolbar, dim the panels and show a
        // settings fragment. Payments use the retained payments list, register and help do
        // nothing, and exit logs out.
        fMenu.setIntf(new TFMenu.FMenuIntf() {
            @Override
            public void onPaymentsClicked() {
                showPaymentsList();

            }

            @Override
            public void onReportsClicked() {

                EventBus.getDefault().post(new OnToolbarDeselectAll());
                highlightLoadingAllPanels();
                replaceFragment(getReportsFragment());

            }

            @Override
            public void onLifeHubSettingsClicked() {

                EventBus.getDefault().post(new OnToolbarDeselectAll());
                highlightLoadingAllPanels();
                replaceFragment(getLifeHubSettingsFragment());

            }

            @Override
            public void onRegisterClicked() {
            }

            @Override
            public void onHelpClicked() {

            }

            @Override
            public void onPrinterSettingsClicked() {

                EventBus.getDefault().post(new OnToolbarDeselectAll());
                highlightLoadingAllPanels();
                replaceFragment(getPrinterSettingsFragment());

            }

            @Override
            public void onSubscribeClicked() {
                EventBus.getDefault().post(new OnToolbarDeselectAll());
                highlightLoadingAllPanels();
                replaceFragment(getSettingsSubscribeFragment());

            }

            @Override
            public void onSelectTerminalType() {
                EventBus.getDefault().post(new OnToolbarDeselectAll());
                highlightLoadingAllPanels();
                replaceFragment(getSelectTerminalTypeFragment());
            }

            @Override
            public void onAppSettingsClicked() {

                EventBus.getDefault().post(new OnToolbarDeselectAll());
                highlightLoadingAllPanels();
                replaceFragment(getAppSettingsFragment());
            }

            @Override
            public void onCashPrinterSettingsClicked() {

                EventBus.getDefault().post(new OnToolbarDeselectAll());
                highlightLoadingAllPanels();
                replaceFragment(getCashPrinterSettingsFragment());
            }

            @Override
            public void onExitClicked() {
                onLogoutClick();
            }

            @Override
            public void onCloudPrintSettingsClicked() {
                EventBus.getDefault().post(new OnToolbarDeselectAll());
                highlightLoadingAllPanels();
                showCloudPrintConnectionDialog();
            }
        });

        // The basket's discount button opens the discount fragment with the panels dimmed; that
        // fragment's callback clears the dimming again.
        fBasket.setIntf(new TFBasket.FBasketIntf() {
            @Override
            public void onDiscountClicked() {
                EventBus.getDefault().post(new OnToolbarDeselectAll());

                highlightLoadingAllPanels();




                replaceFragment(getDiscountFragment());
            }
        });

        fToolBar.setIntf(new TFToolbar.FToolbarIntf() {
            @Override
            public void onMenuClick() {

                // The menu button dims the panels with a non-cancelable overlay, switches the
                // container to the payments list and then slides the menu in.
                highlightLoadingAll(false);

                showPaymentsList();

                fMenu.showMenu();





            }

            @Override
            public void onCatalogBtnClick() {
                showCatalogFragment();
            }

            @Override
            public void onOrdersBtnClick() {
                showOrdersFragment();
            }


        });


        // Tints the indeterminate progress drawable blue by multiplying it with the colour
        // resource.
        pbProgress.getIndeterminateDrawable().setColorFilter(ResourseUtils.getColor(context, R.color.blue), PorterDuff.Mode.MULTIPLY);

        // A fresh start shows the catalog and checks whether data needs refreshing; a restored
        // screen keeps its fragment and only re-dims the panels if a payment was in progress.
        if (lastFragment == null) {
            updateUi();
            tryRefreshCatalogAndOrders();


        } else {
            if (isHighlightOnPayment) {
                disableViewsOnPayment();
            }
        }


    }

    /**
     * Catalog refresh takes priority and shows the waiting state; stale orders are then handled by
     * onEvent(OnFinishLoading) after the catalog finishes. Orders are refreshed directly only when
     * the catalog is already current.
     */
    public void tryRefreshCatalogAndOrders() {
        if (DataHelper.isNeedUpdateCatalog(context)) {
            catalogController.refreshCatalog(context);
            showWaitingDialog("",false);

        } else {
            if (DataHelper.isNeedUpdateOrders(context)) {
                orderController.refreshServerOrders(context);
            }

        }

    }


    private BaseFragment getSelectTerminalTypeFragment() {
        return TFSettingsTerminalType_.builder().build();
    }

    private BaseFragment getAppSettingsFragment() {
        return TFAppSettings_.builder().build();
    }

    /**
     * Shared by the menu button, the menu's payments entry and the payment-info back action; it
     * dims the panels without an overlay so the list stays usable.
     */
    private void showPaymentsList() {
        EventBus.getDefault().post(new OnToolbarDeselectAll());
        highlightLoadingAllPanels();
        showPaymentsListFragment();
    }

    private BaseFragment getReportsFragment() {
        return new TFReports_();
    }

    private BaseFragment getSettingsSubscribeFragment() {
        return TFSettingsSubscribe_.builder().build();
    }

    /**
     * Mobile payment fragment: cancel clears the highlighting and asks for the catalog through
     * events, success moves on to a new receipt.
     */
    private BaseFragment getMCPaymentFragment() {
        FMCPayment f = FMCPayment_.builder().build();
        f.setIntf(new FMCPayment.FMobilePaymentIntf() {
            @Override
            public void onCancel() {
                EventBus.getDefault().post(new OnCancelLoading());
                EventBus.getDefault().post(new OnCatalogSelected());
            }

            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());

            }
        });
        return f;
    }


    private BaseFragment getIAPaymentFragment() {
        FIaPayment f = FIaPayment_.builder().build();
        f.setIntf(new FIaPayment.FIAPaymentIntf() {
            @Override
            public void onCancel() {
                EventBus.getDefault().post(new OnCancelLoading());
                EventBus.getDefault().post(new OnCatalogSelected());
            }

            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());

            }
        });
        return f;
    }

    /**
     * Both error and cancel go back to the payment details of the refund transaction, which is
     * fetched again from basketController when the callback runs.
     */
    private BaseFragment getPosRefundFragment() {
        TFRegisterPOSRefund f = TFRegisterPOSRefund_.builder().build();
        f.setIntf(new FBasePayment.FBasePaymentIntf() {
            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }

            @Override
            public void onError() {
                replaceFragment(getPaymentInfoFragment(basketController.getRefundTransaction()));
            }

            @Override
            public void onCancel() {
                replaceFragment(getPaymentInfoFragment(basketController.getRefundTransaction()));

            }

            @Override
            public void onStateChange(PaymentState paymentState) {

            }
        });
        return f;
    }

    /**
     * POS payment: failure and cancel both call returnToCatalog, and state changes are ignored.
     */
    private BaseFragment getPosPaymentFragment() {
        TFRegisterPOSPayment f = TFRegisterPOSPayment_.builder().build();
        f.setIntf(new FBasePayment.FBasePaymentIntf() {
            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }

            @Override
            public void onError() {
                returnToCatalog();
            }

            @Override
            public void onCancel() {
                returnToCatalog();
            }

            @Override
            public void onStateChange(PaymentState paymentState) {
            }
        });
        return f;
    }

    private BaseFragment getRX750xPaymentFragment() {
        TFrx750xPayment f = new TFrx750xPayment_();
        f.setIntf(new TFrx750xPayment.Frx750xPaymnetIntf() {
            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }

            @Override
            public void onStoped() {
                returnToCatalog();
            }

            // A printer error and every other error are treated the same as a stop, returning to
            // the catalog.
            @Override
            public void onError(boolean isPrinterError) {
                onStoped();
            }
        });
        return f;
    }

    /**
     * refundTransaction is captured by the callback, so exiting returns to the details of the same
     * transaction that was refunded.
     */
    private BaseFragment getLifehubTerminalRefundFragment(TransactionEx refundTransaction) {
        FLifehubTerminalPayment f = new FLifehubTerminalPayment_();
        f.setIntf(new FLifehubTerminalPayment.FLifehubTerminalPaymentIntf() {
            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }

            @Override
            public void onExit() {
                replaceFragment(getPaymentInfoFragment(refundTransaction));
            }
        });
        return f;
    }

    private BaseFragment getLifehubTerminalPaymentFragment() {
        FLifehubTerminalPayment f = new FLifehubTerminalPayment_();
        f.setIntf(new FLifehubTerminalPayment.FLifehubTerminalPaymentIntf() {
            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }

            @Override
            public void onExit() {
                returnToCatalog();
            }
        });

        return f;
    }

    /**
     * OnCancelLoading makes this activity clear all highlighting, and OnCatalogSelected is posted
     * for the catalog to be selected.
     */
    protected void returnToCatalog() {
        EventBus.getDefault().post(new OnCancelLoading());
        EventBus.getDefault().post(new OnCatalogSelected());
    }

    private BaseFragment getCardPaymentFragment() {

        TFRegisterDRD50Payment f = new TFRegisterDRD50Payment_();
        f.setIntf(new FBasePayment.FBasePaymentIntf() {
            @Override
            public void onSuccess() {

                replaceFragment(getReceiptFragment());

            }

            @Override
            public void onError() {
                returnToCatalog();
            }

            @Override
            public void onCancel() {
                returnToCatalog();
            }

            @Override
            public void onStateChange(PaymentState paymentState) {

            }
        });
        return f;

    }

    private BaseFragment getCashPaymentFragment() {
        TFCashAmount f = new TFCashAmount_();
        f.setIntf(new TFCashAmount.FCashPaymentIntf() {
            @Override
            public void onCancel() {
                EventBus.getDefault().post(new OnCancelLoading());
                EventBus.getDefault().post(new OnCatalogSelected());
            }

            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());

            }
        });
        return f;
    }

    private BaseFragment getDiscountFragment() {
        TFDiscount f = new TFDiscount_();
        f.setIntf(new TFDiscount.FDiscountIntf() {
            @Override
            public void onDiscountUpdated() {

                EventBus.getDefault().post(new OnCancelLoading());
                EventBus.getDefault().post(new OnShowLastSelected());
                fBasket.updateBasket();
            }
        });
        return f;
    }

    /**
     * Builds a new receipt each time and stores it in fReceipt, so onCreate's restore pass finds
     * the receipt currently on screen by its tag.
     */
    private BaseFragment getReceiptFragment() {
        fReceipt = new TFReceipt_();

        fReceipt.setIntf(new TFReceipt.FReceiptIntf() {
            @Override
            public void onOkClicked(boolean showPayments) {
                afterSuccessTransaction(showPayments);


            }
        });
        return fReceipt;
    }

    private void afterSuccessTransaction(boolean showPayments) {
        // The payment verification is read before clearPaymentData and the transaction reset run,
        // and it decides below whether to offer the update dialog.
        PaymentVerification pv = Global.getPaymentVerification(context);


        clearPaymentData();
        Global.setNewPayment(true);
        transactionsController.clear();
        // Confirming with showPayments opens the payments list without finishing the basket
        // payment; otherwise the basket payment is finished and the catalog shown, delayed until
        // the new-version dialog is dismissed when verification asks for an update.
        if (showPayments) {
            showPaymentsListFragment();
        } else {
            basketController.finishPayment(context);
            // The new-version dialog is shown only on API levels above 10 and only when a
            // verification exists and reports that an update is needed; it uses the platform
            // fragment manager, not the support one.
            if (Build.VERSION.SDK_INT > 10 && pv != null && pv.isNeedUpdate()) {
                FBaseNewVersionDialog dialog = new TFNewVersionDialog_();
                dialog.show(getFragmentManager(), "update_to_new_version");
                dialog.setOnDismissListener(new FBaseNewVersionDialog.onDismissIntf() {


                    @Override
                    public void onDismiss() {

                        showCatalog();
                    }
                });

            } else {
                showCatalog();
            }
        }
    }



    private void showCatalog() {
        EventBus.getDefault().post(new OnCancelLoading());
        EventBus.getDefault().post(new OnCatalogSelected());
    }

    /**
     * The payments list is retained, so returning to it keeps its instance while updateUI
     * refreshes its contents.
     */
    private void showPaymentsListFragment() {
        retainFragment(getPaymentsListFragment(), false);
    }

    /**
     * Created once, with its click listener attached once; every call refreshes the list through
     * updateUI before it is shown.
     */
    private TFPaymentsList getPaymentsListFragment() {
        if (fPaymentsList == null) {
            fPaymentsList = new TFPaymentsList_();
            fPaymentsList.setIntf(new TFPaymentsList.FPaymentsListIntf() {
                @Override
                public void onPaymentClicked(TransactionEx transactionEx) {
                    replaceFragment(getPaymentInfoFragment(transactionEx));


                }
            });
        }
        fPaymentsList.updateUI();
        return fPaymentsList;
    }

    /**
     * Stores the transaction in Global before building the details fragment. Refund starts through
     * basketController, which leads to one of the refund events handled above, and back returns to
     * the payments list.
     */
    private BaseFragment getPaymentInfoFragment(TransactionEx transactionEx) {
        Global.setTransactionEx(context, transactionEx);
        TFPaymentInfo f = TFPaymentInfo_.builder().build();

        f.setIntf(new TFPaymentInfo.FPaymentInfoIntf() {


            @Override
            public void onRefund() {
                basketController.startRefund(context, printerController, lifehubTerminalPaymentController);
            }

            @Override
            public void onBack() {
                showPaymentsList();
            }
        });
        f.updatePayment(transactionEx);
        return f;
    }

    /**
     * Card refund: the captured refundTransaction is reused for the details shown after an error
     * or cancel.
     */
    private BaseFragment getCardRefundFragment(TransactionEx refundTransaction) {

        TFRegisterDRD50Refund f = TFRegisterDRD50Refund_.builder().build();
        f.setIntf(new FBasePayment.FBasePaymentIntf() {
            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }

            @Override
            public void onError() {
                replaceFragment(getPaymentInfoFragment(refundTransaction));
            }

            @Override
            public void onCancel() {
                replaceFragment(getPaymentInfoFragment(refundTransaction));

            }

            @Override
            public void onStateChange(PaymentState paymentState) {

            }
        });
        return f;


    }

    /**
     * The RX750x refund fragment gets the transaction directly and reuses the payment callback
     * interface; an error of either kind is routed through onStoped back to the details screen.
     */
    private BaseFragment getRX750xRefundFragment(TransactionEx refundTransaction) {

        TFrx750xRefund f = TFrx750xRefund_.builder().build();
        f.setTransaction(refundTransaction);
        f.setIntf(new TFrx750xPayment.Frx750xPaymnetIntf() {
            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }

            @Override
            public void onStoped() {
                replaceFragment(getPaymentInfoFragment(refundTransaction));
            }

            @Override
            public void onError(boolean isPrinterError) {
                onStoped();
            }
        });
        return f;


    }

    private BaseFragment getMCRefundFragment(TransactionEx refundTransaction) {
        FMCRefund f = FMCRefund_.builder().build();
        f.setTransaction(refundTransaction);
        f.setIntf(new FMCRefund.FMobilePaymentRefundIntf() {
            @Override
            public void onCancel() {
                replaceFragment(getPaymentInfoFragment(refundTransaction));
            }

            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }
        });
        return f;
    }

    /**
     * Mobile refund variants also receive the transaction directly; cancel returns to its details
     * and success shows a new receipt.
     */
    private BaseFragment getIARefundFragment(TransactionEx refundTransaction) {
        FIARefund f = FIARefund_.builder().build();
        f.setTransaction(refundTransaction);
        f.setIntf(new FIARefund.FMobilePaymentRefundIntf() {
            @Override
            public void onCancel() {
                replaceFragment(getPaymentInfoFragment(refundTransaction));
            }

            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }
        });
        return f;
    }

    /**
     * Cash refund follows the card refund pattern: success shows a receipt, error and cancel
     * return to the refund transaction's details.
     */
    private BaseFragment getCashRefundFragment(TransactionEx refundTransaction) {

        TFRegisterCashRefund f = TFRegisterCashRefund_.builder().build();
        f.setIntf(new FBasePayment.FBasePaymentIntf() {
            @Override
            public void onSuccess() {
                replaceFragment(getReceiptFragment());
            }

            @Override
            public void onError() {
                replaceFragment(getPaymentInfoFragment(refundTransaction));
            }

            @Override
            public void onCancel() {
                replaceFragment(getPaymentInfoFragment(refundTransaction));

            }

            @Override
            public void onStateChange(PaymentState paymentState) {

            }
        });
        return f;
    }

    @Override
    public void back() {
    }

    @Override
    public void save() {

    }

    /**
     * With exactly one back stack entry the activity finishes. Otherwise the visible fragment gets
     * the key first, and the default handling runs only when it returns false. With no visible
     * fragment the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            if (lastFragment != null) {
                if (!lastFragment.backPressed()) {
                    super.onBackPressed();
                }
            }

        }

    }


    /**
     * Returns null for a null uri and otherwise the uri's string form; the managed query only
     * checks that the data column exists and moves the cursor to its first row.
     */
    public String getPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((FragmentActivity) context).managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
        }
        return uri.toString();
    }


    /**
     * Sets the flag that stops retainFragment from committing after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    private void restartApp() {

    }

    /**
     * Reuses the cached catalog instance, creating one with a no-op navigation listener only if
     * none exists, then refreshes its contents before retaining it in the container.
     */
    private void showCatalogFragment() {
        if (fCatalog == null) {
            fCatalog = new TFCatalog_();
            fCatalog.setIntf(new TFCatalog.FCatalogIntf() {
                @Override
                public void onNavigate(boolean isNavigating) {

                }
            });
        }
        fCatalog.updateCatalog();
        retainFragment(fCatalog, false);
    }


    /**
     * These editors are one-shot: replaceFragment adds them, and the next switch removes them
     * because they never enter the retained list.
     */
    private BaseFragment getEditQuantityFragment() {
        EventBus.getDefault().post(new OnToolbarDeselectAll());

        return TFEditProductQuantity_.builder().build();
    }

    private BaseFragment getEditWeightFragment() {
        EventBus.getDefault().post(new OnToolbarDeselectAll());

        return TFEditProductWeight_.builder().build();
    }


    private BaseFragment getCustomAmountFragment() {
        EventBus.getDefault().post(new OnToolbarDeselectAll());
        return TFCustomAmount_.builder().build();
    }

    /**
     * Orders are retained like the catalog; the instance is created on first use and not refreshed
     * here.
     */
    private void showOrdersFragment() {

        if (fOrders == null) {
            fOrders = new TFOrders_();
        }
        retainFragment(fOrders, false);
    }

    private TFSaveOrder getSaveOrderFragment(final boolean isCleanBasketOnFinish) {
        TFSaveOrder f = new TFSaveOrder_();
        f.setIntf(new TFSaveOrder.FSaveOrderIntf() {
            @Override
            public void onFinished() {
                // When the request asked for it, the basket is emptied and the catalog scrolled to
                // the top. In every case the highlighting is cleared and the last toolbar
                // selection restored.
                if (isCleanBasketOnFinish) {
                    basketController.clear(context);
                    EventBus.getDefault().post(new OnCatalogToTop());
                }
                EventBus.getDefault().post(new OnCancelLoading());
                EventBus.getDefault().post(new OnShowLastSelected());
            }
        });
        return f;
    }


    private BaseFragment getLifeHubSettingsFragment() {
        return new TFSettingsLifeHub_();
    }

    private BaseFragment getPrinterSettingsFragment() {
        return new TFSettingsPrinterConnect_();
    }

    private BaseFragment getCashPrinterSettingsFragment() {
        return new TFCashPrinterSettings_();
    }






    /**
     * A new connection dialog is built each time; the field keeps the latest one so a failed queue
     * update can dismiss it.
     */
    private void showCloudPrintConnectionDialog() {
        cloudPrintConnectionDialog = CloudPrintConnectionDialog_.builder().build();
        cloudPrintConnectionDialog.show(getSupportFragmentManager(), "CloudPrintController");
    }

    public BaseFragment getLastFragment() {
        return lastFragment;
    }

    /**
     * addToBackStack is ignored by the two-argument version, so none of these swaps goes onto the
     * back stack.
     */
    private void replaceFragment(BaseFragment f) {
        replaceFragment(f, false);
    }


    protected void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        // Any switch of content hides the dimming overlay, so the new fragment is clickable even
        // while the panels stay dimmed.
        vConteinerLoading.setVisibility(View.GONE);
        // Passing the fragment already on screen does nothing. A retained previous fragment is
        // hidden so its state survives, while a one-shot previous fragment is removed.
        if (lastFragment == null || !lastFragment.equals(fragment)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (lastFragment != null) {
                if (fragments.contains(lastFragment)) {
                    ft.hide(lastFragment);
                } else {
                    ft.remove(lastFragment);
                }
            }

            // The tag is the simple class name, which is what onCreate uses to find fragments
            // after recreation.
            ft.add(R.id.flConteiner, fragment, fragment.getClass().getSimpleName());

            lastFragment = fragment;

            // lastFragment is updated even when the activity is finishing and the transaction is
            // not committed.
            if (!isFinishing()) {
                ft.commitAllowingStateLoss();
            }
        }
    }

    protected void retainFragment(BaseFragment fragment, boolean addToBackStack) {
        vConteinerLoading.setVisibility(View.GONE);


        if (lastFragment == null || !lastFragment.equals(fragment)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (lastFragment != null) {
                if (fragments.contains(lastFragment)) {
                    ft.hide(lastFragment);
                } else {
                    ft.remove(lastFragment);
                }
            }

            // A retained fragment is added and registered the first time and only shown
            // afterwards. For example, opening orders, then catalog, then orders again adds orders
            // once, hides it, and later shows the same instance.
            if (!fragments.contains(fragment)) {
                ft.add(R.id.flConteiner, fragment, fragment.getClass().getSimpleName());
                fragments.add(fragment);
            } else {
                ft.show(fragment);
            }

            if (addToBackStack) {
                ft.addToBackStack(fragment.getClass().getSimpleName());
            }

            lastFragment = fragment;

            // The commit is skipped once the activity is finishing, destroyed or its context is no
            // longer available; commitAllowingStateLoss lets switches after onSaveInstanceState go
            // through without an exception.
            if (!isFinishing() && !isDestroyed && Utils.isContextAvailable(context)) {
                ft.commitAllowingStateLoss();
            }
        }
    }


    /**
     * Redrawing the screen means showing and refreshing the retained catalog fragment.
     */
    public void updateUi() {
        showCatalogFragment();
    }

}
