/*
 * Sends a CardInfoRequest whose only task-specific parameter is the phone value set through
 * setPhone. The result, typed as CardInfoResult, is delivered to the RestResult callback.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.CardInfoRequest;
import com.melnenia.lib.rest.result.CardInfoResult;

public class CardInfoAsyncTask extends BaseRestAsyncTask<CardInfoResult, CardInfoRequest> {

    private static final String PHONE = "phone";

    public CardInfoAsyncTask(Context context, RestResult answer) {
        super(context, CardInfoRequest.class, answer);
    }

    public void setPhone(String phone){
        this.setParam(PHONE,phone);
    }

}
