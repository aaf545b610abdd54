/*
 * Base activity for the app's fragment screens. onCreate stores the context, injects the
 * controllers, applies the orientation rule and registers the screen with NavigationController, in
 * that order. Between onStart and onStop it listens on the default EventBus and turns events into
 * a front overlay in flViewContainer, a single reused ProgressDialog, or alerts. It also swaps
 * fragments in one container and keeps a static visibility flag shared by all instances. It runs
 * the logout and new-payment flows, which clear the global payment state and then either hand
 * results back to a calling app through a URI or navigate to the next screen.
 */
package com.melnenia.ui.activities.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.NavigationController;
import com.melnenia.controller.SocketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.TransactionsController;
import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.eventbus_events.OnAlertRequest;
import com.melnenia.eventbus_events.OnBackPressed;
import com.melnenia.eventbus_events.OnFinishLoading;
import com.melnenia.eventbus_events.OnFinishPrinterTask;
import com.melnenia.eventbus_events.OnHideLoader;
import com.melnenia.eventbus_events.OnHideWaitingDialog;
import com.melnenia.eventbus_events.OnShowLoader;
import com.melnenia.eventbus_events.OnShowWaitingDialog;
import com.melnenia.eventbus_events.OnStartLoading;
import com.melnenia.eventbus_events.OnStartPrinterTask;
import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.eventbus_events.orders.OnFinishOrdersLoading;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
import com.melnenia.lib.models.MPModel;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.AuthorizationActivity_;
import com.melnenia.ui.activities.tablet.TAuthorizationActivity_;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.ViewProgress;
import com.melnenia.ui.view.ViewProgress_;
import com.melnenia.ui.view.payment.ViewError;
import com.melnenia.ui.view.payment.ViewError_;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Subclasses supply back() and save(). The system back key and the OnBackPressed event both reach
 * back(), and onPause calls save() only when isSaveActivity is set and no new payment is flagged.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseActivityInterface {

    /**
     * These fields are null until DaggerUtils.injectDependencies runs in onCreate.
     */
    @Inject
    protected SocketController socketController;

    @Inject
    protected NavigationController navigationController;

    @Inject
    protected BasketController basketController;

    @Inject
    protected TransactionControllerFabric transactionControllerFabric;

    @Inject
    protected TransactionsController transactionsController;

    @Inject
    protected Realm realm;

    @Inject
    protected OfflineModeController offlineModeController;

    @Inject
    protected TransactionCompletionController transactionCompletionController;

    @Inject
    protected PrinterController printerController;

    @Inject
    protected LifehubTerminalPaymentController lifehubTerminalPaymentController;

    /**
     * Set to this in onCreate and nulled in onDestroy. The dialog methods and showLoader check it,
     * so callbacks that arrive after destruction do nothing.
     */
    protected Context context;
    protected FToolbar fToolbar;
    /**
     * The fragment currently shown by replaceFragment; it is hidden when another one is shown.
     */
    protected Fragment lastFragment;
    protected String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * Every fragment ever added through replaceFragment, so a repeat call shows the existing
     * instance instead of adding it twice.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Static and therefore shared by all instances: onResume of any activity sets it, onPause of
     * any activity clears it, and isActivityVisible reports the latest change.
     */
    private static boolean activityVisible;

    /**
     * Recorded at the start of replaceOrientation, before any orientation request; static and
     * shared across instances.
     */
    protected static int lastScreenOrientation;

    /**
     * Set by saveActivity; when true, onPause saves and hides the keyboard.
     */
    protected boolean isSaveActivity = false;
    /**
     * Holds the last cancelable flag passed to showWaitingDialog.
     */
    protected boolean isWaitingDialogCancelable = true;

    public boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    /**
     * Host of the front overlay. While it is null, replaceFrontView ignores every call, so
     * subclasses must assign it to use loaders and error views.
     */
    protected FrameLayout flViewContainer;

    public boolean isTablet() {
        // Each of these reads a boolean resource, so the answer follows the resource qualifiers
        // chosen for the current configuration.
        return getResources().getBoolean(R.bool.tablet);
    }

    public boolean isTablet7() {
        return getResources().getBoolean(R.bool.tablet7);
    }

    public boolean isLandscape() {
        return getResources().getBoolean(R.bool.is_landscape);
    }

    /**
     * Shows the default wait message with an empty title.
     */
    protected void showWaitingDialog(final boolean cancelable) {
        showWaitingDialog("", getString(R.string.wait), cancelable);
    }

    protected void showWaitingDialog(final String msg, final boolean cancelable) {
        showWaitingDialog("", msg, cancelable);
    }

    @Override
    protected void onDestroy() {
        // Dismissed directly: the generated subclasses post hideProgressDialog(), which would then
        // run after context is null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        context = null;
        super.onDestroy();
    }

    private ProgressDialog progressDialog;

    /**
     * Reuses one ProgressDialog per activity, updating its cancelable flag, title, message and
     * owner on each call. Nothing is shown while context is null or the activity is finishing,
     * because showing a dialog over a finishing activity can fail.
     */
    protected void showWaitingDialog(final String title, final String msg, final boolean cancelable) {
        isWaitingDialogCancelable = cancelable;
        if (context != null && !((Activity)context).isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(cancelable);
                progressDialog.setTitle(title);
                progressDialog.setMessage(msg);
                progressDialog.setOwnerActivity((Activity)context);
            } else {
                progressDialog.setCancelable(cancelable);
                progressDialog.setTitle(title);
                progressDialog.setMessage(msg);
                progressDialog.setOwnerActivity((Activity)context);
            }
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Skipped after onDestroy (context is null) or when nothing is showing. dismiss can still
        // throw if the dialog's window is already gone; that exception is only printed.
        if (context != null && progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showLoader(String msg) {
        // Builds a ViewProgress with the message and makes it the only child of flViewContainer.
        // Skipped when Utils.isContextAvailable rejects the context.
        if (Utils.isContextAvailable(context)) {
            replaceFrontView(getLoaderView(msg));
        }
    }

    /**
     * An error view replaces whatever overlay is showing, including a loader.
     */
    public void showError(String msg) {
        replaceFrontView(getErrorView(msg));
    }

    /**
     * When i is not null, it is passed to the ViewError through setIntf.
     */
    public void showError(String msg, ViewError.ViewErrorIntf i) {
        replaceFrontView(getErrorView(msg, i));
    }

    /**
     * Passing null empties the container, which removes a loader or an error view alike.
     */
    protected void hideLoader() {
        replaceFrontView(null);
    }

    private BaseView getLoaderView(String msg) {
        ViewProgress progress = ViewProgress_.build(context);
        progress.updateMessage(msg);
        return progress;
    }

    private BaseView getErrorView(String msg) {
        return getErrorView(msg, null);
    }

    private BaseView getErrorView(String msg, ViewError.ViewErrorIntf i) {
        ViewError progress = ViewError_.build(context);
        if (i != null) {
            progress.setIntf(i);
        }
        progress.showError(msg);
        return progress;
    }

    /**
     * All children are removed first, so at most one overlay view is ever present; a null view
     * just clears.
     */
    protected void replaceFrontView(BaseView view) {
        if (flViewContainer != null) {
            flViewContainer.removeAllViews();
            if (view != null) {
                flViewContainer.addView(view);
            }
        }
    }

    /**
     * Same as hideProgressDialog.
     */
    public void hideWaitingDialog() {
        hideProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before injection because DaggerUtils.injectDependencies receives it.
        // Injection must come before saveActivity, which uses navigationController.
        context = this;
        injectDepencies();
        replaceOrientation();
        saveActivity();
    }

    protected void injectDepencies() {
        DaggerUtils.injectDependencies(context, this);
    }

    /**
     * Phones are locked to portrait. Tablets follow the orientation stored through DataHelper. For
     * example, a stored landscape value while the device is in portrait requests
     * SCREEN_ORIENTATION_SENSOR_LANDSCAPE, which lets the sensor pick either landscape direction.
     * A stored value that matches the current orientation, or any other value, requests nothing.
     * The result is true on every path.
     */
    protected boolean replaceOrientation() {
        lastScreenOrientation = getResources().getConfiguration().orientation;
        if (isTablet()) {
            int o = DataHelper.getOrientation(context);
            switch (o) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        return true;
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        return true;
                    }
                    break;
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        return true;
    }

    @Override
    public void saveActivity() {
        isSaveActivity = true;
        navigationController.setCurrentActivity(context, context.getClass().getName());
    }

    /**
     * Shows an alert with the need_auth message; its button callback runs clearSession, which logs
     * the user out.
     */
    protected void authError() {
        AlertHelper.showAlert(context, R.string.need_auth_string,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered only while started, so events posted while it is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus finds these handlers by the onEvent name. Each one maps a single event type to a
     * loader, dialog, alert or back action.
     */
    public void onEvent(OnAlertRequest event) {
        showAlert(getString(event.messageRes));
    }

    public void onEvent(OnAuthFailed event) {
        authError();
    }

    public void onEvent(OnShowLoader event) {
        showLoader(event.message);
    }

    public void onEvent(OnHideLoader event) {
        hideLoader();
    }

    /**
     * Start-loading shows a loader with an empty message; finish-loading and finished order
     * loading clear it.
     */
    public void onEvent(OnStartLoading event) {
        showLoader("");
    }

    public void onEvent(OnFinishLoading event) {
        hideLoader();
    }

    public void onEvent(OnFinishOrdersLoading event) {
        hideLoader();
    }

    public void onEvent(OnShowWaitingDialog event) {
        showWaitingDialog(event.title, event.message, event.isCancelable);
    }

    public void onEvent(OnHideWaitingDialog event) {
        hideProgressDialog();
    }

    public void onEvent(OnBackPressed event) {
        onBackPressed();
    }

    /**
     * A printer task shows a non-cancelable wait dialog with the event's message. When the task
     * finishes, the dialog closes and any non-empty message is shown as an alert.
     */
    public void onEvent(OnStartPrinterTask event) {
        showWaitingDialog(event.message, false);
    }

    public void onEvent(OnFinishPrinterTask event) {
        hideProgressDialog();
        if (!TextUtils.isEmpty(event.message)) {
            showAlert(event.message);
        }
    }

    /**
     * Returns early when f is already the front fragment. A new fragment is added to the container
     * and recorded in fragments; a known one is shown again. In both cases the previous front
     * fragment is hidden, not removed, so its state is kept. commitAllowingStateLoss lets this run
     * after the state has been saved, at the cost that the change may be lost on restore.
     */
    protected void replaceFragment(Fragment f) {
        if (lastFragment != null && lastFragment.equals(f)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!fragments.contains(f)) {
            ft.add(getFragmentContainer(), f);
            fragments.add(f);
            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
        } else {
            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
            ft.show(f);
        }
        lastFragment = f;
        ft.commitAllowingStateLoss();
    }

    /**
     * Container view id for replaceFragment. The default is 0, so subclasses that use fragments
     * override this.
     */
    protected int getFragmentContainer() {
        return 0;
    }

    protected void showAlert(String message) {
        AlertHelper.showAlert(context, message);
    }

    /**
     * Finishes the current transaction, then fully clears both models and Global's stored data for
     * this context.
     */
    protected void clearPaymentData() {
        transactionControllerFabric.finishTransaction();
        IAModel.getInstance().fullClear();
        MPModel.getInstance().fullClear();
        Global.clear(context);
    }

    /**
     * Order matters here. Cloud printing stops and user data is wiped first. Then the
     * authorization screen (tablet or phone variant, per Global.isTablet) becomes the current
     * activity and is opened, and this activity finishes.
     */
    public void clearSession() {
        socketController.tryStopCloudPrinting();
        resetUser();
        navigationController.setCurrentActivity(context, (Global.isTablet(context) ? TAuthorizationActivity_.class : AuthorizationActivity_.class).getName());
        navigationController.navigateToAuth(context);
        finish();
    }

    /**
     * Keeps the stored User but blanks its password. It also clears the session key and INN,
     * empties the basket and clears the Realm database through RealmHelper.
     */
    protected void resetUser() {
        clearPaymentData();
        DataHelper.logout(context);
        User u = Global.getUser(context);
        if (u != null) {
            u.setPsw("");
        }
        Global.setUser(context, u);
        Global.setSessionKey(context, null);
        Global.setINN(context, null);
        basketController.clear(context);
        RealmHelper.clearDB(realm);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onNewPayment() {
    }

    public abstract void back();

    public abstract void save();

    /**
     * When an app id is stored, the stored verification (if any) and order supply the values
     * handed back to the calling app, with type "pay"; otherwise all values stay null. The
     * extended transaction is cleared, and nextActivity runs as a payment, not a refund.
     */
    public void newPayment() {
        String approval = null;
        String created = null;
        String number = null;
        String pan = null;
        String descr = null;
        String amount = null;
        String type = null;
        // Payment data is handed back only when an external app started the payment
        if (Global.getAppId(context) != null) {
            PaymentVerification verification = Global.getPaymentVerification(context);
            if (verification != null) {
                approval = verification.getApproval();
                created = verification.getCreated();
                number = verification.getNumber();
                pan = verification.getPan();
            }
            Order order = Global.getOrderN(context);
            descr = order.getDescription();
            amount = String.valueOf(order.getAmount());
            type = "pay";
        }
        Global.setTransactionEx(context, null);
        nextActivity(approval, created, number, pan, descr, amount, type, false);
    }

    private boolean tryOpenExternalApp(String appuid, String created, String number, String pan, String descr, String amount, String type) {
        // app package
        if (!TextUtils.isEmpty(Global.getAppPackage(context))) {
            Log.d(TAG, "Lauch by package name");
            return true;

            // app id
        } else if (!TextUtils.isEmpty(Global.getAppId(context))) {
            Intent i = new Intent();
            i.setAction("com.melnenia.pay");
            String baseUrl = String.format("melnenia%s://", Global.getAppId(context));

            try {
                StringBuilder paramBuilder = new StringBuilder();

                paramBuilder.append("?");

                if (appuid != null) {
                    paramBuilder.append("approval=");
                    paramBuilder.append(URLEncoder.encode(appuid, "utf-8"));
                    paramBuilder.append("&");
                }

                if (created != null) {
                    paramBuilder.append("created=");
                    paramBuilder.append(URLEncoder.encode(created, "utf-8"));
                    paramBuilder.append("&");
                }

                if (number != null) {
                    paramBuilder.append("number=");
                    paramBuilder.append(URLEncoder.encode(number, "utf-8"));
                    paramBuilder.append("&");
                }

                if (pan != null) {
                    paramBuilder.append("pan=");
                    paramBuilder.append(URLEncoder.encode(pan, "utf-8"));
                    paramBuilder.append("&");
                }

                if (descr != null) {
                    paramBuilder.append("description=");
                    paramBuilder.append(URLEncoder.encode(descr, "utf-8"));
                    paramBuilder.append("&");
                }

                if (amount != null) {
                    paramBuilder.append("amount=");
                    paramBuilder.append(URLEncoder.encode(amount, "utf-8"));
                    paramBuilder.append("&");
                }

                if (type != null) {
                    paramBuilder.append("type=");
                    paramBuilder.append(URLEncoder.encode(type, "utf-8"));
                    paramBuilder.append("&");
                }

                if (!TextUtils.isEmpty(Global.getAdditionalData(context))) {
                    paramBuilder.append("additional_data=");
                    paramBuilder.append(URLEncoder.encode(Global.getAdditionalData(context), "utf-8"));
                    paramBuilder.append("&");
                }

                if (!TextUtils.isEmpty(Global.getINN(context))) {
                    paramBuilder.append("inn=");
                    paramBuilder.append(URLEncoder.encode(Global.getINN(context), "utf-8"));
                    paramBuilder.append("&");
                }

                Log.d(TAG, "Returning payment to external app");
                i.setData(Uri.parse(baseUrl + paramBuilder));

                // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
                // activities above it are closed and it receives the intent.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);

                return true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Payment data is cleared and the new-payment flag that onPause checks before save() is set
     * before the hand-off. If no external app takes the result, the refund or payment start screen
     * opens. The app package, app id and additional data are reset only afterwards, because
     * tryOpenExternalApp reads them.
     */
    private void nextActivity(String appuid, String created, String number, String pan, String descr, String amount, String type, boolean isRefund) {
        clearPaymentData();
        Global.setNewPayment(true);
        navigationController.setCurrentPaymentActivity(context);
        if (!tryOpenExternalApp(appuid, created, number, pan, descr, amount, type)) {
            if (isRefund) {
                navigationController.navigateToStartRefund(context);
            } else {
                navigationController.navigateToStartPayment(context);
            }
        }
        Global.setAppPackage(context, null);
        Global.setAppId(context, null);
        Global.setAdditionalData(context, null);
        basketController.clear(context);

        finish();
    }

    public void exit() {
        // Asks for confirmation first. On confirm, it sets the new-payment flag, which makes
        // onPause skip save(), and clears the session.
        AlertHelper.showAlert(context, R.string.message_exit, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Global.setNewPayment(true);
                clearSession();
            }
        });
    }

    @Override
    protected void onPause() {
        // After this, isActivityVisible reports false.
        super.onPause();
        activityVisible = false;
        // save() is skipped while Global reports a new payment. The keyboard is hidden from the
        // focused view's window, if there is one.
        if (isSaveActivity) {
            if (!Global.isNewPayment()) save();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getWindow().getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key to the subclass's back().
        back();
    }

    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * With no focused view, the window's soft input mode is set to always hidden instead; any
     * error is ignored.
     */
    public void hideKeyboard() {
        try {
            View v = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * et only schedules the call. After 200 ms the keyboard is toggled with SHOW_FORCED for
     * whatever has focus, not shown for et specifically.
     */
    public void showKeyboard(EditText et) {
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, 200);
    }

    /**
     * This toggles rather than shows, so calling it while the keyboard is open hides the keyboard.
     */
    public void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Throwable ignored) {
        }
    }
}
