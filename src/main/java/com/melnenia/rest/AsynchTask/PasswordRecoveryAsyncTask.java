/*
 * Sends a PasswordRecoveryRequest through BaseRestAsyncTask with the phone number as its only
 * parameter set here, and expects a PasswordRecovery bean back.
 */
package com.melnenia.rest.AsynchTask;

import android.content.Context;

import com.melnenia.lib.beans.PasswordRecovery;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.BaseRestAsyncTask;
import com.melnenia.rest.request.PasswordRecoveryRequest;

public class PasswordRecoveryAsyncTask extends BaseRestAsyncTask<PasswordRecovery, PasswordRecoveryRequest> {

    public PasswordRecoveryAsyncTask(Context context, RestResult restResult) {
        super(context, PasswordRecoveryRequest.class, restResult);
    }

    public void setPhone(String phone) {
        setParam("phone", phone);
    }
}
