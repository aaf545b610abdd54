/*
 * Records a cash refund by POSTing to "payment/refund_cash". Unlike the other PaymentVerification
 * requests in this package, it parses the reply as RefundResult, then copies its data, error code
 * and message into a Result. getValue maps a ReaderException to -1 and a ConnectException to 1.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.RefundResult;

public class RefundCashRequest extends BaseRequest {

	private static final String METHOD = "payment/refund_cash";

	public RefundCashRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

	@Override
	protected Result<PaymentVerification> getResponse(String response) {
		Result<PaymentVerification> result_response = new Result<PaymentVerification>();
		RefundResult result = getResult(response, RefundResult.class);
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
		// This empty Result is returned only if sendRequest throws, carrying just the error code
		// set in the catch block.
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
