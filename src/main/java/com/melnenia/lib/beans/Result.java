package com.melnenia.lib.beans;

/**
 * @desc Результат запроса к серверу: код ошибки (0 - успех, 1 - нет соединения, -1 - ответ не
 * прочитан, иначе код сервера), сообщение сервера и полученные данные.
 */
public class Result<T> {

    private T entity;
    private int errorCode;
    private String message;

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
