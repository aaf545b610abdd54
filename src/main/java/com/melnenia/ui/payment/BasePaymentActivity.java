/*
 * Abstract base for activities that host one payment fragment, fPayment, with a close button and a
 * connection-error label. onCreate registers a connectivity receiver that toggles the label, and
 * onDestroy unregisters it. Once views are bound, init routes the fragment's callbacks: success
 * marks the stored order finished and navigates onward, error and cancel go through back(), and
 * state changes toggle the close button. Each onResume calls sendPayment, which either skips ahead
 * for a finished order or shows the fragment, restarting its transaction.
 */
package com.melnenia.ui.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.R;
import com.melnenia.eventbus_events.OnBackPressed;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.payment.PaymentState;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EActivity
public abstract class BasePaymentActivity extends BaseFragmentActivity{
    /**
     * Written by onSaveInstanceState with fPayment's visibility; the shown code only writes it.
     */
    public static final String KEY_CARD_PAYMENT_FRAGMENT_IS_VISIBLE = "key_card_payment_fragment_is_visible";

    @FragmentById(R.id.fPayment)
    protected FBasePayment fPayment;

    @ViewById(R.id.ivClose)
    protected ImageView ivClose;

    protected BroadcastReceiver networkReceiver;

    @ViewById(R.id.tvConnectionError)
    protected TextView tvConnectionError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no context the receiver is never created, so networkReceiver stays null and
        // onDestroy skips unregistering.
        if (context == null) return;

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    // Only a CONNECTED NetworkInfo hides the label; other states, or a missing
                    // extra, leave it unchanged.
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                        onNetworkConnected();
                    }
                }

                // Checked separately from the branch above; the extra defaults to false, so the
                // label shows only when the broadcast reports no connectivity at all.
                if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    onNetworkDisconnected();
                }
            }
        };

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected boolean replaceOrientation(){
        if (isTablet7()){
            return super.replaceOrientation();
        }
        if (isTablet()){
            // Each known constant is requested only when it differs from the current request; for
            // example a stored SENSOR_LANDSCAPE over a current LANDSCAPE request is applied, while
            // an equal value changes nothing.
            switch (BasePaymentActivity.lastScreenOrientation){
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_USER:
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                // Any other stored value falls back to a fixed LANDSCAPE or PORTRAIT chosen by
                // isLandscape(), set without comparing to the current request.
                default:
                    if (isLandscape())
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }else
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Reached by the tablet and portrait-lock paths; only the isTablet7 path returns the
        // parent's result instead.
        return  true;
    }

    @Click(R.id.ivClose)
    public void onCloseBtnClicked(){
        // Runs the back handling first, then finishes the transaction through the fragment, then
        // posts OnBackPressed on the default EventBus for any subscribers.
        onBackPressed();
        fPayment.onCancel();
        EventBus.getDefault().post(new OnBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }

    protected void onNetworkConnected(){
        // Null when the layout has no tvConnectionError view; connectivity changes then have no
        // visible effect.
        if(tvConnectionError != null)
            tvConnectionError.setVisibility(View.GONE);
    }

    protected void onNetworkDisconnected(){
        if(tvConnectionError != null)
            tvConnectionError.setVisibility(View.VISIBLE);
    }

    @AfterViews
    public void init(){
        if (context == null) return;

        fPayment.setIntf(new FBasePayment.FBasePaymentIntf() {
            @Override
            public void onSuccess() {
                onPaymentSuccess();
            }

            @Override
            public void onError() {
                back();
            }

            @Override
            public void onCancel() {
                back();
            }

            @Override
            public void onStateChange(PaymentState state) {
                // For example PROGRESS or SEND_REQUEST_TO_SERVER hides the close button, while
                // ERROR or SUCCESS shows it again.
                ivClose.setVisibility(state == PaymentState.PROGRESS || state == PaymentState.SEND_REQUEST_TO_SERVER ? View.GONE : View.VISIBLE);
            }
        });

        fPayment.show();
    }

    protected void sendPayment(){
        // A finished stored order goes straight to nextActivity without a new transaction;
        // otherwise show() starts one again on every resume.
        if (Global.getOrderN(context).isFinished())
            nextActivity();
        else
            fPayment.show();
    }

    protected void onPaymentSuccess(){
        // Writes the order back with finished set, so a later sendPayment on resume navigates on
        // instead of paying again.
        Order order = Global.getOrder(context);
        order.setFinished(true);
        Global.setOrder(context, order);
        nextActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPayment();
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }

    public void nextActivity() {
        // Forward navigation used both after success and for an order already finished.
        navigationController.navigateAfterSuccessTransaction(context);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_CARD_PAYMENT_FRAGMENT_IS_VISIBLE,
                fPayment.isVisible());
    }

    @Override
    public void back() {
        // Does nothing while the controller refuses back; otherwise finishes the transaction,
        // hides the fragment (which also stops it through onPause), navigates back from payment
        // and closes this activity.
        if (fPayment.canBack()){
            fPayment.onCancel();
            fPayment.hide();
            navigationController.navigateBackFromPayment(context);
            finish();

        }
    }

}
