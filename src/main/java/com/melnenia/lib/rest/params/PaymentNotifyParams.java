/*
 * Holds the arguments of one payment notification: the credentials, the client's phone and email,
 * and the operation number, all fixed at construction. Every field is a nullable string compared
 * with Objects.equals, so two params with the same five values, nulls included, count as one
 * request.
 */
package com.melnenia.lib.rest.params;

import java.util.Objects;

/**
 * Аргументы уведомления о платеже: логин и пароль, телефон и email клиента, номер операции.
 * Equal params are recognised by PaymentNotifyModel as the same request.
 */
public class PaymentNotifyParams {

    private String login;
    private String password;
    private String phone;
    private String email;
    /**
     * Kept as a string, and a different number makes a different request even when the contacts
     * match.
     */
    private String number;

    public PaymentNotifyParams(String login, String password, String phone, String email, String number) {
        this.login = login;
        this.password = password;
        this.phone = phone;
        this.email = email;
        this.number = number;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentNotifyParams)) return false;
        PaymentNotifyParams that = (PaymentNotifyParams) o;
        return Objects.equals(login, that.login) && Objects.equals(password, that.password)
                && Objects.equals(phone, that.phone) && Objects.equals(email, that.email)
                && Objects.equals(number, that.number);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal params hash alike.
        return Objects.hash(login, password, phone, email, number);
    }
}
