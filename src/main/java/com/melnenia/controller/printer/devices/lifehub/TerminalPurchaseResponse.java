/*
 * Card payment result stored as string fields. The datetime field is set when this object is
 * created, apart from the datetimePos string.
 */
package com.melnenia.controller.printer.devices.lifehub;

import java.util.Date;

public class TerminalPurchaseResponse {
    public Date datetime = new Date();
    public String pan;
    public String cardType;
    public String expire;
    public String appLabel;
    public String rrn;
    public String authCode;
    public String aid;
    public String tvr;
    public String datetimePos;
    public String rc;
    public String chequeNumber;
    public String tid;
}
