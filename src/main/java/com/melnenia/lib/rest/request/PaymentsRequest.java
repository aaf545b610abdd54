/*
 * Fetches the payment list from "payment/list" with a GET and returns the nested
 * PaymentsResult.PaymentsJResult data inside a Result. getResponse parses the raw reply as
 * PaymentsResult and copies its data, error and message. getValue wraps the call to sendRequest
 * and maps failures to codes.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentsResult;

public class PaymentsRequest extends BaseRequest {

	protected static String METHOD = "payment/list";

	public PaymentsRequest(Context context) {
		super(context, METHOD, TypeRequest.GET);
	}

	@Override
	protected Result<PaymentsResult.PaymentsJResult> getResponse(String response) {
		Result<PaymentsResult.PaymentsJResult> result_response = new Result<PaymentsResult.PaymentsJResult>();
		PaymentsResult result = getResult(response, PaymentsResult.class);
		if (result != null) {
			result_response.setEntity(result.getData());
			result_response.setErrorCode(result.getError());
			result_response.setMessage(result.getMessage());
		} else {
			result_response.setErrorCode(-1);
		}
		return result_response;
	}

	@Override
	public Result<PaymentsResult.PaymentsJResult> getValue() {
		Result<PaymentsResult.PaymentsJResult> result = new Result<PaymentsResult.PaymentsJResult>();

		try {
			result = getResponse(sendRequest());

		} catch (ReaderException e1) {
			// The stack trace is printed and the exception is not rethrown. -1 marks a read
			// failure, matching the null-parse code in getResponse, while 1 below marks a
			// ConnectException.
			e1.printStackTrace();
			result.setErrorCode(-1);
		} catch (ConnectException e) {
			e.printStackTrace();
			result.setErrorCode(1);
		}

		return result;
	}
}
