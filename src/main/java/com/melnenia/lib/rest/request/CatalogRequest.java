/*
 * Loads the catalogue with a GET on the cashbox/catalogue method and turns the reply into a Result
 * that carries a CatalogResult. getValue sends the request and hands the text to getResponse,
 * which copies data, error code and message from the parsed reply.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.CatalogResult;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.CataloguesAllJResult;

public class CatalogRequest extends BaseRequest{
    private static final String METHOD = "cashbox/catalogue";

	public CatalogRequest(Context context) {
		super(context, METHOD, BaseRequest.TypeRequest.GET);
	}

	@Override
	protected Result<CatalogResult> getResponse(String text) {
		Result<CatalogResult> result = new Result<CatalogResult>();
		CataloguesAllJResult jresult = getResult(text, CataloguesAllJResult.class);
		if (jresult != null) {
			result.setEntity(jresult.getData());
			result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
		} else {
			// A reply that cannot be parsed into the catalogue result type is reported as error
			// code -1 with no entity.
			result.setErrorCode(-1);
		}
		return result;
	}

	@Override
	public Result<CatalogResult> getValue() {
		// If sending throws, this empty result is returned instead of a parsed one: -1 for a read
		// failure and 1 for a connection failure.
		Result<CatalogResult> result = new Result<CatalogResult>();
		try {
		String response = sendRequest();
		result = getResponse(response);
		} catch (ReaderException e) {
			e.printStackTrace();
			result.setErrorCode(-1);
		} catch (ConnectException e) {
			e.printStackTrace();
			result.setErrorCode(1);
		}
		return result;
	}

}
