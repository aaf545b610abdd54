/*
 * Sends a DRD50EmvInitRequest and returns DRD50EmvInitData. It extends the plain base rather than
 * the payment base, so its own setters add only msg, key, operation_type and term_id, on top of
 * base parameters such as session_key.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.DRD50EmvInitData;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50EmvInitRequest;

public class DRD50EmvInitAsyncTask extends BaseRestAsyncTask<DRD50EmvInitData, DRD50EmvInitRequest>{

	public DRD50EmvInitAsyncTask(Context context, RestResult answer) {
        super(context, DRD50EmvInitRequest.class, answer);
	}
	
	public void setMsg(String msg){
		this.setParam("msg", msg);
	}

	public void setKey(String key){
		this.setParam("key", key);
	}

    public void setOperation(String op){
        this.setParam("operation_type", op);
    }
    
    public void setTermId(String id){
        this.setParam("term_id", id);
    }

	@Override
	protected void onPreExecute() {
	}
}
