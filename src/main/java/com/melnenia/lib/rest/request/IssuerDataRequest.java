/*
 * Fetches issuer data for a card from operation/issuerData with a GET. Apart from the path it
 * matches CardInfoRequest: the reply is decoded as CardInfoJResult, and its data, error code and
 * message are copied into a Result of CardInfoResult. Callers therefore handle both replies with
 * the same types.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.CardInfoJResult;
import com.melnenia.lib.rest.result.CardInfoResult;

/**
 * @desc Запрос на получения эмитентных данных из карты
 */
public class IssuerDataRequest extends BaseRequest {

    /** Имя метода */
    protected static String METHOD = "operation/issuerData";


    /**
     * Создаёт запрос на получение эмитентных данных.
     * @param context Контекст приложения
     */
    public IssuerDataRequest(Context context) {
        super(context, METHOD, TypeRequest.GET);
    }

    @Override
    protected Result<CardInfoResult> getResponse(String value) {
        Result<CardInfoResult> result = new Result<>();
        // Null from getResult becomes code -1, the same code a ReaderException gets in getValue.
        CardInfoJResult cardInfoJResult = getResult(value, CardInfoJResult.class);
        if(cardInfoJResult != null)
        {
            result.setEntity(cardInfoJResult.getData());
            result.setErrorCode(cardInfoJResult.getError());
            result.setMessage(cardInfoJResult.getMessage());
        }
        else
        {
            result.setErrorCode(-1);
        }
        return result;
    }

    @Override
    public Result<CardInfoResult> getValue() {
        Result<CardInfoResult> result = new Result<CardInfoResult>();
        try {
            // This is a GET, so the default timeout passed inside sendRequest is not used.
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
