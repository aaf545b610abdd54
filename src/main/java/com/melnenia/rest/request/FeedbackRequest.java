/*
 * Posts a feedback submission to user/feedbackApplication and converts the reply into a Result
 * holding a FeedbackResult. getValue sends through BaseRequest, and getResponse parses the raw
 * text into a FeedbackJResult wrapper.
 */
package com.melnenia.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.rest.result.FeedbackJResult;
import com.melnenia.rest.result.FeedbackResult;

public class FeedbackRequest extends BaseRequest {
    private static final String METHOD = "user/feedbackApplication";

    public static final String MESSAGE = "message";

    public static final String DEVICE_INFO = "device_info";

    public FeedbackRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<FeedbackResult> getResponse(String s) {
        // If the text does not parse, the Result has only error code -1; a parsed wrapper supplies
        // data, error code and message as they are.
        Result<FeedbackResult> result = new Result<>();

        FeedbackJResult jResult = getResult(s, FeedbackJResult.class);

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
    public Result<FeedbackResult> getValue() {
        Result<FeedbackResult> result = new Result<>();
        // Exceptions leave the freshly made Result in place, with -1 when reading fails and 1 when
        // the connection fails.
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
