package com.melnenia.controller.printer.devices.meshera;

import java.util.List;

/**
 * sum is an int, so fractional amounts cannot be represented here.
 */
public class FiscalData {
    /* Тип документа */
    public int type;

    /* Тип оплаты */
    public int moneyType;

    /* Признак печати чека на ККМ */
    public boolean print;

    /* общая сумма */
    public int sum;

    public List<FiscProp> fiscprops; // Массив фискальных свойств
}
