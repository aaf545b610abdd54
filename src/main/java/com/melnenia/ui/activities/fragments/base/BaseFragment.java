/*
 * Base fragment for the app's screens. onCreate records the host activity as context, runs the
 * initActivities hook, then passes the fragment to DaggerUtils so the shared controllers, API
 * client and Realm reach the @Inject fields that BaseFragment_MembersInjector assigns. Subclasses
 * reuse one lazily built progress dialog, send errors over the EventBus, reach the keyboard
 * through the host BaseFragmentActivity, and can block or hide their own root view. Everything
 * that uses context assumes onCreate has already run.
 */
package com.melnenia.ui.activities.fragments.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.CatalogController;
import com.melnenia.controller.NavigationController;
import com.melnenia.controller.OrderController;
import com.melnenia.controller.ScannerController;
import com.melnenia.controller.SocketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.TransactionsController;
import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.eventbus_events.OnError;
import com.melnenia.rest.MelneNiaAPI;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.utils.DaggerUtils;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements InitFragmentInterface {

    /**
     * Built on the first showWaitingDialog call and kept afterwards, so show and hide always act
     * on the same dialog.
     */
    private ProgressDialog progressDialog;

    @Inject protected NavigationController navigationController;
    @Inject protected OfflineModeController offlineModeController;
    @Inject protected BasketController basketController;
    @Inject protected TransactionCompletionController transactionCompletionController;
    @Inject protected SocketController socketController;
    @Inject protected MelneNiaAPI melneNiaAPI;
    @Inject protected PrinterController printerController;
    @Inject protected Realm realm;
    @Inject protected TransactionsController transactionsController;
    @Inject protected ScannerController scannerController;
    @Inject protected TransactionControllerFabric transactionControllerFabric;
    @Inject protected CatalogController catalogController;
    @Inject protected OrderController orderController;
    @Inject protected LifehubTerminalPaymentController lifehubTerminalPaymentController;

    /**
     * Shows nothing when onCreate has not run yet or the host activity is finishing. The
     * cancelable flag takes effect only when the dialog is first built; later calls reuse it with
     * the first setting, so calling with false and then true leaves it non-cancelable.
     */
    protected void showWaitingDialog(boolean cancelable) {
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setMessage(getText(R.string.wait));
                    progressDialog.setOwnerActivity((Activity) context);
                } else {
                    // Rebinds the reused dialog to the current activity before it is shown again.
                    progressDialog.setOwnerActivity((Activity) context);
                }

                progressDialog.show();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Keeps the dialog object after dismissing it, so the next showWaitingDialog reuses it.
     */
    protected void hideWaitingDialog() {
        if (context != null && progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Only posts an OnError event on the default bus; showing the message is up to whichever
     * subscriber is registered.
     */
    protected void showError(String message) {
        EventBus.getDefault().post(new OnError(message));
    }

    /**
     * The host activity must be a BaseFragmentActivity; any other host makes the cast throw.
     */
    public void hideKeyboard() {
        ((BaseFragmentActivity) context).hideKeyboard();
    }

    public void showKeyboard() {
        ((BaseFragmentActivity) context).showKeyboard();
    }

    /**
     * Uses getActivity() rather than the context field, so it works only while the fragment is
     * attached.
     */
    protected void showKeyboard(EditText editText) {
        ((BaseFragmentActivity) getActivity()).showKeyboard(editText);
    }

    /**
     * Set from getActivity() in onCreate and null before that.
     */
    protected Context context;

    @Override
    public void initActivities() {}

    // Overlay that blocks touches on the fragment while it is disabled
    LinearLayout disableLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The hook runs before injection, so overrides must not use any @Inject field.
        initActivities();
        DaggerUtils.injectDependencies(context, this);
    }

    //region Disable/Show/Hide view
    public void disable(){
        // Adds a tinted overlay on top of the root view; its empty click listener consumes taps so
        // the views beneath cannot be pressed. The overlay is built once, taken out of any other
        // parent and never added twice, so repeated calls are harmless. getView() must be a
        // non-null ViewGroup.
        if( disableLayout == null){
            disableLayout = new LinearLayout(getActivity());
            disableLayout.setBackgroundColor(Color.parseColor("#66333333"));
            disableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (disableLayout.getParent() != getView()) {
            if (disableLayout.getParent() != null) {
                ((ViewGroup) disableLayout.getParent()).removeView(disableLayout);
            }
            ((ViewGroup) getView()).addView(disableLayout);
        }
    }

    /**
     * Only detaches the overlay and keeps it for the next disable call.
     */
    public void enable(){
        if( disableLayout != null) {
            ((ViewGroup)getView()).removeView(disableLayout);
        }
    }

    public void hide(){
        if( getView() != null){
            getView().setVisibility(View.GONE);
        }
    }

    public void show(){
        if( getView() != null){
            getView().setVisibility(View.VISIBLE);
        }
    }
    //endregion

    public boolean backPressed() {
        // Default answer for back presses; subclasses override it to return their own result.
        return false;
    }
}
