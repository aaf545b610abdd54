/*
 * Sends a RegistrationRequest through BaseRestAsyncTask with a phone number parameter and expects
 * a RegistrationResult.
 */
package com.melnenia.rest.AsynchTask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.BaseRestAsyncTask;
import com.melnenia.rest.request.RegistrationRequest;
import com.melnenia.rest.result.RegistrationResult;

public class RegistrationAsyncTask extends BaseRestAsyncTask<RegistrationResult, RegistrationRequest> {

    public RegistrationAsyncTask(Context context, RestResult restResult) {
        super(context, RegistrationRequest.class, restResult);
        // Set in the constructor, so every registration request carries os=android without the
        // caller adding it.
        setParam("os", "android");
    }

    public void setPhone(String phone) {
        setParam("phone", phone);
    }
}
