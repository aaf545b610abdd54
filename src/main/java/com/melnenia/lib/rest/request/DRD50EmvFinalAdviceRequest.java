/*
 * Posts the final result of an EMV authorisation to payment/finaladvice_datecs_emv and decodes the
 * reply as PaymentResult into a Result of PaymentVerification. It follows the same getValue,
 * sendRequest, getResponse path as the other requests and also logs the server message. The nested
 * NameParam enum supplies the parameter name this call uses for the EMV session value.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;
import android.util.Log;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

/**
 * @desc Передача результат EMV авторизации
 */
public class DRD50EmvFinalAdviceRequest extends BaseRequest {

    protected String TAG = DRD50EmvFinalAdviceRequest.class.getSimpleName();

    private static final String METHOD = "payment/finaladvice_datecs_emv";


    public DRD50EmvFinalAdviceRequest(Context context) {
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
            // String.valueOf turns a null message into the text null before logging.
            Log.d(TAG,  String.valueOf(paymentResult.getMessage()));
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


    public enum NameParam
    {
        EMV_SESSION {
        @Override
        public String getName()
        {
            // Resolves to BaseRequest.EMV_SESSION, so NameParam.EMV_SESSION.getName() can be
            // passed straight to addParam.
            return BaseRequest.EMV_SESSION;
        }
    };
        public abstract String getName();
    }
}
