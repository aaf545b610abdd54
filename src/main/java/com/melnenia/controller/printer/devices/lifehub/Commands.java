/*
 * Command name strings as plain String constants, shaped to fit the cmd field of Request and
 * Response, so a message can be matched by comparing its cmd against one of them. Being
 * compile-time constants, they can also serve as switch labels.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class Commands {

    public static final String unknown = "unknown";

    public static final String getDevices = "lifehubGetDevices";
    /**
     * The terminal field names differ from their values, which use the pos prefix; search for the
     * string value, not the field name, when tracing a message.
     */
    public static final String terminalPurchase = "posPurchase";
    public static final String terminalCancelLast = "posCancelLast";
    public static final String terminalRefund = "posUniversalRefund";
    public static final String terminalReconciliation = "posReconciliation";
    public static final String printerOpenSession = "printerOpenSession";
    public static final String printerOpenCashbox = "printerOpenCashbox";
    public static final String printerCashIn = "printerCashIn";
    public static final String printerCashOut = "printerCashOut";
    public static final String printerConfig = "printerConfig";
    public static final String printPreliminaryReceipt = "printPreliminaryReceipt";
    public static final String printFiscalReceipt = "printFiscalReceipt";
    public static final String printBlackCashReceipt = "printBlackCashReceipt";
    public static final String printSlipReceipt = "printSlipReceipt";
    public static final String printXReport = "printXReport";
    public static final String printZReport = "printZReport";
    public static final String barcodeScanned = "barcodeScanned";
    public static final String requestTimeout = "requestTimeout";
    public static final String throwException = "throwException";
}
