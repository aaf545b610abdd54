/*
 * Posts to the user/requestAcquiringApp method and reports the server's answer as a Result of
 * String. getValue sends the request, and getResponse parses the reply as a plain JResult.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.JResult;

public class SendLidRequest extends BaseRequest {

    protected static String METHOD = "user/requestAcquiringApp";

	public SendLidRequest(Context context) {
		super(context, METHOD, BaseRequest.TypeRequest.POST);
	}

	@Override
	protected Result<String> getResponse(String json) {
		Result<String> result = new Result<String>();
		JResult jResult = getResult(json, JResult.class);
		if (jResult != null){
			// The reply has no separate payload, so the server message is used both as the entity
			// and as the message.
			result.setEntity(jResult.getMessage());
			result.setErrorCode(jResult.getError());
			result.setMessage(jResult.getMessage());
		}else
		{
			result.setErrorCode(-1);
		}
		return result;
	}

	@Override
	public Result<String> getValue() {
		// Exceptions leave this empty result in place, with code -1 for a read failure and 1 for a
		// connection failure.
		Result<String> result = new Result<String>();
		try {
		String response = sendRequest();
		result = getResponse(response);
		} catch (ReaderException e) {
			e.printStackTrace();
			result.setErrorCode(-1);
		} catch (ConnectException e) {
			e.printStackTrace();
			result.setErrorCode(1);
		}
		return result;
	}

}
