/*
 * Posts a registration to user/register and returns the reply as a Result holding a
 * RegistrationResult. getValue sends through BaseRequest, and getResponse parses the text into a
 * RegistrationJResult wrapper.
 */
package com.melnenia.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.rest.result.RegistrationJResult;
import com.melnenia.rest.result.RegistrationResult;

public class RegistrationRequest extends BaseRequest{

    private final static String METHOD = "user/register";

    public RegistrationRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<RegistrationResult> getResponse(String s) {
        // When parsing gives null, only error code -1 is set; otherwise data, error code and
        // message come straight from the wrapper.
        Result<RegistrationResult> result = new Result<>();

        RegistrationJResult jResult = getResult(s, RegistrationJResult.class);

        if (jResult != null) {
            result.setEntity(jResult.getData());
            result.setErrorCode(jResult.getError());
            result.setMessage(jResult.getMessage());
        }
        else
            result.setErrorCode(-1);

        return result;
    }

    @Override
    public Result<RegistrationResult> getValue() {
        Result<RegistrationResult> result = new Result<>();
        // Exceptions leave the empty Result from above, marked -1 for a read failure and 1 for a
        // connection failure.
        try {
            result = getResponse(sendRequest());
        }
        catch (ReaderException e){
            e.printStackTrace();
            result.setErrorCode(-1);
        }
        catch (ConnectException e) {
            e.printStackTrace();
            result.setErrorCode(1);
        }
        return result;
    }

}
