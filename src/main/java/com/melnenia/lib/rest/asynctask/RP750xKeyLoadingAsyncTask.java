/*
 * Key-loading task for the RP750x case, built on the payment base class: it passes
 * RP750xKeyLoadingRequest.class and the listener up, typed to PinpadSessionKeyLoadingResult
 * instead of PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xKeyLoadingRequest;
import com.melnenia.lib.rest.result.PinpadSessionKeyLoadingResult;

public class RP750xKeyLoadingAsyncTask extends BasePaymentAsyncTask<PinpadSessionKeyLoadingResult, RP750xKeyLoadingRequest> {

    public RP750xKeyLoadingAsyncTask(Context context, RestResult listener) {
        super(context, RP750xKeyLoadingRequest.class, listener);
    }

}
