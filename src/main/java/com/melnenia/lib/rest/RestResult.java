package com.melnenia.lib.rest;

/**
 * @desc Получатель результата REST задачи. Вызывается в UI потоке.
 */
public interface RestResult {

    /**
     * @param whoCalled задача, выполнившая запрос
     * @param code      код ответа (0)
     * @param entity    данные ответа
     */
    void success(Object whoCalled, int code, Object entity);

    /**
     * @param whoCalled задача, выполнившая запрос
     * @param code      код ошибки (1 - нет соединения, -1 - ответ не прочитан, иначе код сервера)
     * @param error     текст ошибки
     * @param entity    данные ответа, если они пришли
     */
    void error(Object whoCalled, int code, String error, Object entity);
}
