/*
 * Posts to user/newpassword for password recovery and returns the reply as a Result holding a
 * PasswordRecovery. getValue sends through BaseRequest, and getResponse parses the text into a
 * PasswordRecoveryResult wrapper.
 */
package com.melnenia.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PasswordRecovery;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.lib.rest.result.PasswordRecoveryResult;

public class PasswordRecoveryRequest extends BaseRequest {

    private final static String METHOD = "user/newpassword";

    public PasswordRecoveryRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<PasswordRecovery> getResponse(String s) {
        // An unparsable reply leaves only error code -1 set; a parsed one contributes its data,
        // error code and message unchanged.
        Result<PasswordRecovery> result = new Result<>();

        PasswordRecoveryResult jResult = getResult(s, PasswordRecoveryResult.class);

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
    public Result<PasswordRecovery> getValue() {
        Result<PasswordRecovery> result = new Result<>();
        // If an exception is thrown, the empty Result is kept and marked -1 for a read error or 1
        // for a connection error.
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
