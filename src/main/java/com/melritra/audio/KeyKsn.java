/*
 * Plain holder passed as the message argument by AudioMessager.setKsn. The setters store the
 * caller's arrays and the getters return them by reference, without copying.
 */
package com.melritra.audio;

/**
 * 写入密钥参数
 */
public class KeyKsn {

    /**
     * 更改前密钥
     */
    private byte[] oldKey;
    /**
     * 更改后密钥
     */
    private byte[] newKey;
    /**
     * 密钥序列号
     */
    private byte[] kns;

    public byte[] getOldKey() {
        return oldKey;
    }

    public void setOldKey(byte[] oldKey) {
        this.oldKey = oldKey;
    }

    public byte[] getNewKey() {
        return newKey;
    }

    public void setNewKey(byte[] newKey) {
        this.newKey = newKey;
    }

    public byte[] getKns() {
        return kns;
    }

    public void setKns(byte[] kns) {
        this.kns = kns;
    }
}
