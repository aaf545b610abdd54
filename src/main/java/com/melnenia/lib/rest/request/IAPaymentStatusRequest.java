/*
 * Queries payment/status_internet_acquiring with a GET and decodes the reply as
 * PaymentStatusResult into a Result of PaymentStatus. Because it is a GET, its parameters are
 * handed to the URL builder and the timeout in sendRequest is not passed on.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentStatusResult;

/**
 * @desc Запрос на получение статуса операции интернет-эквайринга.
 */
public class IAPaymentStatusRequest extends BaseRequest {

    private static final String METHOD = "payment/status_internet_acquiring";


    public IAPaymentStatusRequest(Context context) {
        super(context, METHOD, TypeRequest.GET);
    }

    @Override
    protected Result<PaymentStatus> getResponse(String value) {
        Result<PaymentStatus> result = new Result<>();
        PaymentStatusResult paymentStatusResult = getResult(value, PaymentStatusResult.class);
        // Null from getResult covers both malformed JSON and JSON that does not match
        // PaymentStatusResult, and both become code -1.
        if(paymentStatusResult != null)
        {
            result.setEntity(paymentStatusResult.getData());
            result.setErrorCode(paymentStatusResult.getError());
            result.setMessage(paymentStatusResult.getMessage());
        }
        else
        {
            result.setErrorCode(-1);
        }
        return result;
    }

    @Override
    public Result<PaymentStatus> getValue() {
        Result<PaymentStatus> result = new Result<PaymentStatus>();
        try {
            // The catch paths set -1 or 1; otherwise the code comes from the server's reply.
            result = getResponse(sendRequest());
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
