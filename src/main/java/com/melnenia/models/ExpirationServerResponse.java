package com.melnenia.models;

/**
 * Body of the subscription expiration reply. A value of zero or less means access is denied.
 */
public class ExpirationServerResponse {

    private long expiration;

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
