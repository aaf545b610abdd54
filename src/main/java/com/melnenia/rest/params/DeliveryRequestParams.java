package com.melnenia.rest.params;

import android.text.TextUtils;

/**
 * Credentials and order number of one delivery request. Two requests are equal when all three
 * match, which DeliveryModel uses to drop a repeat of the request still in progress.
 */
public class DeliveryRequestParams {
    private String login;
    private String password;
    private String orderNumber;

    public DeliveryRequestParams(String login, String password, String orderNumber) {
        this.login = login;
        this.password = password;
        this.orderNumber = orderNumber;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeliveryRequestParams)) return false;
        DeliveryRequestParams that = (DeliveryRequestParams) o;
        return TextUtils.equals(login, that.login)
                && TextUtils.equals(password, that.password)
                && TextUtils.equals(orderNumber, that.orderNumber);
    }

    @Override
    public int hashCode() {
        int result = login != null ? login.hashCode() : 0;
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return 31 * result + (orderNumber != null ? orderNumber.hashCode() : 0);
    }
}
