/*
 * POSTs to "payment/process_ingenico_emv" and returns the PaymentVerification from the reply
 * inside a Result. getResponse parses the reply as PaymentResult and copies its data, error and
 * message. getValue chains sendRequest into getResponse and maps caught failures to -1 or 1. The
 * three-argument constructor lets subclasses keep this handling with their own endpoint.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

public class RP750xEmvPaymentRequest extends BaseRequest {

	protected static String METHOD = "payment/process_ingenico_emv";

	public RP750xEmvPaymentRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

	/**
	 * The one-argument constructor always sends this class's METHOD. A subclass declaring its own
	 * static METHOD only hides it, so the subclass must call this constructor and pass its value
	 * in.
	 */
	public RP750xEmvPaymentRequest(Context context, String method,
			TypeRequest inTypeRequest) {
		super(context, method, inTypeRequest);
	}

	@Override
	protected Result<PaymentVerification> getResponse(String response) {
		Result<PaymentVerification> result_response = new Result<PaymentVerification>();
		PaymentResult result = getResult(response, PaymentResult.class);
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
	public Result<PaymentVerification> getValue() {
		Result<PaymentVerification> result = new Result<PaymentVerification>();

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
