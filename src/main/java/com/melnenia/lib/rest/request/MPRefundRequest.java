/*
 * Sends a refund to "payment/refund_mobile_commerce" as a POST and returns the server's
 * PaymentVerification inside a Result. getValue calls sendRequest, then getResponse parses the
 * reply as PaymentResult and copies its data, error code and message.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

public class MPRefundRequest extends BaseRequest {

	protected static String METHOD = "payment/refund_mobile_commerce";

	public MPRefundRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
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
		// If sendRequest throws, this stays the empty Result and only its error code is set: -1
		// for a ReaderException, 1 for a ConnectException.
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
