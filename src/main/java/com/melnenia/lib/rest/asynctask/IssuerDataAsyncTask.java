/*
 * Sends an IssuerDataRequest carrying the bin parameter from setBin. It delivers a CardInfoResult,
 * the same result type as the card info task.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.IssuerDataRequest;
import com.melnenia.lib.rest.result.CardInfoResult;

public class IssuerDataAsyncTask extends BaseRestAsyncTask<CardInfoResult, IssuerDataRequest> {

    private static final String BIN = "bin";

    public IssuerDataAsyncTask(Context context, RestResult answer) {
        super(context, IssuerDataRequest.class, answer);
    }

    public void setBin(String bin){
        this.setParam(BIN,bin);
    }

}
