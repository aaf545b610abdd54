/*
 * Posts the MSR refund to payment/refund_datecs_msr with the default timeout and decodes the reply
 * as RefundResult into a Result of PaymentVerification. This gives the same shape
 * DRD50EmvRefundRequest produces for its path. Failures come back as error codes rather than
 * exceptions.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.RefundResult;

/**
 * @desc Выполняет возврат платежа на терминалах DRD 50.
 */
public class DRD50MsrRefundRequest extends BaseRequest {

    private static final String METHOD = "payment/refund_datecs_msr";


    public DRD50MsrRefundRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<PaymentVerification> getResponse(String value) {
        Result<PaymentVerification> result = new Result<>();
        RefundResult paymentResult = getResult(value, RefundResult.class);
        if(paymentResult != null)
        {
            result.setEntity(paymentResult.getData());
            result.setErrorCode(paymentResult.getError());
            result.setMessage(paymentResult.getMessage());
        }
        else
        {
            // getValue also uses -1 as the code for a ReaderException.
            result.setErrorCode(-1);
        }
        return result;
    }

    @Override
    public Result<PaymentVerification> getValue() {
        Result<PaymentVerification> result = new Result<PaymentVerification>();
        try {
            // Code 1 is set only when sendRequest throws ConnectException; on either exception the
            // Result carries no entity or message.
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
