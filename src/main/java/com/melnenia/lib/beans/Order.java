package com.melnenia.lib.beans;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @desc Текущий платёж: сумма, скидка, описание и дата, а также итог его проведения (ошибка,
 * завершённость). Global keeps one instance in memory and in the preferences.
 */
public class Order {

    /** Сумма платежа (с учётом скидки) */
    private double amount;

    /** Сумма скидки */
    private double discount;

    /** Назначение платежа */
    private String description;

    /** Дата платежа, отправляется на сервер как есть */
    private String date;

    /** Сумма, внесённая клиентом */
    private double sumClient;

    /** Текст ошибки проведения, null - ошибки нет */
    private String error;

    /** Код ошибки проведения */
    private int errorCode;

    /** Платёж завершён */
    private boolean finished;

    /** Серийный номер терминала, которым проводится платёж */
    private String serial;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    /**
     * Stamps the current time in the form the server takes for the "date" parameter, with English
     * day and month names whatever the device locale is (the same form refunds use).
     */
    public void setDate() {
        String pattern = (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) ? "E, dd MMM yyyy HH:mm:ss Z" : "E, dd LLL yyyy HH:mm:ss Z";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        this.date = sdf.format(new Date());
    }

    public double getSumClient() {
        return sumClient;
    }

    public void setSumClient(double sumClient) {
        this.sumClient = sumClient;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
