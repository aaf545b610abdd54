/*
 * Fetches a payment list from "payment/listEx" with a GET. The reply is parsed as
 * PaymentsExResult, and its data, of type PaymentsExJResult, becomes the Result entity along with
 * the server's error code and message. Connection and read failures become codes 1 and -1.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentsExJResult;
import com.melnenia.lib.rest.result.PaymentsExResult;

public class PaymentsExRequest extends BaseRequest {

	protected static String METHOD = "payment/listEx";

	public PaymentsExRequest(Context context) {
		super(context, METHOD, TypeRequest.GET);
	}

	@Override
	protected Result<PaymentsExJResult> getResponse(String response) {
		// Built fresh on each call, so a missing parse result leaves no entity and only code -1.
		Result<PaymentsExJResult> result_response = new Result<PaymentsExJResult>();
		PaymentsExResult result = getResult(response, PaymentsExResult.class);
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
	public Result<PaymentsExJResult> getValue() {
		Result<PaymentsExJResult> result = new Result<PaymentsExJResult>();

		try {
			result = getResponse(sendRequest());

		} catch (ReaderException e1) {
			e1.printStackTrace();
			result.setErrorCode(-1);
		} catch (ConnectException e) {
			e.printStackTrace();
			result.setErrorCode(1);
		}

		return result;
	}
}
