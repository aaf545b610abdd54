/*
 * Records a cash payment by POSTing to "payment/cash" and returns a Result holding the
 * PaymentVerification from the reply. Parsing uses PaymentResult, the same reply type that the
 * card and mobile refund requests in this package use. getValue catches errors from sending or
 * reading and turns them into error codes.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

public class PaymentCashRequest extends BaseRequest {

	protected static String METHOD = "payment/cash";
	public static final String IS_BLACK_CASH = "black_cash";

	public PaymentCashRequest(Context context) {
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
			// Reached when getResult yields null, so the Result carries no entity and error code
			// -1.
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
