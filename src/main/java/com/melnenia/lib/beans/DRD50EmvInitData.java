package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @desc Ответ инициализации EMV операции DRD 50: esk - ключ EMV сессии для следующих запросов,
 * msg - ответ сервера, который передаётся в ридер. Jackson binds the fields directly, so each
 * field name is its JSON key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DRD50EmvInitData {

    private String esk;
    private String msg;

    public String getEsk() {
        return esk;
    }

    public String getMsg() {
        return msg;
    }
}
