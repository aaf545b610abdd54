/*
 * Fetches TransactionEx records through a PaymentsExRequest. It uses the same len and offset
 * parameters as the plain list task, plus a withoutRefunds flag, a tz value and the search text q.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.PaymentsExRequest;
import com.melnenia.lib.utils.ConvertUtils;

import java.util.ArrayList;

public class ListPaymentsExAsyncTask extends BaseRestAsyncTask<ArrayList<TransactionEx>,PaymentsExRequest> {

    public ListPaymentsExAsyncTask(Context context, RestResult answer) {
        super(context, PaymentsExRequest.class, answer);        
    }

    public void setLen(int len){
        this.setParam("len", ConvertUtils.objToString(len)); 
    }

    public void setOffset(int offset){
        this.setParam("offset", ConvertUtils.objToString(offset));        
    }

    public void setWithoutRefunds(boolean exclude) {
        // True is sent as 1 and false as 0.
        this.setParam("withoutRefunds", exclude ? "1" : "0");        
    }

    public void setTimeZone(int tz){
        // The int is converted with ConvertUtils, as for len and offset.
        this.setParam("tz", ConvertUtils.objToString(tz));                
    }

    public void setSearchText(String text){
        this.setParam("q", text);                
    }

}
