/*
 * Sends a FeedbackRequest through BaseRestAsyncTask, giving it the user's message and a device
 * description as request parameters for a FeedbackResult.
 */
package com.melnenia.rest.AsynchTask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.BaseRestAsyncTask;
import com.melnenia.rest.request.FeedbackRequest;
import com.melnenia.rest.result.FeedbackResult;

public class FeedbackAsyncTask extends BaseRestAsyncTask<FeedbackResult, FeedbackRequest> {

    public FeedbackAsyncTask(Context context, RestResult restResult) {
        super(context, FeedbackRequest.class, restResult);
    }

    public void setMessage(String message) {
        setParam("message", message);
    }

    /**
     * The parameter key is "device_info", with an underscore, not the method's camel-case name.
     */
    public void setDeviceInfo(String deviceInfo) {
        setParam("device_info", deviceInfo);
    }
}
