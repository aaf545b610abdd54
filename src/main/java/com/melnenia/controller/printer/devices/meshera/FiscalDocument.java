package com.melnenia.controller.printer.devices.meshera;

/**
 * Here print is an int flag, while FiscalData.print is a boolean.
 */
public class FiscalDocument extends Document {

    public String sessionId; // идентификатор сессии

    public int print; // печатать на кассовой панели чек

    public int brief; // краткий вывод

    public FiscalData data;

}
