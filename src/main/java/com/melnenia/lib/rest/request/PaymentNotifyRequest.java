/*
 * POSTs to "payment/notify" and returns the reply as a Result of PaymentNotifyResult. The reply is
 * parsed into the wrapper PaymentNotifyJResult, and that wrapper's data becomes the entity.
 * getValue passes the output of sendRequest straight into getResponse.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentNotifyJResult;
import com.melnenia.lib.rest.result.PaymentNotifyResult;

public class PaymentNotifyRequest extends BaseRequest {

	private static final String METHOD = "payment/notify";
	
	public PaymentNotifyRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}
	
	@Override
	protected Result<PaymentNotifyResult> getResponse(String response) {
		Result<PaymentNotifyResult> result_response = new Result<PaymentNotifyResult>();
	    PaymentNotifyJResult result = getResult(response, PaymentNotifyJResult.class);			
		if (result != null) {			
			result_response.setEntity(result.getData());		
			result_response.setErrorCode(result.getError());
			result_response.setMessage(result.getMessage());
		}
		else {
			result_response.setErrorCode(-1);
		}	
		return result_response;
	}

	@Override
	public Result<PaymentNotifyResult> getValue() {
		Result<PaymentNotifyResult> result = new Result<PaymentNotifyResult>();
		
		try 
		{			
			// getResponse runs only when sendRequest returns. A ReaderException leaves code -1 and
			// a ConnectException leaves code 1 on an otherwise empty Result, so each caught
			// failure still hands the caller a Result.
			result = getResponse(sendRequest());
					
		} 
		catch (ReaderException e1) 
		{
			e1.printStackTrace();
			result.setErrorCode(-1);
		} 
		catch (ConnectException e) 
		{
			e.printStackTrace();
			result.setErrorCode(1);
		}
			
		 return result;  
	}

}
