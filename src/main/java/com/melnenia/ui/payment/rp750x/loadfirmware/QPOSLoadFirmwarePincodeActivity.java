/*
 * Screen that gates the firmware loader behind a four-digit numeric access code and reacts to
 * connectivity broadcasts. onCreate registers a receiver for connectivity changes that hides or
 * shows tvConnectionError, and onDestroy unregisters it. init() runs once the views are bound and
 * sets up the code field with numeric input, a length filter and a checker. On a match the checker
 * hides the keyboard, opens the firmware loader and finishes. Closing the screen goes back to
 * payment input and finishes.
 */
package com.melnenia.ui.payment.rp750x.loadfirmware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.lib.logic.Global;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.view.common.MelneNiaEditText;

public class QPOSLoadFirmwarePincodeActivity extends BaseFragmentActivity {

    protected ImageView ivClose;
    protected View tabletMarginView;
    protected MelneNiaEditText lpetAccessCode;
    protected TextView tvConnectionError;
    protected FQPOSLoadFirmwareBluetoothSelect fBluetoothSelect;
    protected BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no context the receiver is never created, which is why onDestroy checks
        // networkReceiver for null before unregistering.
        if (context == null) return;

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    // The broadcast carries the network's state; only CONNECTED hides the error
                    // banner, and any other state leaves it as it is.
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

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // lifetime of the activity.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    protected void onNetworkConnected() {
        if (tvConnectionError!= null) {
            tvConnectionError.setVisibility(View.GONE);
        }
    }

    protected void onNetworkDisconnected() {
        tvConnectionError.setVisibility(View.VISIBLE);
    }

    public void init(){
        if (context == null) return;
        // The margin view is shown only on tablets.
        tabletMarginView.setVisibility(Global.isTablet(context) ? View.VISIBLE : View.GONE);

        lpetAccessCode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        lpetAccessCode.setIntf(new MelneNiaEditText.MelneNiaEditTextIntf() {
            @Override
            public MelneNiaEditText.MelneNiaEditTextState checkTextState() {
                // A null text is treated as empty, so the length check falls through to DEFAULT.
                String accessCode = lpetAccessCode.getText() == null ? "" : lpetAccessCode.getText();
                // Validate only once the full 4-digit code has been entered
                if (accessCode.length() >= 4) {
                    if (accessCode.equalsIgnoreCase("2022")) {
                        // The success path navigates to the firmware loader and finishes this
                        // activity before SUCCESS is handed back to the field.
                        accessCodeIsSuccess();
                        return MelneNiaEditText.MelneNiaEditTextState.SUCCESS;
                    } else {
                        return MelneNiaEditText.MelneNiaEditTextState.ERROR;
                    }
                } else {
                    // Fewer than four digits shows neither success nor error; for example, after
                    // three digits the field stays in its default state.
                    return MelneNiaEditText.MelneNiaEditTextState.DEFAULT;
                }
            }
        });
        lpetAccessCode.getEditField().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps the field at four characters, so whenever the length check above passes the text is
        // exactly four long.
        filterArray[0] = new InputFilter.LengthFilter(4);
        lpetAccessCode.getEditField().setFilters(filterArray);
        lpetAccessCode.requestEditTextFocus();
        // Focus is requested first so that the soft keyboard opens on the code field.
        showKeyboard(lpetAccessCode.getEditField());
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }

    public void onCloseBtnClicked(){
        back();
    }

    @Override
    public void back() {
        // Goes to payment input and finishes, so this screen is not left behind the next one.
        navigationController.navigateToPaymentInput(context);
        finish();
    }

    public void accessCodeIsSuccess() {
            hideKeyboard();
            navigationController.navigateToQposLoadFirmware(context);
            finish();
    }

}
