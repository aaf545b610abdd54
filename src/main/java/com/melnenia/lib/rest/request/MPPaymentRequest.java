/*
 * Posts a payment to payment/process_mobile_commerce and decodes the reply as PaymentResult into a
 * Result of PaymentVerification. getValue sends the parameters with the default timeout and turns
 * every outcome into a Result. A parsed reply gives the server's code and message, an unmappable
 * reply or a ReaderException gives -1, and a ConnectException gives 1.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

/**
 * @desc Запрос на выполнение платежа через сотового мобильного оператора.
 */
public class MPPaymentRequest extends BaseRequest {

    protected static String METHOD = "payment/process_mobile_commerce";


    /**
     * Создаёт запрос на выполнение платежа через мобильного провайдера.
     * @param context Контекст приложения
     */
    public MPPaymentRequest(Context context) {
        // METHOD is read here, at construction, because it is a non-final static.
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<PaymentVerification> getResponse(String value) {
        Result<PaymentVerification> result = new Result<>();
        PaymentResult paymentResult = getResult(value, PaymentResult.class);
        if(paymentResult != null)
        {
            // Entity, error code and message are copied as they are, so a server error still
            // arrives with whatever data the reply held.
            result.setEntity(paymentResult.getData());
            result.setErrorCode(paymentResult.getError());
            result.setMessage(paymentResult.getMessage());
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
}
