/*
 * Posts the MSR payment to payment/process_datecs_msr and decodes the reply as PaymentResult into
 * a Result of PaymentVerification. It is the only request shown that passes its own timeout to
 * sendRequest.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

/**
 * @desc MSR - операция по оплате для терминалов DRD 50.
 */
public class DRD50MsrPaymentRequest extends BaseRequest {

    private static final String METHOD = "payment/process_datecs_msr";


    public DRD50MsrPaymentRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<PaymentVerification> getResponse(String value) {
        Result<PaymentVerification> result = new Result<>();
        PaymentResult paymentResult = getResult(value, PaymentResult.class);
        if(paymentResult != null)
        {
            result.setEntity(paymentResult.getData());
            result.setErrorCode(paymentResult.getError());
            result.setMessage(paymentResult.getMessage());
        }
        else
        {
            // getValue sets the same -1 on a ReaderException, so -1 alone does not distinguish a
            // bad reply from a reader failure.
            result.setErrorCode(-1);
        }
        return result;
    }

    @Override
    public Result<PaymentVerification> getValue() {
        Result<PaymentVerification> result = new Result<PaymentVerification>();
        try {
            // 130000 replaces the default 35000 for this POST and is handed to NetUtils.post as
            // its timeout argument.
            result = getResponse(sendRequest(130000));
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
