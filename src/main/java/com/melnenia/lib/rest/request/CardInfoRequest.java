/*
 * Requests card information from the operation/cardInfo path with a GET, so the parameters go
 * through the URL builder and the default timeout is never applied. The reply is decoded as
 * CardInfoJResult, and its data, error code and message are copied into a Result of
 * CardInfoResult. IssuerDataRequest does the same work against a different path.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.CardInfoJResult;
import com.melnenia.lib.rest.result.CardInfoResult;

/**
 * @desc Запрос информации о карте.
 */
public class CardInfoRequest extends BaseRequest {

    /** Метод запроса **/
    protected static String METHOD = "operation/cardInfo";

    /**
     * Создаёт запрос на получение информации о карте.
     * @param context Контекст приложения.
     */
    public CardInfoRequest(Context context) {
        // METHOD is a non-final static read at construction, so its value at that moment is the
        // path this request uses.
        super(context, METHOD, TypeRequest.GET);
    }

    @Override
    protected Result<CardInfoResult> getResponse(String value) {
        Result<CardInfoResult> result = new Result<>();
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
            // Error codes are -1 for a ReaderException or an unreadable reply and 1 for a
            // ConnectException; otherwise the code is whatever the server sent.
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
