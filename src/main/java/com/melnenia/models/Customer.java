package com.melnenia.models;

/**
 * Buyer of the current sale: the contacts the receipt goes to and the signature drawn on the
 * screen. DataHelper keeps one instance in the preferences as JSON, so every field stays a plain
 * value that Gson can write and read back.
 */
public class Customer {

    private String phone;
    private String email;
    /**
     * Signature picture as bytes, or null while nothing has been signed.
     */
    private byte[] signature;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
