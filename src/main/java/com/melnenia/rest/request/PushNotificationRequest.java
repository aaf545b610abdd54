/*
 * Posts a push token and its platform to the notification/addToken method and reports only the
 * outcome. The two public constants are the parameter keys the async task uses. getValue sends the
 * request and passes the reply text to getResponse.
 */
package com.melnenia.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.lib.rest.result.NotificationResult;

public class PushNotificationRequest extends BaseRequest {
    private static final String METHOD = "notification/addToken";

	/**
	 * Parameter names shared with the async task, so both sides use the same keys.
	 */
	public static final String PLATFORM = "platform";
	public static final String REG_ID = "token";

	public PushNotificationRequest(Context context) {
		super(context, METHOD, BaseRequest.TypeRequest.POST);
	}

	@Override
	protected Result<Object> getResponse(String text) {
        // No entity is set, because the caller only needs the error code and message from the
        // reply.
        Result<Object> result = new Result<Object>();
		NotificationResult jresult = getResult(text, NotificationResult.class);
        if (jresult != null) {
            result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
        } else {
            // An unparseable reply is reported as error code -1.
            result.setErrorCode(-1);
        }
        return result;
    }

	@Override
	public Result<Object> getValue() {
		// This empty result is returned if sending throws: -1 for a read failure and 1 for a
		// connection failure.
		Result<Object> result = new Result<Object>();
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
