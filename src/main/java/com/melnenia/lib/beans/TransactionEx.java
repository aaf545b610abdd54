package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @desc Операция из расширенного списка операций (payment/listEx) и из запроса информации об
 * операции: к полям {@link Transaction} добавляются остаток для возврата, данные карты, признаки
 * возврата и печати чека. A row whose group is set is a header of the list, not an operation:
 * the server sends totals rows, and the app adds date rows with group "dateinfo"; the title holds
 * the header text. Jackson binds the fields directly, so each field name is its JSON key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionEx extends Transaction {

    /** Сумма, которую ещё можно вернуть */
    private String amount_rest;
    /** Сумма частичной отмены */
    private String amount_to_reversal;
    /** Разрешена частичная отмена */
    private boolean partialReversal;
    /** Операцию можно вернуть */
    private boolean reversal;
    /** Причина возврата */
    private String refund_reason;
    private String approval;
    /** Код валюты, 643 - рубль */
    private String currency;
    /** Дата операции */
    private String date;
    private Double discount;
    /** Комиссия */
    private String feeAmount;
    /** Номер операции для показа */
    private String formatNumber;
    private String group;
    private String title;
    /** 1 - фискальный чек напечатан */
    private int isFiscalChequePrinted;
    private String pan;
    /** Платёжная система карты: "mir", "visa", "masterCard", "maestro" */
    private String ps;
    private String rrn;
    /** Состав покупки: JSON массив позиций в виде строки */
    private String purchase;

    public String getAmount_rest() {
        return amount_rest;
    }

    public String getAmount_to_reversal() {
        return amount_to_reversal;
    }

    public void setAmount_to_reversal(String amount_to_reversal) {
        this.amount_to_reversal = amount_to_reversal;
    }

    public boolean getPartialReversal() {
        return partialReversal;
    }

    public boolean getReversal() {
        return reversal;
    }

    public void setReversal(boolean reversal) {
        this.reversal = reversal;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getApproval() {
        return approval;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public Double getDiscount() {
        return discount;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    /**
     * The number as the server formats it for display; the plain number when none came.
     */
    public String getFormatNumber() {
        return formatNumber == null || formatNumber.length() == 0 ? getNumber() : formatNumber;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsFiscalChequePrinted() {
        return isFiscalChequePrinted == 1;
    }

    public void setIsFiscalChequePrinted(int isFiscalChequePrinted) {
        this.isFiscalChequePrinted = isFiscalChequePrinted;
    }

    public String getPan() {
        return pan;
    }

    public String getPs() {
        return ps;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getPurchase() {
        return purchase;
    }
}
