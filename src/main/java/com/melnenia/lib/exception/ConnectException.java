package com.melnenia.lib.exception;

/**
 * @desc Ошибка соединения с сервером: запрос не ушёл или ответ не получен.
 * Запросы переводят её в код ошибки 1.
 */
public class ConnectException extends Exception {

    public ConnectException(String message) {
        super(message);
    }
}
