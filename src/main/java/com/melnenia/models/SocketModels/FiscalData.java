/*
 * Carries fiscal data for one check as plain fields: identifier strings (checkSession, inn, kkmSn,
 * kktNum, fnSn, fdNum, checkNum, fdValue), the sum, two addresses, a username and fdDatetime. It
 * has only getter and setter pairs, and no value is checked, converted or derived.
 */
package com.melnenia.models.SocketModels;

public class FiscalData {
    /**
     * String fields default to null until their setter runs, and they are stored exactly as
     * passed, with no trimming or length check.
     */
    private String checkSession;
    private String inn;
    private String kkmSn;
    private String kktNum;
    private String fnSn;
    /**
     * summ is the only primitive field, so an unset instance reads 0.0 rather than null. A real
     * zero sum therefore cannot be told apart from a missing one.
     */
    private double summ;
    private String address;
    private String senderAddress;
    private String fdNum;
    private String checkNum;
    private String fdValue;
    private String username;
    /**
     * fdDatetime is an unparsed String, so its format is whatever the caller supplies.
     */
    private String fdDatetime;


    public String getCheckSession() {
        return checkSession;
    }

    public void setCheckSession(String checkSession) {
        this.checkSession = checkSession;
    }


    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getFnSn() {
        return fnSn;
    }

    public void setFnSn(String fnSn) {
        this.fnSn = fnSn;
    }

    public double getSumm() {
        return summ;
    }

    public void setSumm(double summ) {
        this.summ = summ;
    }

    public String getFdNum() {
        return fdNum;
    }

    public void setFdNum(String fdNum) {
        this.fdNum = fdNum;
    }

    public String getKkmSn() {
        return kkmSn;
    }

    public void setKkmSn(String kkmSn) {
        this.kkmSn = kkmSn;
    }

    public String getKktNum() {
        return kktNum;
    }

    public void setKktNum(String kktNum) {
        this.kktNum = kktNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFdValue() {
        return fdValue;
    }

    public void setFdValue(String fdValue) {
        this.fdValue = fdValue;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFdDatetime() {
        return fdDatetime;
    }

    public void setFdDatetime(String fdDatetime) {
        this.fdDatetime = fdDatetime;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }
}
