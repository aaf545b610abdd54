package com.melnenia.models;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;
import com.melnenia.utils.Utils;

import java.util.Date;
import java.util.UUID;

/**
 * A payment kept on the device because it could not be sent online. It is stored in the offline
 * payments file and later uploaded inside a batch, so each field name is the key the server reads.
 * A new payment gets a unique number and the device time it was made at; the batch carries the
 * device time of the upload, so the server can correct the clock. Two payments are equal when
 * their numbers are.
 */
public class OfflinePayment {

    private String number;
    private String date;
    private String os = "android";
    @SerializedName("batch_id")
    private String batchId;

    private String login;
    private double amount;
    private double discount;
    private String description;
    @SerializedName("imei")
    private String IMEI;
    @SerializedName("app_version")
    private String appVersion;
    private String add_fields;
    private String purchase;
    private String phone;
    private String email;
    /**
     * "cash" or "card".
     */
    private String method;
    private String reader_type;
    private String recipient_inn;
    @SerializedName("black_cash")
    private int blackCash;
    @SerializedName("isFiscalChequePrinted")
    private int fiscalChequePrinted;

    private String terminal_timestamp;
    private String exp;
    private String tvr;
    private String term_id;
    private String aid;
    private String pan;
    private String rrn;
    private String approval;
    private String card_label;

    public OfflinePayment() {
        number = UUID.randomUUID().toString();
        date = Utils.formatToServerDate(new Date());
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    /**
     * Stores the installed version name; it stays null when the package can't be looked up.
     */
    public void setAppVersion(Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setAdd_fields(String add_fields) {
        this.add_fields = add_fields;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setReader_type(String reader_type) {
        this.reader_type = reader_type;
    }

    public void setRecipient_inn(String recipient_inn) {
        this.recipient_inn = recipient_inn;
    }

    public void setBlackCash(int blackCash) {
        this.blackCash = blackCash;
    }

    public void setFiscalChequePrinted(boolean fiscalChequePrinted) {
        this.fiscalChequePrinted = fiscalChequePrinted ? 1 : 0;
    }

    public void setTerminal_timestamp(String terminal_timestamp) {
        this.terminal_timestamp = terminal_timestamp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public void setCard_label(String card_label) {
        this.card_label = card_label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OfflinePayment)) return false;
        OfflinePayment that = (OfflinePayment) o;
        return number != null ? number.equals(that.number) : that.number == null;
    }

    @Override
    public int hashCode() {
        return number != null ? number.hashCode() : 0;
    }
}
