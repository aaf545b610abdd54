/*
 * Stand-in for the ATOL fiscal printer driver's common part, shared by Fptr (direct link) and
 * FptrProxy (via the HUB): an in-memory fiscal register that accepts the app's calls, answers
 * result codes and keeps each printed document (its lines joined by "\n") in PRINTED_DOCUMENTS.
 * Modes: 1 registration, 2 X report, 3 Z report, 4 programming. Check type 1 is a sale, 2 a
 * refund; close type 0 is cash, any other is non-cash.
 */
package com.obvonex.drivers.fptr;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TestFiscalRegister implements IFptr {

    /** Every document printed by any driver instance, oldest first. */
    public static final List<String> PRINTED_DOCUMENTS = Collections.synchronizedList(new ArrayList<String>());

    static final int OK = 0;
    static final int ERROR_NO_CONNECTION = -1;
    static final int ERROR_BAD_PARAM = -6;
    static final int ERROR_NOT_ENABLED = -11;
    static final int ERROR_BAD_MODE = -16;
    static final int ERROR_CHECK_OPEN = -3800;
    static final int ERROR_CHECK_CLOSED = -3801;
    static final int ERROR_SESSION_OPEN = -3820;

    private static final int LINE_LENGTH = 32;
    private static final int OPERATOR_NAME = 89;
    private static final int HEADER_TABLE = 6;

    // settings
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final Map<String, String> pendingSettings = new LinkedHashMap<String, String>();
    private boolean enabled;

    // last result
    private int resultCode;
    private String badParam;

    // properties
    private String caption;
    private int mode;
    private int textWrap;
    private int alignment;
    private int checkType = 1;
    private boolean printCheck = true;
    private int typeClose;
    private double summ;
    private String name;
    private double quantity;
    private double price;
    private double positionSum;
    private int discountType;
    private int reportType;
    private int table;
    private int row;
    private int field;
    private int valuePurpose;
    private double value;
    private int captionPurpose;
    private int registerNumber;
    private int fiscalPropertyNumber;
    private String fiscalPropertyValue;

    // register state, kept by the device across driver instances
    private static int currentMode;
    private static boolean sessionOpen;
    private static int docNumber;
    private static double cash;
    private static final Map<String, String> tables = new HashMap<String, String>();
    private static final Map<Integer, Double> values = new HashMap<Integer, Double>();
    private static final Map<Integer, String> captions = new HashMap<Integer, String>();

    // current document
    private final List<String> lines = new ArrayList<String>();
    private boolean checkOpen;
    private boolean refund;
    private double checkTotal;
    private double checkPaid;
    private double cashPaid;

    @Override
    public void create(Context context) {
        enabled = false;
        lines.clear();
        checkOpen = false;
    }

    @Override
    public void destroy() {
        enabled = false;
    }

    // ---- settings and state ----

    @Override
    public int put_DeviceSettings(String xml) {
        if (xml == null) {
            return badParam("DeviceSettings");
        }
        settings.clear();
        Matcher matcher = Pattern.compile("<value name=\"([^\"]+)\">([^<]*)</value>").matcher(xml);
        while (matcher.find()) {
            settings.put(matcher.group(1), matcher.group(2));
        }
        return ok();
    }

    @Override
    public String get_DeviceSettings() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><settings version=\"4\">");
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            xml.append("<value name=\"").append(entry.getKey()).append("\">").append(entry.getValue()).append("</value>");
        }
        return xml.append("</settings>").toString();
    }

    @Override
    public int put_DeviceSingleSetting(String name, String value) {
        pendingSettings.put(name, value);
        return OK;
    }

    @Override
    public int put_DeviceSingleSetting(String name, int value) {
        return put_DeviceSingleSetting(name, String.valueOf(value));
    }

    @Override
    public int ApplySingleSettings() {
        settings.putAll(pendingSettings);
        pendingSettings.clear();
        return ok();
    }

    /**
     * The register is reached once a port (USB, Bluetooth) or a HUB address is set.
     */
    @Override
    public int put_DeviceEnabled(boolean enable) {
        if (enable && !settings.containsKey("Port") && !settings.containsKey("IPAddress")) {
            return fail(ERROR_NO_CONNECTION);
        }
        enabled = enable;
        return ok();
    }

    @Override
    public int GetStatus() {
        return enabled ? ok() : fail(ERROR_NOT_ENABLED);
    }

    @Override
    public int get_ResultCode() {
        return resultCode;
    }

    @Override
    public String get_ResultDescription() {
        switch (resultCode) {
            case OK:
                return "Ошибок нет";
            case ERROR_NO_CONNECTION:
                return "Нет связи";
            case ERROR_BAD_PARAM:
                return "Неверный параметр";
            case ERROR_NOT_ENABLED:
                return "Устройство не включено";
            case ERROR_BAD_MODE:
                return "Не поддерживается в данном режиме";
            case ERROR_CHECK_OPEN:
                return "Чек уже открыт";
            case ERROR_CHECK_CLOSED:
                return "Чек уже закрыт";
            case ERROR_SESSION_OPEN:
                return "Смена открыта";
            default:
                return "Ошибка " + resultCode;
        }
    }

    @Override
    public String get_BadParamDescription() {
        return badParam;
    }

    @Override
    public int get_CharLineLength() {
        return LINE_LENGTH;
    }

    // ---- properties ----

    @Override
    public int put_UserPassword(String password) {
        // The password is ignored, so SetMode enters any mode regardless of it, whereas the real
        // driver checks the password given here when SetMode is called.
        return OK;
    }

    @Override
    public int put_Mode(int mode) {
        this.mode = mode;
        return OK;
    }

    @Override
    public int put_Caption(String caption) {
        this.caption = caption;
        return OK;
    }

    @Override
    public String get_Caption() {
        return caption;
    }

    @Override
    public int put_TextWrap(int textWrap) {
        this.textWrap = textWrap;
        return OK;
    }

    @Override
    public int put_Alignment(int alignment) {
        this.alignment = alignment;
        return OK;
    }

    @Override
    public int put_CheckType(int checkType) {
        this.checkType = checkType;
        return OK;
    }

    @Override
    public int put_PrintCheck(boolean printCheck) {
        this.printCheck = printCheck;
        return OK;
    }

    @Override
    public int put_TypeClose(int typeClose) {
        this.typeClose = typeClose;
        return OK;
    }

    @Override
    public int put_Summ(double summ) {
        this.summ = summ;
        return OK;
    }

    @Override
    public int put_Name(String name) {
        this.name = name;
        return OK;
    }

    @Override
    public int put_Quantity(double quantity) {
        this.quantity = quantity;
        return OK;
    }

    @Override
    public int put_Price(double price) {
        this.price = price;
        return OK;
    }

    @Override
    public int put_PositionSum(double positionSum) {
        this.positionSum = positionSum;
        return OK;
    }

    @Override
    public int put_Department(int department) {
        // The department is ignored and never reaches the printed position, whereas the real
        // driver applies it to the next Registration or Return.
        return OK;
    }

    @Override
    public int put_TaxNumber(int taxNumber) {
        // The tax number is ignored, so positions carry no tax and no tax lines are printed,
        // whereas the real driver applies it to the next position.
        return OK;
    }

    @Override
    public int put_PositionType(int positionType) {
        return OK;
    }

    @Override
    public int put_PositionPaymentType(int positionPaymentType) {
        return OK;
    }

    @Override
    public int put_EnableCheckSumm(boolean enableCheckSumm) {
        return OK;
    }

    @Override
    public int put_DiscountType(int discountType) {
        this.discountType = discountType;
        return OK;
    }

    @Override
    public int put_Destination(int destination) {
        return OK;
    }

    @Override
    public int put_ReportType(int reportType) {
        this.reportType = reportType;
        return OK;
    }

    @Override
    public int put_Table(int table) {
        this.table = table;
        return OK;
    }

    @Override
    public int put_Row(int row) {
        this.row = row;
        return OK;
    }

    @Override
    public int put_Field(int field) {
        this.field = field;
        return OK;
    }

    @Override
    public int put_FieldType(int fieldType) {
        return OK;
    }

    @Override
    public int put_ValuePurpose(int valuePurpose) {
        this.valuePurpose = valuePurpose;
        return OK;
    }

    @Override
    public int put_Value(double value) {
        this.value = value;
        return OK;
    }

    @Override
    public int put_CaptionPurpose(int captionPurpose) {
        this.captionPurpose = captionPurpose;
        return OK;
    }

    @Override
    public int put_RegisterNumber(int registerNumber) {
        this.registerNumber = registerNumber;
        return OK;
    }

    @Override
    public int get_DocNumber() {
        return docNumber;
    }

    @Override
    public int put_FiscalPropertyNumber(int number) {
        this.fiscalPropertyNumber = number;
        return OK;
    }

    @Override
    public int put_FiscalPropertyType(int type) {
        return OK;
    }

    @Override
    public int put_FiscalPropertyValue(String value) {
        this.fiscalPropertyValue = value;
        return OK;
    }

    // ---- operations ----

    @Override
    public int SetMode() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        if (mode < 1 || mode > 4) {
            return badParam("Mode");
        }
        if (checkOpen) {
            return fail(ERROR_BAD_MODE);
        }
        currentMode = mode;
        return ok();
    }

    @Override
    public int PrintString() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        print(caption);
        return ok();
    }

    /**
     * Prints the cliche programmed in the header table, row by row.
     */
    @Override
    public int PrintHeader() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        Map<Integer, String> header = new TreeMap<Integer, String>();
        for (Map.Entry<String, String> entry : tables.entrySet()) {
            String[] key = entry.getKey().split(",");
            if (Integer.parseInt(key[0]) == HEADER_TABLE) {
                header.put(Integer.parseInt(key[1]), entry.getValue());
            }
        }
        for (String line : header.values()) {
            lines.add(align(line, 1));
        }
        return ok();
    }

    @Override
    public int FullCut() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        flush();
        return ok();
    }

    @Override
    public int OpenCheck() {
        if (!registrationMode()) {
            return resultCode;
        }
        if (checkOpen) {
            return fail(ERROR_CHECK_OPEN);
        }
        if (checkType != 1 && checkType != 2) {
            return badParam("CheckType");
        }
        checkOpen = true;
        sessionOpen = true;
        refund = checkType == 2;
        checkTotal = 0;
        checkPaid = 0;
        cashPaid = 0;
        lines.add(align(refund ? "ВОЗВРАТ ПРИХОДА" : "КАССОВЫЙ ЧЕК ПРИХОД", 1));
        return ok();
    }

    @Override
    public int CancelCheck() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        if (!checkOpen) {
            return fail(ERROR_CHECK_CLOSED);
        }
        checkOpen = false;
        lines.clear();
        return ok();
    }

    @Override
    public int Registration() {
        return position(false);
    }

    @Override
    public int Return() {
        return position(true);
    }

    private int position(boolean returned) {
        if (!checkIsOpen()) {
            return resultCode;
        }
        if (returned != refund) {
            return fail(ERROR_BAD_MODE);
        }
        if (name == null || quantity <= 0 || price < 0) {
            return badParam(name == null ? "Name" : quantity <= 0 ? "Quantity" : "Price");
        }
        double sum = positionSum > 0 ? positionSum : Math.round(price * quantity * 100) / 100.0;
        positionSum = 0;
        checkTotal += sum;
        print(name);
        lines.add(leftRight(String.format(Locale.US, "%.3f X %.2f", quantity, price), "=" + money(sum)));
        return ok();
    }

    /**
     * Discount type 0 is an amount, 1 a percentage of the check.
     */
    @Override
    public int Discount() {
        if (!checkIsOpen()) {
            return resultCode;
        }
        double discount = discountType == 1 ? Math.round(checkTotal * summ) / 100.0 : summ;
        if (discount <= 0 || discount > checkTotal) {
            return badParam("Summ");
        }
        checkTotal -= discount;
        lines.add(leftRight("СКИДКА", "=" + money(discount)));
        return ok();
    }

    @Override
    public int ResetChargeDiscount() {
        return checkIsOpen() ? ok() : resultCode;
    }

    @Override
    public int Payment() {
        if (!checkIsOpen()) {
            return resultCode;
        }
        if (summ <= 0) {
            return badParam("Summ");
        }
        checkPaid += summ;
        if (typeClose == 0) {
            cashPaid += summ;
        }
        lines.add(leftRight(paymentName(typeClose), "=" + money(summ)));
        return ok();
    }

    /**
     * What is still unpaid is paid with the close type; cash above the total is given as change.
     */
    @Override
    public int CloseCheck() {
        if (!checkIsOpen()) {
            return resultCode;
        }
        lines.add(leftRight("ИТОГ", "=" + money(checkTotal)));
        if (checkPaid < checkTotal) {
            double rest = checkTotal - checkPaid;
            lines.add(leftRight(paymentName(typeClose), "=" + money(rest)));
            if (typeClose == 0) {
                cashPaid += rest;
            }
            checkPaid = checkTotal;
        }
        double change = checkPaid - checkTotal;
        if (change > 0) {
            lines.add(leftRight("СДАЧА", "=" + money(change)));
        }
        cash += (refund ? -1 : 1) * (cashPaid - change);
        if (captions.containsKey(OPERATOR_NAME)) {
            lines.add(leftRight("Кассир", captions.get(OPERATOR_NAME)));
        }
        docNumber++;
        lines.add(leftRight("ФД №", String.valueOf(docNumber)));
        checkOpen = false;
        if (printCheck) {
            flush();
        } else {
            lines.clear();
        }
        return ok();
    }

    /**
     * Report type 2 in mode 2 is the X report, report type 1 in mode 3 the Z report, which closes
     * the session.
     */
    @Override
    public int Report() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        boolean x = currentMode == 2 && reportType == 2;
        boolean z = currentMode == 3 && reportType == 1;
        if (!x && !z) {
            return fail(ERROR_BAD_MODE);
        }
        lines.add(align(x ? "ОТЧЕТ БЕЗ ГАШЕНИЯ" : "ОТЧЕТ О ЗАКРЫТИИ СМЕНЫ", 1));
        lines.add(leftRight("НАЛИЧНЫХ В КАССЕ", "=" + money(cash)));
        if (z) {
            sessionOpen = false;
            docNumber++;
            lines.add(leftRight("ФД №", String.valueOf(docNumber)));
        }
        flush();
        return ok();
    }

    @Override
    public int OpenSession() {
        if (!registrationMode()) {
            return resultCode;
        }
        if (sessionOpen) {
            return fail(ERROR_SESSION_OPEN);
        }
        sessionOpen = true;
        docNumber++;
        lines.add(align("ОТЧЕТ ОБ ОТКРЫТИИ СМЕНЫ", 1));
        lines.add(leftRight("ФД №", String.valueOf(docNumber)));
        flush();
        return ok();
    }

    @Override
    public int CashIncome() {
        return cashOperation(1, "ВНЕСЕНИЕ");
    }

    @Override
    public int CashOutcome() {
        return cashOperation(-1, "ВЫПЛАТА");
    }

    /**
     * A refused document leaves nothing behind: the lines printed for it are dropped.
     */
    private int cashOperation(int sign, String title) {
        if (!registrationMode()) {
            lines.clear();
            return resultCode;
        }
        if (summ <= 0) {
            lines.clear();
            return badParam("Summ");
        }
        sessionOpen = true;
        cash += sign * summ;
        docNumber++;
        lines.add(0, align(title, 1));
        lines.add(leftRight("СУММА", "=" + money(summ)));
        lines.add(leftRight("ФД №", String.valueOf(docNumber)));
        flush();
        return ok();
    }

    @Override
    public int OpenDrawer() {
        // Only the enabled flag is checked and nothing is sent, whereas the real driver signals
        // the cash drawer to open.
        return enabled ? ok() : fail(ERROR_NOT_ENABLED);
    }

    @Override
    public int SetTableField() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        tables.put(table + "," + row + "," + field, caption == null ? "" : caption);
        return ok();
    }

    @Override
    public int GetTableField() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        String stored = tables.get(table + "," + row + "," + field);
        caption = stored == null ? "" : stored;
        return ok();
    }

    @Override
    public int SetValue() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        values.put(valuePurpose, value);
        return ok();
    }

    @Override
    public int SetCaption() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        captions.put(captionPurpose, caption == null ? "" : caption);
        return ok();
    }

    @Override
    public int GetCaption() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        caption = captions.get(captionPurpose);
        return ok();
    }

    /**
     * Register 52 holds the number of the last fiscal document, read with get_DocNumber.
     */
    @Override
    public int GetRegister() {
        if (!enabled) {
            return fail(ERROR_NOT_ENABLED);
        }
        return registerNumber == 52 ? ok() : badParam("RegisterNumber");
    }

    @Override
    public int WriteFiscalProperty() {
        if (!checkIsOpen()) {
            return resultCode;
        }
        if (fiscalPropertyValue == null || fiscalPropertyValue.isEmpty()) {
            return badParam("FiscalPropertyValue");
        }
        lines.add(leftRight("[" + fiscalPropertyNumber + "]", fiscalPropertyValue));
        return ok();
    }

    // ---- helpers ----

    private boolean registrationMode() {
        if (!enabled) {
            fail(ERROR_NOT_ENABLED);
            return false;
        }
        if (currentMode != 1) {
            fail(ERROR_BAD_MODE);
            return false;
        }
        return true;
    }

    private boolean checkIsOpen() {
        if (!enabled) {
            fail(ERROR_NOT_ENABLED);
            return false;
        }
        if (!checkOpen) {
            fail(ERROR_CHECK_CLOSED);
            return false;
        }
        return true;
    }

    private int ok() {
        resultCode = OK;
        badParam = null;
        return OK;
    }

    protected int fail(int code) {
        resultCode = code;
        return code;
    }

    private int badParam(String param) {
        badParam = param;
        return fail(ERROR_BAD_PARAM);
    }

    /**
     * Prints text with the current wrap mode (0 cuts at the line length, otherwise wraps) and
     * alignment (0 left, 1 centre, 2 right).
     */
    private void print(String text) {
        String rest = text == null ? "" : text;
        do {
            String line = rest.length() > LINE_LENGTH ? rest.substring(0, LINE_LENGTH) : rest;
            rest = textWrap == 0 ? "" : rest.substring(line.length());
            lines.add(align(line, alignment));
        } while (!rest.isEmpty());
    }

    private static String align(String text, int alignment) {
        int space = LINE_LENGTH - text.length();
        if (space <= 0 || alignment == 0) {
            return text;
        }
        int left = alignment == 1 ? space / 2 : space;
        return spaces(left) + text;
    }

    private static String leftRight(String left, String right) {
        int space = LINE_LENGTH - left.length() - right.length();
        return left + spaces(Math.max(1, space)) + right;
    }

    private static String spaces(int count) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            result.append(' ');
        }
        return result.toString();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String paymentName(int type) {
        return type == 0 ? "НАЛИЧНЫМИ" : "БЕЗНАЛИЧНЫМИ";
    }

    private void flush() {
        if (!lines.isEmpty()) {
            StringBuilder document = new StringBuilder();
            for (String line : lines) {
                if (document.length() > 0) {
                    document.append('\n');
                }
                document.append(line);
            }
            output(document.toString());
            lines.clear();
        }
    }

    /**
     * Puts a finished document on paper: keeps it in PRINTED_DOCUMENTS.
     */
    protected void output(String document) {
        PRINTED_DOCUMENTS.add(document);
    }

    /**
     * A device setting as last applied, or null.
     */
    protected String setting(String name) {
        return settings.get(name);
    }
}
