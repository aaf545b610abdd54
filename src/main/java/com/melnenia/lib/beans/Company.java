package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @desc Компания продавца из ответа авторизации ("company"). Jackson binds the fields directly,
 * so each field name is its JSON key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Company {

    private String name;
    private String address;
    private String inn;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getInn() {
        return inn;
    }
}
