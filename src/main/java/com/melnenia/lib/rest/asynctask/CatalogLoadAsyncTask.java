/*
 * Runs the catalogue request on the shared asynchronous REST task and attaches the current session
 * to it.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.CatalogResult;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.CatalogRequest;

public class CatalogLoadAsyncTask extends BaseRestAsyncTask<CatalogResult, CatalogRequest>{

	public CatalogLoadAsyncTask(Context context, RestResult answer) {
		super(context, CatalogRequest.class, answer);
	}

	/* (non-Javadoc)
	 * @see com.melnenia.lib.rest.asynctask.BaseRestAsyncTask#setSessionKey(java.lang.String)
	 */
	@Override
	public void setSessionKey(String session) {
		// The session travels as the session_key parameter of the catalogue request.
		setParam("session_key", session);
	}
}
