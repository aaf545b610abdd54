package com.melnenia.lib.beans;

/**
 * @desc Клиент текущего платежа: куда отправить чек и его подпись.
 */
public class Client {

    /** Email клиента */
    private String email;

    /** Телефон клиента */
    private String phone;

    /** Подпись клиента (PNG) */
    private byte[] signature;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
