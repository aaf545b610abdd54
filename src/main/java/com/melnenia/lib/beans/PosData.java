/*
 * Groups the values of one terminal-side transaction record as plain strings, set together by a
 * single eleven-argument constructor and then readable or replaceable one at a time through
 * accessors. It carries no serialization annotations and no logic. Each value is stored exactly as
 * given, with no check for null, length or format, so callers decide what each string holds.
 */
package com.melnenia.lib.beans;

public class PosData {

    private String exp;
    private String terminalTimestamp;
    /**
     * Contains various indicators used during the execution of a transaction
     */
    private String tvr;
    /**
     * Term ID
     */
    private String termId;
    /**
     * Application Identifier
     */
    private String aid;
    /**
     * Primary account number (PAN)
     */
    private String pan;
    /**
     * Reference Retrieval Number
     */
    private String rrn;
    /**
     * Approve code
     */
    private String approval;
    /**
     * response code
     */
    private String responseCode;
    /**
     * Application label
     */
    private String cardLabel;
    /**
     * datetimePos is declared last but is filled from the constructor's second argument, right
     * after terminalTimestamp.
     */
    private String datetimePos;

    /**
     * All eleven arguments are Strings, and their order differs from the field declarations:
     * terminalTimestamp, datetimePos, exp, tvr, termId, aid, pan, rrn, approval, responseCode,
     * cardLabel. Swapping two of them still compiles, so every caller must follow this order
     * exactly. Because this is the only constructor, an instance cannot be built without passing
     * all eleven values, even if some are null.
     */
    public PosData(String terminalTimestamp, String datetimePos, String exp, String tvr, String termId, String aid, String pan, String rrn, String approval, String responseCode, String cardLabel) {
        this.terminalTimestamp = terminalTimestamp;
        this.datetimePos = datetimePos;
        this.exp = exp;
        this.tvr = tvr;
        this.termId = termId;
        this.aid = aid;
        this.pan = pan;
        this.rrn = rrn;
        this.approval = approval;
        this.responseCode = responseCode;
        this.cardLabel = cardLabel;
    }

    public String getTerminalTimestamp() {
        return terminalTimestamp;
    }

    public void setTerminalTimestamp(String terminalTimestamp) {
        this.terminalTimestamp = terminalTimestamp;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getTvr() {
        return tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public String getDatetimePos() {
        return datetimePos;
    }

    public void setDatetimePos(String datetimePos) {
        this.datetimePos = datetimePos;
    }
}
