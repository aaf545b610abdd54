/*
 * Shared base for payment models that talk to the server through a rest wrapper. start stores the
 * context, params and callback. Subclasses send requests and call onRequestStarted, and
 * getProgress turns the time since that call into a progress value from 0 to 1.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.rest.wrapper.BaseRestWrapper;

import java.util.Date;

public abstract class BaseDefaultPaymentModel extends BasePaymentModel implements PaymentModelIntf {
    protected final static String TAG = BaseDefaultPaymentModel.class.getSimpleName();

    protected int chargeLevel = 0;

    protected PaymentModelCallback callback;
    protected long startTransactionTimestamp;

    protected abstract BaseRestWrapper getRestWrapper();

    /**
     * Notifies the callback and restarts the clock that getProgress measures from.
     */
    protected void onRequestStarted() {
        callback.requestSended();
        startTransactionTimestamp = (new Date()).getTime();
    }

    @Override
    public void start(Context context, PaymentParams params, PaymentModelCallback callback) {
        setContext(context);
        setCallback(callback);
        setParams(params);
    }

    @Override
    public int getChargeLevel() {
        return chargeLevel;
    }

    public void setCallback(PaymentModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public double getProgress() {
        // For the first 10000 ms progress is sqrt(passed/40000): 2500 ms gives 0.25 and 10000 ms
        // gives 0.5. After that it is (passed/180000)^0.23987718, which is also about 0.5 just
        // past 10000 ms and reaches 1 at 180000 ms; the result is capped at 1.
        long passed = (new Date()).getTime() - startTransactionTimestamp;
        final long minimal = 10000;
        final long maximal = 180000;
        double progress;
        if (passed <= 10000) {
            progress = Math.pow(passed/(double) (minimal * 4), 0.5);
        } else {
            progress = Math.pow(passed/(double) maximal, 0.23987718);
        }
        if (progress < 1) {
            return progress;
        } else {
            return 1;
        }
    }
}
