package com.melnenia.lib.exception;

import android.content.Context;

import com.melnenia.lib.utils.StringUtils;

/**
 * @desc Тексты ошибок по кодам, которые возвращают запросы к серверу.
 */
public class Errors {

    /** Ответ не прочитан или не разобран. */
    private static final int READ_ERROR = -1;

    /** Нет соединения с сервером. */
    private static final int CONNECTION_ERROR = 1;

    /** Сессия истекла. */
    private static final int SESSION_TIMEOUT = 401;

    /** Запрос не удалось отправить. */
    private static final int SEND_ERROR = 500;

    /**
     * Returns the text for a code, or null for a code that has no text of its own (a server code
     * whose message comes with the reply).
     */
    public static String getErrorMessageByCode(Context context, int code) {
        switch (code) {
            case READ_ERROR:
                return "Ошибка сервера.";
            case CONNECTION_ERROR:
                return StringUtils.getResourseString(context, "error_not_connection_inet");
            case SESSION_TIMEOUT:
                return "Сессия завершена. Необходима повторная авторизация.";
            case SEND_ERROR:
                return "Не удалось отправить запрос на сервер.";
            default:
                return null;
        }
    }
}
