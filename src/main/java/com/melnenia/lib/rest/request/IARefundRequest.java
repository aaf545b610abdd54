/*
 * Posts a refund to payment/refund_internet_acquiring and decodes the reply as PaymentResult into
 * a Result of PaymentVerification. The DRD50 refund requests decode RefundResult instead.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

/**
 * @desc Запрос на возврат операции интернет-эквайринга.
 */
public class IARefundRequest extends BaseRequest {

    protected static String METHOD = "payment/refund_internet_acquiring";

    public IARefundRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<PaymentVerification> getResponse(String value) {
        Result<PaymentVerification> result = new Result<>();
        // Although named paymentVerification, this local holds the whole PaymentResult wrapper,
        // and only its data becomes the entity.
        PaymentResult paymentVerification = getResult(value, PaymentResult.class);
        if(paymentVerification != null)
        {
            result.setEntity(paymentVerification.getData());
            result.setErrorCode(paymentVerification.getError());
            result.setMessage(paymentVerification.getMessage());
        }
        else
        {
            result.setErrorCode(-1);
        }
        return result;
    }

    @Override
    public Result<PaymentVerification> getValue() {
        Result<PaymentVerification> result = new Result<PaymentVerification>();
        try {
            // Uses the default timeout. A ReaderException gives code -1 and a ConnectException
            // gives code 1, with no entity or message.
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
