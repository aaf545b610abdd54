/*
 * Shared base for the REST calls. Each subclass passes a path and GET or POST to the constructor,
 * callers add name/value pairs to the Params object, and the subclass's getValue sends them with
 * sendRequest and maps the reply text through getResponse. sendRequest first passes the parameters
 * to addSig, then either builds a GET URL from them or serialises them as JSON for a POST body.
 * getResult is the shared JSON decoder; it returns null instead of throwing, and the subclasses
 * turn that null into error code -1. The string constants are parameter names for addParam.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.json.JSONText;
import com.melnenia.lib.utils.NetUtils;

import java.io.IOException;

/**
 * @desc Базовый класс для запросов.
 */
public abstract class BaseRequest {

    /** Параметры */

    /* Тип ридера */
    public static final String TYPE = "type";

    public static final String MSG = "msg";

    public static final String KEY = "key";

    public static final String LEN = "len";

    public static final String OFFSET = "offset";

    public static final String KCV = "kcv";

    /* Дата */
    public static final String DATE = "date";

    /* Версия приложения */
    public static final String APP_VERSION = "app_version";

    /* Заказ */
    public static final String DESCRIPTION = "description";

    /* Телефон */
    public static final String PHONE = "phone";

    /* Email */
    public static final String EMAIL = "email";

    public static final String USE_FISCAL = "use_fiscal";

    public static final String UUID = "uuid";

    public static final String SIG = "sig";

    public static final String EMV_SESSION = "esk";

    public static final String DOL   = "dol";

    /* ID устройства */
    public static final String DID = "did";

    public static final String FALLBACK = "fb";

    /* Версия ОС */
    public static final String OS = "os";

    /* IMEI устройства */
    public static final String IMEI = "imei";

    /* Ключ сессии */
    public static final String SESSION = "session_key";

    public static final String Q = "q";

    /* Зашифрованные данные */
    public static final String DATA = "encrypted_data";

    /*Номер карты*/
    public static final String NUMBER = "number";

    /*Подпись*/
    public static final String SIGN = "sign";

    /*Сумма операции*/
    public static final String AMOUNT = "amount";

    public static final String CURRENCY = "currency";

    public static final String DISCOUNT = "discount";

    public static final String PURCHASE = "purchase";

    public static final String ADD_FIELDS = "add_fields";

    public static final String TZ = "tz";

    public static final String INN = "recipient_inn";

    public static final String OPERATION_TYPE = "operation_type";

    public static final String TERM_ID = "term_id";

    public static final String WITHOUT_REFUNDS = "withoutRefunds";

    /** Параметры запроса */
    protected Params params;

    /** Метод запроса. */
    protected String method;

    /** Контекст приложения */
    protected Context context;

    /**
     * Тип запроса
     */
    public enum TypeRequest {
        GET,
        POST
    }

    /**
     * Chooses the branch in sendRequest. It must not be null, because a switch on a null enum
     * throws NullPointerException.
     */
    protected TypeRequest typeRequest;

    /**
     * Класс базового запроса.
     * @param context Контекст приложения.
     * @param method Метод запроса.
     * @param getResquest тип запроса POST/GET.
     */
    public BaseRequest(Context context,
                       String method,
                       TypeRequest getResquest) {
        this.context = context;
        this.method = method;
        this.typeRequest = getResquest;
        // Each request starts with its own empty Params, which setParams can later replace.
        params = new Params();
    }

    /**
     * Параметры запроса.
     * @return Список параметров запроса.
     */
    public Params getParams() {
        // Returns the live Params object, so changes made through it are sent with the request.
        return params;
    }

    protected String sendRequest()
        throws ReaderException, ConnectException {
        // 35000 is the timeout used by every request shown except DRD50MsrPaymentRequest, which
        // passes 130000.
        return sendRequest(35000);
    }

    protected String sendRequest(int timeout) throws ReaderException, ConnectException
    {
        String response = "";
        // addSig runs on every send, before either branch reads the parameters, so whatever it
        // adds ends up in both the GET URL and the POST body. Calling sendRequest twice on one
        // request calls addSig twice.
        params.addSig();
        switch (this.typeRequest) {
            case GET:
                // NetUtils.get receives only the URL, so the parameters reach it through
                // createGetUrl and the timeout argument has no effect on GET requests.
                response = NetUtils.get(NetUtils.createGetUrl(context, method, params.getParams()).toString());
                break;
            case POST:
                // For POST the URL holds only the path built from method, and the parameters go as
                // JSON text in the body.
                Uri url = NetUtils.createUrlPath(context,method)
                        .build();
                String prams = JSONText.createJsonText(params.getParams());
                response = NetUtils.post(url.toString(), prams, timeout);
                break;
        }
        return response;
    }

    /**
     * Добавить новый параметр
     * @param name Имя параметра.
     * @param value Значение параметра.
     */
    public void addParam(String name, String value) {
        this.params.addParam(name, value);
    }

    /**
     * Присоединить параметры.
     * @param params параметры запроса.
     */
    public void setParams(Params params) {
        // Replaces the whole parameter set and discards anything added earlier through addParam.
        // Passing null here makes the next sendRequest throw NullPointerException at addSig.
        this.params = params;
    }

    /**
     * Получить метод запроса
     * @return Метод запроса
     */
    public String getMethod() { return this.method; }


    protected <T> T getResult(String value, Class<T> valueType)
    {
        T result = null;
        try {
            // A new ObjectMapper is created on every call, so no mapper state is shared between
            // requests.
            ObjectMapper mapper = new ObjectMapper();
            result = mapper.readValue(value, valueType);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Subclasses implement this to run the request and return a Result, reporting failures through
     * its error code instead of throwing.
     */
    public abstract <T>Result<T> getValue();


    /**
     * Maps the raw reply text to a Result. Subclasses call getResult and set error code -1 when it
     * returns null.
     */
    protected abstract <T>Result<T> getResponse(String value);
}
