/*
 * Copies a PaymentVerification into a flat record, keeping the card number only in masked form and
 * choosing a card scheme from its first two digits. Every string field starts as "", so a null
 * verification leaves an all-empty record with both flags false. Eight getters substitute "" for a
 * null or empty value, while the rest return what was stored, which the constructor may have set
 * to null from the verification. The raw card number is never stored in any field.
 */
package com.melnenia.entities;

import android.text.TextUtils;

import com.melnenia.lib.beans.PaymentVerification;

public class PaymentInfo {

    /**
     * Scheme names written to paymentSystem; it stays "" when no rule in setPan matches.
     */
    public static final String PAYMENT_SYSTEM_VISA = "VISA";
    public static final String PAYMENT_SYSTEM_MAESTRO = "MAESTRO";
    public static final String PAYMENT_SYSTEM_MASTERCARD = "MASTERCARD";
    public static final String PAYMENT_SYSTEM_AMERICANEXPRESS = "AMERICANEXPRESS";

    private String paymentSystem = "";
    private String pan = "";
    private String paymentNumber = "";
    private String companyName = "";
    private String created = "";
    private String inn = "";
    private String code = "";
    private String tvr = "";
    private String aid = "";
    private String cardLabel = "";
    private String cid = "";
    private String approval = "";
    private String termId = "";
    private String rrn = "";
    private String cardHolder = "";
    private String datetimePos = "";

    private boolean pinEntered;
    private boolean signEntered;

    public PaymentInfo(PaymentVerification verification) {
        if (verification != null) {
            companyName = verification.getCompanyName();
            // Offline verifications keep paymentNumber as "", so only online ones carry a number.
            if (!verification.isOffline()) {
                paymentNumber = verification.getNumber();
            }
            created = verification.getCreated();
            inn = verification.getInn();
            code = verification.getCode();
            tvr = verification.getTvr();
            aid = verification.getAid();
            cardLabel = verification.getCardLabel();
            cid = verification.getCid();
            approval = verification.getApproval();
            rrn = verification.getRrn();
            termId = verification.getTermid();
            cardHolder = verification.getCardholder();
            datetimePos = verification.getDatetimePos();
            pinEntered = verification.isPinEntered();
            // Inverted: signEntered is true when the verification reports that no signature is
            // required.
            signEntered = !verification.isSignRequired();

            // Called last among the copies; it fills both pan and paymentSystem.
            setPan(verification.getPan());
        }
    }

    // Masks the PAN and detects the payment system from its first two digits.
    private void setPan(String pan) {
        // A number of two characters or fewer leaves pan and paymentSystem as "".
        if (!TextUtils.isEmpty(pan) && pan.length() > 2) {
            // Keeps up to six leading characters, but only as many as length minus ten: 16
            // characters keep 6, 13 keep 3, 10 or fewer keep none.
            int head = Math.max(0, Math.min(6, pan.length() - 10));
            // A 16-digit "4000001234567899" becomes "400000******7899"; an 8-character value
            // becomes "******" plus its last four, and a 3-character value becomes "******" plus
            // all three.
            this.pan = pan.substring(0, head) + "******" + pan.substring(Math.max(0, pan.length() - 4));
            // Both stay 0 when parsing fails, which matches no rule; if only the second character
            // is not a digit, the first keeps its parsed value.
            int flag = 0;
            int flag2 = 0;
            try {
                flag = Integer.parseInt(pan.substring(0, 1));
                flag2 = Integer.parseInt(pan.substring(1, 2));
            } catch (NumberFormatException e) {
            }
            // A leading 4 selects Visa whatever the second digit is.
            if (flag == 4) {
                this.paymentSystem = PAYMENT_SYSTEM_VISA;
            } else if (flag == 6) {
                this.paymentSystem = PAYMENT_SYSTEM_MAESTRO;
            } else if (flag == 5 && flag2 > 0 && flag2 < 6) {
                this.paymentSystem = PAYMENT_SYSTEM_MASTERCARD;
            } else if (flag == 3 && (flag2 == 4 || flag2 == 7)) {
                this.paymentSystem = PAYMENT_SYSTEM_AMERICANEXPRESS;
            }
        }
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getPaymentSystem() {
        return paymentSystem;
    }

    /**
     * Overrides the detected scheme and accepts any string, not only the constants above.
     */
    public void setPaymentSystem(String paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    /**
     * Returns the masked form, or "" when the source number had at most two characters.
     */
    public String getPan() {
        return pan;
    }

    /**
     * Returns "" for offline verifications, otherwise the verification's number as given.
     */
    public String getPaymentNumber() {
        return paymentNumber;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public String getCompanyName() {
        return TextUtils.isEmpty(companyName) ? "" : companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getInn() {
        return TextUtils.isEmpty(inn) ? "" : inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getCode() {
        return TextUtils.isEmpty(code) ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTvr() {
        return TextUtils.isEmpty(tvr) ? "" : tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getAid() {
        return TextUtils.isEmpty(aid) ? "" : aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardLabel() {
        return TextUtils.isEmpty(cardLabel) ? "" : cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public String getCid() {
        return TextUtils.isEmpty(cid) ? "" : cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getApproval() {
        return TextUtils.isEmpty(approval) ? "" : approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public String getDatetimePos() {
        return datetimePos;
    }

    public void setDatetimePos(String datetimePos) {
        this.datetimePos = datetimePos;
    }

    public boolean isPinEntered() {
        return pinEntered;
    }

    public void setPinEntered(boolean pinEntered) {
        this.pinEntered = pinEntered;
    }

    public boolean isSignEntered() {
        return signEntered;
    }

    public void setSignEntered(boolean signEntered) {
        this.signEntered = signEntered;
    }
}
