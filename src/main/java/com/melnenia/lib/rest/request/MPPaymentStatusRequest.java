/*
 * Fetches a payment's status from "payment/status_mobile_commerce" with a GET and wraps the reply
 * in a Result. getValue sends the request through the inherited sendRequest and passes the raw
 * string to getResponse. getResponse parses that string as PaymentStatusResult and copies its
 * data, error and message across, so failures reach the caller as error codes rather than
 * exceptions.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentStatusResult;

public class MPPaymentStatusRequest extends  BaseRequest{

	private static final String METHOD = "payment/status_mobile_commerce";
	
	public MPPaymentStatusRequest(Context context) {
		super(context, METHOD, TypeRequest.GET);
	}

	@Override
	protected Result<PaymentStatus> getResponse(String response) {
		Result<PaymentStatus> result_response = new Result <PaymentStatus>();
		PaymentStatusResult result = getResult(response,   PaymentStatusResult.class);
		if (result != null) {
			result_response.setEntity(result.getData());
			result_response.setErrorCode(result.getError());
			result_response.setMessage(result.getMessage());
		} else {
			// A null parse result is reported as -1, the same code getValue uses for a
			// ReaderException.
			result_response.setErrorCode(-1);
		}
		return result_response;
	}

	@Override
	public Result<PaymentStatus> getValue() {
		Result<PaymentStatus> result = new Result<PaymentStatus>();

		try {
			result = getResponse(sendRequest());

		} catch (ReaderException e1) {
			e1.printStackTrace();
			result.setErrorCode(-1);
		} catch (ConnectException e) {
			e.printStackTrace();
			// A ConnectException gets 1 rather than -1, so a caller can tell a connection failure
			// from an unreadable reply.
			result.setErrorCode(1);
		}

		return result;
	}

}
