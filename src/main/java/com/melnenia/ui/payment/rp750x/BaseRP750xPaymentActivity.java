/*
 * Base activity that runs a card payment on a pin pad through three fragments: Bluetooth device
 * selection, signature capture and card payment. onCreate sets up a location handler, sets music
 * to full volume and registers a connectivity receiver that toggles an error banner. init links
 * each fragment's callbacks to the pin pad obtained from MelneNiaApi and starts with the signature
 * and device panels hidden. On every resume, sendPayment either moves on when the order is
 * finished or shows the card payment panel. Payment outcomes then lead to nextActivity or to
 * forceBack, which navigates back and finishes the activity.
 */
package com.melnenia.ui.payment.rp750x;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.location.GeoLocationManager;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.utils.Utils;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class BaseRP750xPaymentActivity extends BaseFragmentActivity {
    @FragmentById
    protected FRP750xBluetoothSelect fBluetoothSelect;
    @FragmentById
    protected FBaseCancelableSignature fSignature;
    @FragmentById
    protected FBaseRP750xPayment fCardPayment;

    @ViewById
    protected TextView tvConnectionError;

    private AudioManager am = null;
    private Handler handler;

    protected BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup below is skipped when the inherited context is null, which also leaves
        // networkReceiver null.
        if (context != null) {
            // Receives messages from detectLocation through location(). Any message stores the
            // last known location in Global, even when that location is null.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Location loc = GeoLocationManager.getLastLocation();
                    Global.setCurrentLocation(loc);
                    if (loc != null) {
                        Utils.debug(context, "GEO", loc.getLatitude() + ","
                                + loc.getLongitude());
                    }
                }
            };

            am = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Hardware volume keys adjust the music stream, and the stream is set to its maximum
            // with no flags, so no volume UI is shown.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (am != null) {
                int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0);
            }

            networkReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getExtras() != null) {
                        NetworkInfo ni = (NetworkInfo) intent.getExtras()
                                .get(ConnectivityManager.EXTRA_NETWORK_INFO);
                        // A connected network hides the banner, while the no-connectivity flag,
                        // which defaults to false when absent, shows it.
                        if (ni != null
                                && ni.getState() == NetworkInfo.State.CONNECTED) {
                            onNetworkConnected();
                        }
                    }
                    if (intent.getExtras().getBoolean(
                            ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                            Boolean.FALSE)) {
                        onNetworkDisconnected();
                    }
                }
            };
            // Registered only when context is non-null; onDestroy unregisters it under the same
            // null guard.
            registerReceiver(networkReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Click(R.id.ivBack)
    public void onCliseBtnClicked() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) unregisterReceiver(networkReceiver);
    }

    protected void onNetworkConnected() {
        if (tvConnectionError != null) {
            tvConnectionError.setVisibility(View.GONE);
        }
    }

    protected void onNetworkDisconnected() {
        tvConnectionError.setVisibility(View.VISIBLE);
    }

    @AfterViews
    public void init() {
        if (context != null) {

            // Success leads to onPaymentSuccess, an error leads to forceBack with the reported
            // restart flag, and stop leads to forceBack without a restart.
            fCardPayment.setIntf(new FBaseRP750xPayment.RP750xPaymentIntf() {
                @Override
                public void onSuccess() {
                    onPaymentSuccess();
                }

                @Override
                public void onError(boolean needRestart) {
                    forceBack(needRestart);
                }

                @Override
                public void onStop() {
                    forceBack(false);
                }

                @Override
                public void onShowSignature() {
                    fSignature.show();
                }

                @Override
                public void onShowBluetoothSelect(boolean needPairing) {
                    // The panel is shown first, then gets the pairing flag and the device list
                    // currently found by the pin pad.
                    fBluetoothSelect.show();
                    fBluetoothSelect.setNeedParing(needPairing);
                    fBluetoothSelect.updateDevicesList(MelneNiaApi.getInstance().pinPad().getFoundDevices());
                }
            });

            fSignature.setIntf(new FBaseCancelableSignature.FBaseCancelableSignatureIntf() {
                @Override
                public void signature(byte[] signature) {
                    try {
                        // If setting the signature fails, the error is logged and shown, and the
                        // signature panel stays visible for another try or a cancel.
                        MelneNiaApi.getInstance().pinPad().setSignature(signature, context);
                        fSignature.hide();
                    } catch (MelneNiaException e) {
                        Log.e("search", "error", e);
                        showAlert(e.getMessage());
                    }
                }

                @Override
                public void cancel() {
                    MelneNiaApi.getInstance().pinPad().cancelSignature();
                    fSignature.hide();
                }

                @Override
                public String getDescription() {
                    // When a description hint is set, it becomes a prefix: a hint "Order" with
                    // description "Tea" gives "Order: Tea".
                    PaymentParams p = fCardPayment.getPaymentParams();

                    String descriptionHint = Global.getPaymentDescriptionHint(context);
                    return !TextUtils.isEmpty(descriptionHint) ?
                            descriptionHint + ": " + p.getDescription() :
                            p.getDescription();
                }

                @Override
                public String getAmount() {
                    PaymentParams p = fCardPayment.getPaymentParams();
                    // Uses the default locale with two decimals, so an amount of 150.5 gives
                    // "150.50 руб.", or "150,50 руб." in locales that use a comma.
                    return String.format("%.2f", p.getAmount()) + " руб.";
                }

                @Override
                public String getAmountTitle() {
                    PaymentParams p = fCardPayment.getPaymentParams();
                    // Any operation type other than PAYMENT gets the refund title.
                    return p.getOperationType() == MelneNiaApi.OperationType.PAYMENT ?
                            "Сумма к оплате:" : "Сумма к возврату:";
                }
            });
            // Both panels start hidden; sendPayment shows the card payment panel later.
            fSignature.hide();

            fBluetoothSelect.setIntf(new FRP750xBluetoothSelect.FP750xBluetoothSelectIntf() {
                @Override
                public void select(int index) {
                    // Swaps the panels before handing the chosen index to the pin pad.
                    fBluetoothSelect.hide();
                    fCardPayment.show();

                    MelneNiaApi.getInstance().pinPad().selectDevice(index);
                }

                @Override
                public void update() {
                    fBluetoothSelect.updateDevicesList(MelneNiaApi.getInstance().pinPad().getFoundDevices());
                }
            });
            fBluetoothSelect.hide();

            GeoLocationManager.instance(context);
        }
    }

    /**
     * Called on every resume, so returning to the activity checks the order again. A finished
     * order skips payment entirely.
     */
    protected void sendPayment() {
        location();

        Order order = Global.getOrderN(context);
        if (order.isFinished()) {
            nextActivity();
        } else {
            fCardPayment.show();
        }
    }

    protected void onPaymentSuccess() {
        nextActivity();
    }

    @Override
    public void back() {
        // While the signature panel is visible, back acts as cancelling the signature. Otherwise
        // it asks the pin pad to stop the transaction and does not finish the activity itself.
        if (fSignature.getView().getVisibility() == View.VISIBLE) {
            fSignature.onCancelClick();

        } else {
            MelneNiaApi.getInstance().pinPad().stopTransaction();
        }
    }

    protected void forceBack(boolean needRestart) {
        // The restart flag is set before navigating back, and the activity finishes only after
        // navigation has been requested.
        fCardPayment.hide();

        if (needRestart) {
            navigationController.needRestart();
        }
        navigationController.navigateBackFromPayment(context);
        finish();
    }

    @Override
    public void save() {
    }

    private void location() {
        // Location is requested only when a provider is enabled, and the result arrives at the
        // handler built in onCreate.
        if (GeoLocationManager.isProviderEnable()) {
            GeoLocationManager.detectLocation(handler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPayment();
    }

    protected void nextActivity() {
        navigationController.navigateAfterSuccessTransaction(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location is requested here and again in sendPayment from onResume.
        location();
    }
}
