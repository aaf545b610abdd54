package com.melnenia.models.SocketModels;

import com.google.gson.annotations.SerializedName;

/**
 * Receipt to print. The server sends it in a print command (id, type, purchase, data, fiscal
 * data and, when it has laid the receipt out itself, receipt); the app builds one for the
 * LifeHub fiscal printer. type is a PrintType value and mode a PrintMode value. email and phone
 * are where the electronic receipt goes.
 */
public class ReceiptData {
    private String id;
    private String type;
    private String mode;
    private String email;
    private String phone;
    private Purchase purchase;
    private AdditionalReceiptData data;
    @SerializedName(value = "fiscal_data", alternate = {"fiscalData"})
    private FiscalData fiscalData;
    private Receipt receipt;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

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

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public AdditionalReceiptData getData() {
        return data;
    }

    public void setData(AdditionalReceiptData data) {
        this.data = data;
    }

    public FiscalData getFiscalData() {
        return fiscalData;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
