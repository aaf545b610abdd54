/*
 * Drives the signature step: continuing is allowed only once the fragment holds a drawn bitmap,
 * otherwise a one-time alert asks for a signature. isShow blocks repeat alerts until the alert
 * posts to handler or the activity resumes. The signature is saved whenever the activity pauses.
 */
package com.melnenia.ui.activities.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.FBaseSignature;
import com.melnenia.utils.AlertHelper;

/**
 * Управляет общими функциональными блоками для всех версий устройств
 */

public abstract class BaseSignatureActivity extends BaseFragmentActivity {

    protected Handler handler;
    protected boolean isShow = false;
    protected FBaseSignature fSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any message from the alert clears isShow, letting the next continue attempt run again.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isShow = false;
            }
        };
    }

    public void onContinueClick() {
        // The order from getOrderN is stored back with setOrder before next() checks the
        // signature.
        Order order = Global.getOrderN(context);
        Global.setOrder(context, order);
        next();
    }

    public void init() {
        if (context == null) {
            return;
        }
        fSignature.setIntf(new FBaseSignature.FBaseSignatureIntf() {
            @Override
            public void onBackClicked() {
                back();
            }

            @Override
            public void onContinueClicked() {
                next();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        fSignature.saveSignature();
    }

    @Override
    public void back() {
        navigationController.navigateToPaymentInput(context);
    }

    protected void next() {
        // While an alert is pending, further continue clicks do nothing.
        if (!isShow) {
            if (fSignature.isDrawBitmap())
                navigationController.navigateToDRD50Payment(context);
            else {
                isShow = true;
                AlertHelper.showAlert(context, handler, getString(R.string.message_input_signature));
            }
        }
    }

    @Override
    public void save() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset here so a flag left from before a pause does not block continuing.
        this.isShow = false;
    }

    public void success(Object success, int code, Object data) {
    }

    public void error(Object success, int code, String msg) {
    }
}
