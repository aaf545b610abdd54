package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.RefundResult;

/**
 * Posts a magnetic stripe refund for this reader type. The reply is parsed as RefundResult and
 * callers get its PaymentVerification.
 */
public class RP750xMsrRefundRequest extends BaseRequest {

	protected static String METHOD = "payment/refund_ingenico_msr";

	public RP750xMsrRefundRequest(Context context) {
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
			// -1 on an unparsable reply; 1 is reserved for connection failures.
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
