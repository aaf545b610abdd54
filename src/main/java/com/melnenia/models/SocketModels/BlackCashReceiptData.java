/*
 * Groups the data for one receipt of this kind: operation type, cheque number, order name,
 * datetime, the purchase, and company and operator info. It is a plain holder with getter and
 * setter pairs and no checks, so every field stays null until it is set.
 */
package com.melnenia.models.SocketModels;

import com.melnenia.models.CompanyInfo;
import com.melnenia.models.OperationType;
import com.melnenia.models.OperatorInfo;

public class BlackCashReceiptData {

    private OperationType operationType;

    /**
     * The cheque number and the datetime below are kept as raw strings, with no parsing, format
     * check or ordering applied here.
     */
    private String chequeNumber;

    private String orderName;

    private String datetime;

    /**
     * The purchase, company and operator objects are held by the references passed to their
     * setters.
     */
    private Purchase purchase;

    private CompanyInfo companyInfo;

    private OperatorInfo operatorInfo;

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public OperatorInfo getOperatorInfo() {
        return operatorInfo;
    }

    public void setOperatorInfo(OperatorInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }
}
