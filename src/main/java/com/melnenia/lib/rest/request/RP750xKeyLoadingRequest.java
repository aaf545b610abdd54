/*
 * Requests a session key from "reader/ingenicoFirmwareSessionKey" with a POST and returns it as a
 * Result of PinpadSessionKeyLoadingResult. The reply is parsed into the wrapper
 * PinpadSessionKeyLoadingJResult, and its data, error code and message are copied into the Result.
 * getValue runs sendRequest, then getResponse, and converts caught exceptions into codes.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PinpadSessionKeyLoadingJResult;
import com.melnenia.lib.rest.result.PinpadSessionKeyLoadingResult;

public class RP750xKeyLoadingRequest extends BaseRequest {

	protected static String METHOD = "reader/ingenicoFirmwareSessionKey";

	public RP750xKeyLoadingRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

	/**
	 * Lets a subclass pick another endpoint or request type while keeping this reply parsing,
	 * since a static METHOD cannot be overridden.
	 */
	public RP750xKeyLoadingRequest(Context context, String method,
			TypeRequest inTypeRequest) {
		super(context, method, inTypeRequest);
	}

	@Override
	protected Result<PinpadSessionKeyLoadingResult> getResponse(String response) {
		Result<PinpadSessionKeyLoadingResult> result_response = new Result<PinpadSessionKeyLoadingResult>();
		PinpadSessionKeyLoadingJResult result = getResult(response,
				PinpadSessionKeyLoadingJResult.class);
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
	public Result<PinpadSessionKeyLoadingResult> getValue() {
		// Left empty when sendRequest throws, and only its error code is then set.
		Result<PinpadSessionKeyLoadingResult> result = new Result<PinpadSessionKeyLoadingResult>();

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
