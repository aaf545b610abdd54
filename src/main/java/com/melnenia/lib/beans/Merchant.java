package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @desc Продавец из ответа авторизации ("merchant"). Jackson binds the fields directly, so each
 * field name is its JSON key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Merchant {

    private String id;

    /**
     * "1" when orders are looked up by a scanned barcode; any other value, or none, means no.
     */
    private String need_barcode;

    public String getId() {
        return id;
    }

    public boolean isNeedBarcode() {
        return need_barcode != null && need_barcode.equals("1");
    }
}
