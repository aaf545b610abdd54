/*
 * Requests a session key from "reader/dspreadFirmwareSessionKey" with a POST and returns it as a
 * Result of PinpadSessionKeyLoadingResult. The reply is parsed into the wrapper
 * PinpadSessionKeyLoadingJResult, whose data, error and message are copied over. getValue calls
 * sendRequest, then getResponse, and turns caught failures into codes.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PinpadSessionKeyLoadingJResult;
import com.melnenia.lib.rest.result.PinpadSessionKeyLoadingResult;

public class QPOSKeyLoadingRequest extends BaseRequest {

	protected static String METHOD = "reader/dspreadFirmwareSessionKey";

	public QPOSKeyLoadingRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

	/**
	 * Lets a subclass reuse this parsing with a different endpoint or request type. The endpoint
	 * has to be passed in at construction because a static METHOD cannot be overridden.
	 */
	public QPOSKeyLoadingRequest(Context context, String method,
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
		// Stays empty if sendRequest throws, and then only the error code is set on it.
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
