/*
 * Fetches a list of Transaction records through a PaymentsRequest. The int parameters len, offset
 * and type are converted to text with ConvertUtils before they are added. The resulting ArrayList
 * reaches the callback as the entity.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.Transaction;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.PaymentsRequest;
import com.melnenia.lib.utils.ConvertUtils;

import java.util.ArrayList;

public class ListPaymentsAsyncTask extends BaseRestAsyncTask<ArrayList<Transaction>,PaymentsRequest> {

    public ListPaymentsAsyncTask(Context context, RestResult answer) {
        super(context, PaymentsRequest.class, answer);        
    }

    public void setLen(int len){
        this.setParam("len", ConvertUtils.objToString(len)); 
    }

    public void setOffset(int offset){
        this.setParam("offset", ConvertUtils.objToString(offset));        
    }

    public void setType(int type){
        this.setParam("type", ConvertUtils.objToString(type));        
    }
}
