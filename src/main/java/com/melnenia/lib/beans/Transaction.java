package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @desc Операция из списка операций (payment/list): идентификатор, номер, сумма, время создания
 * ("dd.MM.yyyy HH:mm:ss"), назначение, способ оплаты ("card", "cash", "mobileCommerce",
 * "mobileInternetAcquiring", "blackCash") и тип ("1" - оплата, "2" - возврат). Amounts come as
 * text. Jackson binds the fields directly, so each field name is its JSON key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transaction {

    private String id;
    private String number;
    private String amount;
    private String created;
    private String description;
    private String method;
    private String type;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getMethod() {
        return method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
