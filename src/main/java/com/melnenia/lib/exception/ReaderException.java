package com.melnenia.lib.exception;

/**
 * @desc Ошибка чтения ответа сервера. Запросы переводят её в код ошибки -1.
 */
public class ReaderException extends Exception {

    public ReaderException() {
        super();
    }

    public ReaderException(String message) {
        super(message);
    }
}
