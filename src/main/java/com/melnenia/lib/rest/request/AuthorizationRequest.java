/*
 * Sends the user login call to the auth/login path and turns the JSON reply into a Result holding
 * an Authorization. Callers fill in parameters with addParam, using the name constants declared
 * here or in BaseRequest, and then call getValue. getValue runs BaseRequest.sendRequest and hands
 * the reply text to getResponse. Failures never escape as exceptions; they come back as error
 * codes on the Result.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Authorization;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.AuthorizationResult;

/**
 * @desc Запрос авторизации пользователя.
 */
public class AuthorizationRequest extends BaseRequest {

    private static final String METHOD = "auth/login";

    /* PARAMS */
    public static final String LOGIN = "login";

    public static final String PASSWORD = "password";

    /**
     * OS and APP_VERSION repeat names and values already defined in BaseRequest, so either
     * constant gives the same key. TIMEZONE has the same value as BaseRequest.TZ.
     */
    public static final String OS    = "os";

    public static final String TIMEZONE = "tz";

    public static final String APP_VERSION = "app_version";


    public static final String PID = "pid";

    public static final String READER_TYPE = "rt";



    /**
     * Создает запрос авторизации пользователя.
     * @param context Контекст приложения.
     */
    public AuthorizationRequest(Context context) {
        // A POST, so the login and password go in the body, not in the URL.
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<Authorization> getResponse(String response) {
        Result<Authorization> result = new Result<>();
        AuthorizationResult authorizationResult = getResult(response, AuthorizationResult.class);
        // getResult returns null when the reply cannot be mapped to AuthorizationResult, and that
        // case is reported as error code -1 with no entity or message.
        if(authorizationResult != null)
        {
            result.setEntity(authorizationResult.getData());
            result.setErrorCode(authorizationResult.getError());
            result.setMessage(authorizationResult.getMessage());
        }
        else
        {
            result.setErrorCode(-1);
        }
        return result;
    }
    @Override
    public Result<Authorization> getValue()
    {
        Result<Authorization> result = new Result<Authorization>();
        try {
            // On success, this result replaces the empty one made above. On an exception the empty
            // one is kept and only its error code is set: -1 for ReaderException, 1 for
            // ConnectException.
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
