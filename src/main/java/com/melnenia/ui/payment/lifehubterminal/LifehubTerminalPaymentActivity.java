/*
 * Activity that hosts the terminal payment fragment, shows a connection-error label driven by
 * connectivity broadcasts, and routes the fragment's outcomes. Each onResume either skips ahead
 * when the current order is already finished or shows the fragment. Success goes to
 * navigateAfterSuccessTransaction; exit goes to navigateBackFromPayment or navigateToRefundReason
 * depending on the operation type, and then the activity finishes.
 */
package com.melnenia.ui.payment.lifehubterminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnenia.eventbus_events.OnHideWaitingDialog;
import com.melnenia.eventbus_events.OnShowWaitingDialog;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

public class LifehubTerminalPaymentActivity extends BaseFragmentActivity {
    protected FLifehubTerminalPayment fLifehubTerminalPayment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base class left no context the receiver is never registered, which the null check
        // in onDestroy relies on.
        if (context == null)
            return;

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Network info in the CONNECTED state hides the error label; the no-connectivity
                // flag shows it.
                if ( intent.getExtras() != null ) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                        onNetworkConnected();
                    }
                }

                if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    onNetworkDisconnected();
                }
            }
        };

        registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only a receiver that onCreate actually registered.
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }

    /**
     * Both waiting-dialog events are overridden to do nothing here.
     */
    @Override
    public void onEvent(OnHideWaitingDialog event) {
    }

    @Override
    public void onEvent(OnShowWaitingDialog event) {
    }

    protected TextView tvConnectionError;
    private BroadcastReceiver  networkReceiver;

    protected void onNetworkConnected() {
        if (tvConnectionError != null)
            tvConnectionError.setVisibility(View.GONE);
    }

    protected void onNetworkDisconnected() {
        tvConnectionError.setVisibility(View.VISIBLE);
    }

    public void init() {
        if (context == null)
            return;

        fLifehubTerminalPayment.setIntf(new FLifehubTerminalPayment.FLifehubTerminalPaymentIntf() {
            @Override
            public void onSuccess() {
                nextActivity();
            }

            @Override
            public void onExit() {
                back();
            }
        });
    }

    protected void nextActivity() {
        
        navigationController.navigateAfterSuccessTransaction(context);
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }

    @Override
    public void back() {
        // A payment uses navigateBackFromPayment; any other operation type, such as a refund, goes
        // to the refund reason.
        if (lifehubTerminalPaymentController.getOperationType() == MelneNiaApi.OperationType.PAYMENT)
            navigationController.navigateBackFromPayment(context);
        else
            navigationController.navigateToRefundReason(context);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the activity re-checks the order before showing
        // the fragment again.
        sendPayment();
    }

    protected void sendPayment() {
        if (Global.getOrderN(context).isFinished())
            nextActivity();
        else
            fLifehubTerminalPayment.show();
    }
}
