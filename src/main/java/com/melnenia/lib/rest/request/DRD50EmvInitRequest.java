/*
 * Posts to payment/init_datecs_emv and decodes the reply as DRD50EmvInitResult into a Result of
 * DRD50EmvInitData. getValue sends the parameters with the default timeout and returns a Result in
 * every case. That Result carries the server's error code and message when the reply parses, -1
 * when it does not or a ReaderException occurs, and 1 on a ConnectException.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.DRD50EmvInitData;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.DRD50EmvInitResult;

/**
 * @desc Запрос на получение ключа для шифрования параметров EMV операции DRD50
 */
public class DRD50EmvInitRequest extends BaseRequest {

    protected static String METHOD = "payment/init_datecs_emv";

    public DRD50EmvInitRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<DRD50EmvInitData> getResponse(String value) {
        Result<DRD50EmvInitData> result = new Result<>();
        // Despite its name, this local holds a DRD50EmvInitResult; null means the reply did not
        // map onto it.
        DRD50EmvInitResult paymentResult = getResult(value, DRD50EmvInitResult.class);
        if(paymentResult != null)
        {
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
    public Result<DRD50EmvInitData> getValue() {
        Result<DRD50EmvInitData> result = new Result<DRD50EmvInitData>();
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
