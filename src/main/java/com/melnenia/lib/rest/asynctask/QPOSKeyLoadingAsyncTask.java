/*
 * Key-loading task built on the payment base class: it passes QPOSKeyLoadingRequest.class and the
 * listener up, typed to PinpadSessionKeyLoadingResult rather than the PaymentVerification used by
 * the payment tasks.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.QPOSKeyLoadingRequest;
import com.melnenia.lib.rest.result.PinpadSessionKeyLoadingResult;

public class QPOSKeyLoadingAsyncTask extends BasePaymentAsyncTask<PinpadSessionKeyLoadingResult, QPOSKeyLoadingRequest> {

    public QPOSKeyLoadingAsyncTask(Context context, RestResult listener) {
        super(context, QPOSKeyLoadingRequest.class, listener);
    }

}
