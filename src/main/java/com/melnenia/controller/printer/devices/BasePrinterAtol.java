/*
 * Implements the shared operations of a fiscal printer back end on top of an IFptr driver object.
 * The print, report, session, cash and drawer operations first call checkAccess, then wrap their
 * work in an AsyncPrint that run() executes on a waiting task, and runAction sends any failure to
 * onError or, at most once, to a retry on a fresh driver. Before most jobs, configurationPrinter
 * enables the driver from settings kept in Preferences, reads the line width, cancels any open
 * check and lets the subclass program the device. Driver calls follow one pattern: put_*
 * properties are set, the action is invoked, and a negative return leads to checkError, which
 * records the code and message and throws DriverException. The driver instance, its enabled flag,
 * the saved settings, the hub address, the static connected flag and the static line width are
 * shared by all methods, and destroy() clears the instance and the flag.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvonex.drivers.fptr.Fptr;
import com.obvonex.drivers.fptr.FptrProxy;
import com.obvonex.drivers.fptr.IFptr;
import com.melnenia.controller.printer.BasePrinter;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.entities.PaymentInfo;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.logic.Preferences;
import com.melnenia.models.CompanyInfo;
import com.melnenia.models.OperationType;
import com.melnenia.models.OperatorInfo;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.BlackCashReceiptData;
import com.melnenia.models.SocketModels.Purchase;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;
import com.melnenia.utils.asynctasks.WaitingTask;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the driver lifecycle, text layout and error handling shared by concrete devices;
 * subclasses supply connection setup, device programming and the fiscal receipt itself.
 */
abstract class BasePrinterAtol extends BasePrinter {

    /**
     * Passwords handed to changeUser: ADMIN_PASSWORD is used for reports, session opening and cash
     * operations, and SYSADMIN_PASSWORD is what setMode falls back to when no password is given.
     */
    protected static String CASHIER_PASSWORD = "9823";
    protected static String SYSADMIN_PASSWORD = "30";
    protected static String ADMIN_PASSWORD = "0";

    /**
     * Static, so the connected state is shared by every instance; it is mirrored in Preferences
     * under "is_printer_connected".
     */
    private static boolean printerConnected;
    /**
     * Characters per printed line used for padding; initReceiptWidth overwrites it with the
     * driver's line length before each configured job.
     */
    private static int CHECK_WIDTH = 32;
    /**
     * Padding source cut with substring(0, n), so its length must be at least CHECK_WIDTH;
     * initReceiptWidth rebuilds it to exactly that length.
     */
    private static String SPACES = "                                    ";

    /**
     * True once device settings are applied and the device is enabled, so initPrinter does this
     * only once per driver instance; destroy() resets it.
     */
    private boolean isEnabled = false;
    /**
     * Cached hub address, loaded lazily from Preferences by getIPAddress and written by
     * setIPAddress.
     */
    private String raspberryAddress;
    /**
     * Current driver; it is a FptrProxy for connection type 2 and a Fptr otherwise, and it is null
     * after destroy().
     */
    protected IFptr fptr;

    /**
     * Carries the formatted driver error text; checkError and searchAtolHub throw it, and
     * runAction turns it into a toast through onError.
     */
    protected static class DriverException extends Exception {
        DriverException(String message) {
            super(message);
        }
    }

    /**
     * One unit of driver work; it may throw anything, because runAction catches every Throwable.
     */
    interface AsyncPrint {

        void print() throws Throwable;
    }

    /**
     * Runs with attempt false, so a failed connect is never retried. The non-hub path saves the
     * settings produced by connectionConfiguration to Preferences before initPrinter reads them
     * back and enables the device.
     */
    @Override
    public void connectPrinter(final Context ctx, final ConnectionParams params, BaseWaitingTask.Listener listener, int progressTime, int successTime) {
        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                // Replaces the driver when its class does not match the requested connection type.
                createPrinter(ctx, params.getConnectionType());
                // connection type 2 is the Atol HUB found over Wi-Fi
                if(params.getConnectionType() == 2) {
                    searchAtolHub(ctx);
                } else {
                    connectionConfiguration(params, fptr);
                    // The settings must reach Preferences first, because initPrinter takes them
                    // from there rather than from the driver.
                    setSettings(ctx, fptr.get_DeviceSettings());
                    initPrinter(ctx);
                }
                // Reached only if nothing above threw, so the connected flag is set only after a
                // successful scan or init.
                setPrinterConnected(ctx, true);
            }
        }, ctx, listener, progressTime, successTime, false);
    }

    /**
     * Releases the driver if one exists and clears the stored hub address to null before marking
     * the printer disconnected; like connect, it is never retried.
     */
    @Override
    public void disconnectPrinter(final Context ctx, BaseWaitingTask.Listener listener, int progressTime, int successTime) {
        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                if(fptr != null) {
                    destroy();
                }
                setIPAddress(ctx, null);
                setPrinterConnected(ctx, false);
            }
        }, ctx, listener, progressTime, successTime, false);
    }

    /**
     * Scans the device's own /24 network for a host with port 8123 open and keeps the first host
     * the driver can enable and get a status from. With 300 ms per unreachable host, a full miss
     * over 254 hosts can take about 76 seconds. isEnabled is left false here, so the next
     * initPrinter applies the saved settings again.
     */
    private void searchAtolHub(Context ctx) throws DriverException {
        boolean result = false;
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // WifiManager returns the address with the first octet in the low byte, which intToIp
        // relies on.
        String ip = intToIp(wifiManager.getConnectionInfo().getIpAddress());

        for (int host = 1; host < 255; host++) {
            String address = ip + host;
            // An open port alone is not enough: the host is accepted only if all three driver
            // calls below return 0, otherwise the scan goes on.
            if(isPortOpen(address, 8123, 300)) {
                String settings = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><settings version=\"4\"><value name=\"IPAddress\">" + (ip + host) + "</value><value name=\"IPPort\">8123</value></settings>";
                if(fptr.put_DeviceSettings(settings) == 0 && fptr.put_DeviceEnabled(true) == 0 && fptr.GetStatus() == 0) {
                    result = true;
                    // Saves both the address and the XML settings, so later initPrinter calls
                    // reconnect to the same host without scanning.
                    setIPAddress(ctx, ip + host);
                    setSettings(ctx, settings);
                    break;
                }
            }
        }
        if(!result) {
            throw new DriverException("Не удалось найти Атол HUB");
        }
    }

    /**
     * Returns the first three octets with a trailing dot, taking the low byte first; for
     * 0x0A01A8C0 it yields "192.168.1.", to which the caller appends 1 to 254.
     */
    private String intToIp(int i) {
        return ( i & 0xFF) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + ".";
    }

    /**
     * Treats any failure to connect within the timeout as closed and returns false instead of
     * throwing, so the scan continues.
     */
    private boolean isPortOpen(String ip, int port, int timeout) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), timeout);
            socket.close();
            return true;
        } catch (ConnectException ce) {
            ce.printStackTrace();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Called at the end of every configurationPrinter, after any open check has been cancelled.
     */
    abstract protected void programmingPrinter(Context ctx) throws DriverException;

    /**
     * Returns without starting a task when checkAccess fails. On success lastPrintResult is reset
     * to 0, so isPrintedOk reports true.
     */
    @Override
    public void printXReport(final Context ctx, BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return;
        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                reportX();
                lastPrintResult = 0;
            }
        }, ctx, listener, true);
    }

    @Override
    public void printZReport(final Context ctx, BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return;
        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                reportZ();
                lastPrintResult = 0;
            }
        }, ctx, listener, true);
    }

    /**
     * Switches to mode 1 with the admin password before opening the shift; a negative OpenSession
     * result throws through checkError.
     */
    @Override
    public void openSession(final Context ctx, BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return;
        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                setMode(1, ADMIN_PASSWORD);
                if(fptr.OpenSession() < 0) {
                    checkError();
                }
                lastPrintResult = 0;
            }
        }, ctx, listener, true);
    }

    @Override
    public boolean isDeviceConnected(Context ctx) {
        return isPrinterConnected(ctx);
    }

    @Override
    public boolean isDeviceFiscal(Context context) {
        return true;
    }

    /**
     * Prints a plain text copy of a receipt, skipping each section whose data is null or empty,
     * then the header and a cut. The result comes from the background task; this method itself
     * returns false.
     */
    @Override
    public boolean printBlackCashReceipt(final Context ctx, final BlackCashReceiptData data,  BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return false;
        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                String orderName = data.getOrderName();
                OperationType operationType = data.getOperationType();
                Purchase purchase = data.getPurchase();
                CompanyInfo companyInfo = data.getCompanyInfo();
                OperatorInfo operatorInfo = data.getOperatorInfo();
                String checkId = data.getChequeNumber();
                String utcDatetime = data.getDatetime();

                // Starts with a blank line in wrap mode 1, then the title "ЧЕК" with wrap mode 2
                // and alignment 1.
                printString("");
                printString("ЧЕК", 2, 1);
                if(orderName != null && !orderName.isEmpty()){
                    printOrderName(orderName);
                }
                if(operationType != null){
                    printString(operationType == OperationType.refund ? "ВОЗВРАТ ПРИХОДА" : "ПРИХОД");
                }
                if(purchase != null){
                    printPurchase(purchase);
                }
                if(companyInfo != null){
                    printCompanyInfo(companyInfo);
                }
                if(operatorInfo != null){
                    printOperatorInfo(operatorInfo);
                }
                if(checkId != null && !checkId.isEmpty()){
                    printLeftRight("Чек №", checkId);
                }
                if(utcDatetime != null){
                    // A value in yyyy-MM-dd'T'HH:mm:ss form is reprinted as dd.MM.yy HH:mm; a
                    // ParseException escapes print() and reaches onError.
                    Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(utcDatetime);
                    String dateStr = new SimpleDateFormat("dd.MM.yy HH:mm").format(d);
                    printLeftRight("Дата Время", dateStr);
                }

                printHeader();
                tryCut();

                lastPrintResult = 0;
            }
        }, ctx, listener, true);
        return false;
    }

    /**
     * Unlike the other jobs, this one does not call configurationPrinter before handing over to
     * printReceipt. It returns whatever run() returns for starting the task.
     */
    @Override
    public boolean printFiscalReceipt(final Context ctx, final FiscalReceipt receipt, BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return false;
        return run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                printReceipt(ctx, receipt, listener);
                lastPrintResult = 0;
            }
        }, ctx, listener, true);
    }

    @Override
    public void printSlipReceipt(final Context ctx, PaymentInfo paymentInfo, final double totalAmount, final BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return;
        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                printSlipComands(ctx, paymentInfo , totalAmount);
                lastPrintResult = 0;
            }
        }, ctx, listener, true);
    }

    /**
     * Prints a pre-bill with the caller's totals; unlike printPurchase, nothing here is recomputed
     * from the products.
     */
    @Override
    public void printPreCheck(final Context ctx, final List<Product> products, final Discount discount, final double totalPrice, final double amountAfterDiscount, final String orderName, BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return;

        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                printString(" ", 0, 1);
                if(orderName != null && !orderName.isEmpty()) {
                    printOrderName(orderName);
                }
                for (Product product : products){
                    printString(product.getCheckPositionDescription(), 2, 0);
                    // A quantity other than 1 gives "qty X price =total"; a quantity of exactly 1
                    // prints only "=total".
                    String fullPrice = product.getQuantity() != 1 ? String.format(Locale.US, "%s X %s =%s",
                            Utils.quantityWithZerosFormat(product.getQuantity()), Utils.priceWithDotFormat(product.getFullPrice()),
                            Utils.priceWithDotFormat(product.getTotalPrice())) : String.format(Locale.US, "=%s", Utils.priceWithDotFormat(product.getTotalPrice()));
                    printString(fullPrice, 0, 2);
                }
                // The ВСЕГО and СКИДКА lines appear only for a positive discount; ИТОГО is always
                // printed.
                if(discount != null && discount.getValue() > 0) {
                    String s1 = "ВСЕГО";
                    String s2 = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(totalPrice));
                    printLeftRight(s1, s2);

                    String s3 = "СКИДКА";
                    String s4 = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(discount.getValue()));
                    printLeftRight(s3, s4);
                }

                String s1 = "ИТОГО";
                String s2 = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(amountAfterDiscount));
                printLeftRight(s1, s2);
                printHeader();
                tryCut();

                lastPrintResult = 0;
            }
        }, ctx, listener, true);
    }

    /**
     * Each job sets lastPrintResult to 0 on success, and checkError sets it to the negative driver
     * code on failure.
     */
    @Override
    public boolean isPrintedOk() {
        return lastPrintResult >= 0;
    }

    /**
     * Prints the card slip: the amount twice, then each payment field only when it is non-empty,
     * the payment time, and either the PIN notice or a signature line.
     */
    private void printSlipComands(Context ctx, PaymentInfo paymentInfo , double totalAmount) throws DriverException {
        printString(" ", 0, 1);
        String totalHeader = ctx.getString(R.string.total_header_string).toUpperCase();
        String cardSumStr = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(totalAmount));
        String cardHeader = ctx.getString(R.string.card_header_string).toUpperCase();
        String checkNumber = "ЛП" + "  " + ctx.getString(R.string.check_number_string).toUpperCase();
        String answerCode = ctx.getString(R.string.printer_slip_answer_code_text);
        String authCode = ctx.getString(R.string.printer_slip_auth_code_text);
        String tvr = ctx.getString(R.string.printer_slip_tvr_text);
        String aid = ctx.getString(R.string.printer_slip_aid_text);
        String rrn =  ctx.getString(R.string.printer_slip_rrn_text);
        String termId =  ctx.getString(R.string.printer_slip_term_id_text);

        // The same card amount string is used for both the total line and the card line.
        printLeftRight(totalHeader, cardSumStr);
        printLeftRight(cardHeader, cardSumStr);
        printString("", 0, 2);

        if(!TextUtils.isEmpty(paymentInfo.getPaymentNumber())) {
            printLeftRight(checkNumber, paymentInfo.getPaymentNumber());
        }
        if(!TextUtils.isEmpty(paymentInfo.getPan())) {
            printLeftRight(paymentInfo.getPaymentSystem(), paymentInfo.getPan());
        }
        if(!TextUtils.isEmpty(paymentInfo.getCardHolder())) {
            printLeftRight(paymentInfo.getCardHolder(), "");
        }
        if(!TextUtils.isEmpty(paymentInfo.getTermId())) {
            printLeftRight(termId, paymentInfo.getTermId());
        }
        if(!TextUtils.isEmpty(paymentInfo.getCode())) {
            printLeftRight(answerCode, paymentInfo.getCode());
        }
        if(!TextUtils.isEmpty(paymentInfo.getApproval())) {
            printLeftRight(authCode, paymentInfo.getApproval());
        }
        if(!TextUtils.isEmpty(paymentInfo.getRrn())) {
            printLeftRight(rrn, paymentInfo.getRrn());
        }
        if(!TextUtils.isEmpty(paymentInfo.getTvr())) {
            printLeftRight(tvr, paymentInfo.getTvr());
        }
        if(!TextUtils.isEmpty(paymentInfo.getAid())) {
            printLeftRight(aid, paymentInfo.getAid());
        }
        if(!TextUtils.isEmpty(paymentInfo.getCardLabel())) {
            printLeftRight("", paymentInfo.getCardLabel());
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Calendar c = Calendar.getInstance();
            // getCreated is read as Unix seconds; a non-numeric or null value throws
            // NumberFormatException, which is ignored, so the time line is simply left out.
            c.setTimeInMillis(Long.parseLong(paymentInfo.getCreated()) * 1000);
            printString(sdf.format(c.getTime()), 0, 2);
        } catch (NumberFormatException ignored) {

        }

        printString("", 0, 2);

        // The signature line is printed whenever verification is missing or no PIN was entered.
        PaymentVerification paymentVerification = Global.getPaymentVerification(ctx);
        if(paymentVerification != null && paymentVerification.isPinEntered()) {
            printString(ctx.getString(R.string.customer_pin_entered_string).toUpperCase(), 0, 1);
        } else {
            printString(ctx.getString(R.string.customer_signature_string).toUpperCase(), 0, 1);
            printString("", 0, 0);
            printString("", 0, 0);
            printString("__________________", 0, 1);
        }

        printHeader();
        tryCut();

    }

    /**
     * Each optional line is the label, padding and a value cut so that at least 4 spaces remain;
     * with width 32 and "От кого" (7 chars), the value keeps at most 21 chars and gets at least 4
     * spaces.
     */
    @Override
    public void cashIn(final Context ctx, final double summ, final String from, final String ground, BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return;
        run(new AsyncPrint() {

            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                setMode(1, ADMIN_PASSWORD);

                if (!TextUtils.isEmpty(from)) {
                    String name = from;
                    if (name.length() > CHECK_WIDTH - "От кого".length() - 4) {
                        name = from.substring(0, CHECK_WIDTH - "От кого".length() - 4);
                    }
                    // substring(0, width - label - value) relies on SPACES being at least
                    // CHECK_WIDTH long, which initReceiptWidth ensures.
                    printString(String.format(Locale.US, "%s%s%s","От кого",
                            SPACES.substring(0, CHECK_WIDTH - ("От кого".length() + name.length())), name),
                            0, 0);
                }
                if (!TextUtils.isEmpty(ground)) {
                    String name = ground;
                    if (name.length() > CHECK_WIDTH - "Основание".length() - 4) {
                        name = ground.substring(0, CHECK_WIDTH - "Основание".length() - 4);
                    }
                    printString(String.format(Locale.US, "%s%s%s","Основание",
                            SPACES.substring(0, CHECK_WIDTH - ("Основание".length() + name.length())), name),
                            0, 0);
                }

                fptr.put_Summ(summ);
                // The CashIncome return is stored, but checkError then overwrites lastPrintResult
                // with get_ResultCode and throws if it is negative.
                lastPrintResult = fptr.CashIncome();

                checkError();
            }
        }, ctx, listener, true);
    }

    /**
     * Mirrors cashIn with the "Кому" label; the literal 4 in the padding equals the length of
     * "Кому".
     */
    @Override
    public void cashOut(final Context ctx, final double summ, final String to, final String ground, BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return;
        run(new AsyncPrint() {

            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                setMode(1, ADMIN_PASSWORD);

                if (!TextUtils.isEmpty(to)) {
                    String name = to;
                    if (name.length() > CHECK_WIDTH - "Кому".length() - 4) {
                        name = to.substring(0, CHECK_WIDTH - "Кому".length() - 4);
                    }
                    printString(String.format(Locale.US, "%s%s%s","Кому",
                                    SPACES.substring(0, CHECK_WIDTH - (4 + name.length())), name),
                            0, 0);
                }
                if (!TextUtils.isEmpty(ground)) {
                    String name = ground;
                    if (name.length() > CHECK_WIDTH - "Основание".length() - 4) {
                        name = ground.substring(0, CHECK_WIDTH - "Основание".length() - 4);
                    }
                    printString(String.format(Locale.US, "%s%s%s","Основание",
                            SPACES.substring(0, CHECK_WIDTH - ("Основание".length() + name.length())), name),
                            0, 0);
                }

                fptr.put_Summ(summ);
                lastPrintResult = fptr.CashOutcome();

                checkError();
            }
        }, ctx, listener, true);
    }

    /**
     * Opens the drawer and routes the result through checkError; a successful job leaves the
     * driver's non-negative code in lastPrintResult.
     */
    @Override
    public void openCashbox(final Context ctx, BaseWaitingTask.Listener listener) {
        if (!checkAccess(ctx, listener))
            return;
        run(new AsyncPrint() {
            @Override
            public void print() throws Throwable {
                configurationPrinter(ctx);
                lastPrintResult = fptr.OpenDrawer();
                checkError();
            }
        }, ctx, listener, true);
    }

    @Override
    public boolean isAllowOpenCashboxOperation() {
        return true;
    }

    @Override
    public boolean isAllowCashInOutOperations() {
        return true;
    }

    @Override
    public boolean isAllowCashInOutAdditionalFields() {
        return true;
    }

    /**
     * Called during connect on the non-hub path; it must leave in the driver the settings that
     * connectPrinter then saves.
     */
    protected abstract void connectionConfiguration(ConnectionParams params, IFptr fptr);

    /**
     * Runs inside the fiscal receipt task; a DriverException thrown here ends in onError or in a
     * single retry.
     */
    protected abstract void printReceipt(Context ctx, FiscalReceipt checkParams, BaseWaitingTask.Listener listener) throws DriverException;

    /**
     * Pads between left and right to fill one CHECK_WIDTH line. For example, with width 32, "ИНН"
     * plus a 10-char value gets 19 spaces. When fewer than 4 spaces would remain, the right part
     * is split instead.
     */
    private void printLeftRight(String left, String right) throws DriverException {
        int length = CHECK_WIDTH - (left.length() + right.length());
        if (length < 4) {
            // The room left for the right part keeps a 4-space gap; with width 32 and "Адрес" (5
            // chars) it is 23.
            int spaces = CHECK_WIDTH - left.length() - 4;
            // The first alternative takes up to `spaces` chars ending at whitespace, a word
            // boundary or the end; the second takes a hard chunk when no such break exists.
            Matcher m = Pattern.compile("(.{1,"+spaces+"}(\\s|\\b|$))|(.{1,"+spaces+"})").matcher(right);
            if (m.find()) {
                String s = m.group().trim();
                length = CHECK_WIDTH - (left.length() + s.length());
                String spacesStr = SPACES.substring(0, length);
                String str = String.format(Locale.US, "%s%s%s", left, spacesStr, s);
                printString(str, 0, 0);
            }
            // Every chunk after the first is joined and printed as one wrapped line with alignment
            // 2 under the labelled line.
            String otherRight = "";
            while (m.find()) { // collect the remaining parts
                otherRight += m.group();
            }
            otherRight = otherRight.trim();
            if (!otherRight.isEmpty()) {
                printString(otherRight, 1, 2);
            }
        } else {
            String sp = SPACES.substring(0, length);
            String s = String.format(Locale.US, "%s%s%s", left, sp, right);
            printString(s, 0, 0);
        }
    }

    /**
     * Sets the wrap mode, alignment and caption properties before PrintString, because the driver
     * reads them at print time; a negative result throws through checkError.
     */
    private void printString(String comand, int wrapMode, int alignment) throws DriverException {
        fptr.put_TextWrap(wrapMode);
        fptr.put_Alignment(alignment);
        fptr.put_Caption(comand);
        if(fptr.PrintString() < 0) {
            checkError();
        }
    }

    /**
     * Shortcut with wrap mode 1 and alignment 0.
     */
    private void printString(String comand) throws DriverException {
        printString(comand, 1, 0);
    }

    /**
     * Helper for subclasses: sets the check type and print flag, then opens the check, throwing on
     * a negative result.
     */
    protected void openCheck(int checkType, boolean printReceipt) throws DriverException {
        fptr.put_CheckType(checkType);
        fptr.put_PrintCheck(printReceipt);
        if(fptr.OpenCheck() < 0) {
            checkError();
        }
    }

    /**
     * Helper for subclasses: adds one payment of the given amount and close type to the open
     * check.
     */
    protected void payment(double amount, int paymentType) throws DriverException {
        fptr.put_Summ(amount);
        fptr.put_TypeClose(paymentType);
        if(fptr.Payment() < 0) {
            checkError();
        }
    }

    /**
     * Uses the admin password with mode 2 and report type 2. The Z report below differs only in
     * mode 3 and report type 1.
     */
    private void reportX() throws DriverException {
        changeUser(ADMIN_PASSWORD);
        fptr.put_Mode(2);
        if(fptr.SetMode() < 0) {
            checkError();
        }
        fptr.put_ReportType(2);
        if(fptr.Report() < 0) {
            checkError();
        }
    }

    /**
     * Also called from setMode when a mode switch fails with -3822, before the switch is tried
     * again.
     */
    private void reportZ() throws DriverException {
        changeUser(ADMIN_PASSWORD);
        fptr.put_Mode(3);
        if(fptr.SetMode() < 0) {
            checkError();
        }
        fptr.put_ReportType(1);
        if(fptr.Report() < 0) {
            checkError();
        }
    }

    /**
     * Feeds a blank line in wrap mode 2 before printing the header; it is used at the end of each
     * text document.
     */
    private void printHeader() throws DriverException {
        printString("", 2, 0);
        if(fptr.PrintHeader() < 0) {
            checkError();
        }
    }

    /**
     * The FullCut result is not checked, so a failed cut never aborts a job.
     */
    private void tryCut() throws DriverException {
        fptr.FullCut();
    }

    /**
     * Because && binds tighter than ||, the instance is dropped when a Fptr is held for type 2 or
     * a FptrProxy is held for any other type; a matching instance is reused.
     */
    private void createPrinter(Context ctx, int typeConnection) {
        if (fptr != null) {
            if (fptr instanceof Fptr && typeConnection == 2
                    || fptr instanceof FptrProxy && typeConnection != 2) {
                destroy();
            }
        }

        // Runs after a mismatch was destroyed or when no driver existed yet.
        if (fptr == null) {
            fptr = typeConnection == 2 ? new FptrProxy() : new Fptr();
            fptr.create(ctx);
        }
    }

    /**
     * Uses SYSADMIN_PASSWORD through the null default below.
     */
    protected void setMode(int mode) throws DriverException {
        setMode(mode, null);
    }

    /**
     * On -3822 it runs a Z report and tries again; on -15 it tries again at once; any other
     * failure throws through checkError. The retries are recursive and have no count limit.
     */
    protected void setMode(int mode, String pass) throws DriverException {
        changeUser(pass == null ? SYSADMIN_PASSWORD : pass);
        fptr.put_Mode(mode);
        if(fptr.SetMode() < 0) {
            if (fptr.get_ResultCode() == -3822) {
                reportZ();
                setMode(mode, pass);
            } else if (fptr.get_ResultCode() == -15) {
                setMode(mode, pass);
            } else {
                checkError();
            }
        }
    }

    /**
     * Resets lastPrintResult, makes sure the driver matches the saved connection type, enables it
     * once from the saved settings, and then queries the status on every call.
     */
    private void initPrinter(Context ctx) throws DriverException {
        lastPrintResult = 0;
        createPrinter(ctx, getConnectionType(ctx));
        // A driver rebuilt by createPrinter comes with isEnabled false after destroy(), so its
        // settings are applied again.
        if (!isEnabled) {
            if (fptr.put_DeviceSettings(getSettings(ctx)) < 0) {
                checkError();
            }
            if (fptr.put_DeviceEnabled(true) < 0) {
                checkError();
            }
            isEnabled = true;
        }
        getStatus();
    }

    /**
     * Preparation shared by the print jobs. initPrinter must come first, because the line width is
     * read from the enabled driver.
     */
    protected void configurationPrinter(Context ctx) throws DriverException {
        initPrinter(ctx);
        initReceiptWidth();
        // Any open check is cancelled. Failures with code -16 or -3801 are tolerated and other
        // codes are rethrown.
        try {
            if(fptr.CancelCheck() < 0) {
                checkError();
            }
        } catch (DriverException e) {
            int code = fptr.get_ResultCode();
            if (code != -16 && code != -3801) {
                throw e;
            }
        }
        programmingPrinter(ctx);
    }

    /**
     * CHECK_WIDTH and SPACES are static, so a width read here applies to all instances.
     */
    private void initReceiptWidth() {
        CHECK_WIDTH = fptr.get_CharLineLength();
        if (SPACES.length() != CHECK_WIDTH) {
            StringBuilder spaces = new StringBuilder();
            for (int i = 0; i < CHECK_WIDTH; i++) {
                spaces.append(" ");
            }
            SPACES = spaces.toString();
        }
    }

    /**
     * A negative GetStatus result throws through checkError.
     */
    protected void getStatus() throws DriverException {
        if(fptr.GetStatus() < 0) {
            checkError();
        }
    }

    /**
     * Reads the current result code and, if it is negative, builds "[code] description", adding
     * the bad-parameter text only for -6, stores it in lastPrintMessage and throws.
     */
    protected void checkError() throws DriverException {
        lastPrintResult = fptr.get_ResultCode();
        if (lastPrintResult < 0) {
            String errorDescription = fptr.get_ResultDescription();
            String paramDescription = null;
            if (lastPrintResult == -6) {
                paramDescription = fptr.get_BadParamDescription();
            }
            if (paramDescription != null) {
                lastPrintMessage = String.format(Locale.getDefault(), "[%d] %s (%s)", lastPrintResult, errorDescription, paramDescription);
            } else {
                lastPrintMessage = String.format(Locale.getDefault(), "[%d] %s", lastPrintResult, errorDescription);
            }
            throw new DriverException(lastPrintMessage);
        }
    }

    /**
     * Stores the message and shows it as a long toast on the UI thread. If the context is not a
     * BaseFragmentActivity, the cast fails, the failure is swallowed and only the message is
     * stored.
     */
    protected void onError(final Context context, final Throwable throwable) {
        lastPrintMessage = throwable.getMessage();
        try {
            ((BaseFragmentActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Disables and releases the driver, then clears isEnabled even when no driver existed, so the
     * next initPrinter enables from scratch.
     */
    private void destroy() {
        if (fptr != null) {
            fptr.put_DeviceEnabled(false);
            fptr.destroy();
            fptr = null;
        }
        isEnabled = false;
    }

    /**
     * Starts the work through BaseWaitingTask with only a listener and returns its start result.
     */
    protected boolean run(final AsyncPrint asyncPrint, final Context ctx, BaseWaitingTask.Listener listener, final boolean attempt) {
        return BaseWaitingTask.startNewTask(new WaitingTask(ctx) {
            @Override
            public void run() {
                runAction(asyncPrint, ctx, attempt);
            }
        }, listener);
    }

    /**
     * Same as above, but uses the WaitingTask variant with explicit progress and success display
     * times.
     */
    protected boolean run(final AsyncPrint asyncPrint, final Context ctx, BaseWaitingTask.Listener listener, int progressTime, int successTime, final boolean attempt) {
        return WaitingTask.startNewTask(new WaitingTask(ctx) {
            @Override
            public void run() {
                runAction(asyncPrint, ctx, attempt);
            }
        }, listener, progressTime, successTime);
    }

    /**
     * The retry path runs only when attempt is true and the base class reports last error -14: the
     * driver is destroyed and the action runs once more with attempt false, so a second failure
     * goes to onError.
     */
    private void runAction(AsyncPrint asyncPrint, Context context, boolean attempt) {
        try {
            asyncPrint.print();
        } catch (Throwable throwable) {
            if(attempt && getLastPrintErrorCode() == -14) {
                destroy();
                runAction(asyncPrint, context, false);
                return;
            }
            onError(context, throwable);
        }
    }

    /**
     * Only sets the password property; it takes effect on the next driver call that needs it.
     */
    protected void changeUser(String pass) {
        fptr.put_UserPassword(pass);
    }

    /**
     * Loads table, row, field, type and value into the driver before SetTableField, throwing on a
     * negative result.
     */
    protected void setTableField(int tableID, int rowID, int fieldID, int fieldType, String value) throws DriverException {
        fptr.put_Table(tableID);
        fptr.put_Row(rowID);
        fptr.put_Field(fieldID);
        fptr.put_FieldType(fieldType);
        fptr.put_Caption(value);
        if(fptr.SetTableField() < 0){
            checkError();
        }
    }

    /**
     * Returns get_Caption only after GetTableField succeeded; on failure checkError throws first.
     */
    protected String getTableField(int tableID, int rowID, int fieldID, int fieldType) throws DriverException {
        fptr.put_Table(tableID);
        fptr.put_Row(rowID);
        fptr.put_Field(fieldID);
        fptr.put_FieldType(fieldType);
        if(fptr.GetTableField() < 0){
            checkError();
        }
        return fptr.get_Caption();
    }

    /**
     * Sets the value purpose and value, then calls SetValue, throwing on a negative result.
     */
    protected void setValuePurpose(int pupose, Double value) throws DriverException {
        fptr.put_ValuePurpose(pupose);
        fptr.put_Value(value);
        if(fptr.SetValue() < 0){
            checkError();
        }
    }

    /**
     * Sets the caption purpose and text, then calls SetCaption, throwing on a negative result.
     */
    protected void setCaptionPurpose(int pupose, String value) throws DriverException {
        fptr.put_CaptionPurpose(pupose);
        fptr.put_Caption(value);
        if(fptr.SetCaption() < 0){
            checkError();
        }
    }

    /**
     * Reads a caption by purpose; the text comes from the driver's caption property after
     * GetCaption.
     */
    protected String getCaptionPurpose(int pupose) throws DriverException {
        fptr.put_CaptionPurpose(pupose);
        if(fptr.GetCaption() < 0){
            checkError();
        }
        return fptr.get_Caption();
    }

    /**
     * CASH maps to 0 and MC to 7; any other method, null included, maps to 1.
     */
    protected int convertToPrinterPaymentMethod(PaymentMethod paymentMethod) {
        return  paymentMethod == PaymentMethod.CASH ? 0 :
                paymentMethod == PaymentMethod.MC ? 7 : 1;
    }

    /**
     * The check for "заказ" ignores case: "12" prints as "Заказ #12", while "Заказ 12" is printed
     * unchanged.
     */
    protected void printOrderName(String orderName) throws DriverException {
        String shortOrderName = orderName.toLowerCase().contains("заказ") ? orderName : "Заказ #" + orderName;
        printString(shortOrderName);
    }

    /**
     * Recomputes the totals from the products. Line sums of 100 and 50 with discounts of 10 and 0
     * give ВСЕГО 150, СКИДКА 10 and ИТОГО 140.
     */
    protected void printPurchase(Purchase purchase) throws DriverException {
        List<Product> products = purchase.getProducts();
        double totalSum = 0;
        double totalDiscount = 0;

        for (Product product : products){
            double price = product.getFullPrice();
            double quantity = product.getQuantity();
            double sum = product.getTotalPrice();
            // Each product must return a non-null Discount here.
            double discount = product.getDiscount().getValue();

            printString(product.getFullName());
            totalSum += sum;
            totalDiscount += discount;

            String fullPrice = String.format(Locale.US, "%s X %s =%s",
                    Utils.quantityWithZerosFormat(quantity),
                    Utils.priceWithDotFormat(price),
                    Utils.priceWithDotFormat(sum));

            printString(fullPrice, 1, 2);
        }

        // With no discount only ИТОГО is printed, equal to the plain sum.
        if(totalDiscount > 0) {
            String s1 = "ВСЕГО";
            String s2 = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(totalSum));
            printLeftRight(s1, s2);

            String s3 = "СКИДКА";
            String s4 = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(totalDiscount));
            printLeftRight(s3, s4);
        }
        String s1 = "ИТОГО";
        String s2 = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(totalSum - totalDiscount));
        printLeftRight(s1, s2);
    }

    /**
     * Prints each company field as a left/right line, skipping the name, address and INN when they
     * are null or empty.
     */
    protected void printCompanyInfo(CompanyInfo companyInfo) throws DriverException {
        // A company without a tax system gets no СНО line.
        String tax = companyInfo.getTaxSystem() != null ? companyInfo.getTaxSystem().toString() : null;
        String companyName = companyInfo.getName();
        String address = companyInfo.getAddress();
        String inn = companyInfo.getInn();

        if(tax != null){
            printLeftRight("СНО", tax);
        }
        if(companyName != null && !companyName.isEmpty()){
            printLeftRight("Пользователь", companyName);
        }
        if(address != null && !address.isEmpty()){
            printLeftRight("Адрес", address);
        }
        if(inn != null && !inn.isEmpty()){
            printLeftRight("ИНН", inn);
        }
    }

    /**
     * Prints the cashier line only for a non-empty name.
     */
    protected void printOperatorInfo(OperatorInfo operatorInfo) throws DriverException {
        String operatorName = operatorInfo.getName();
        if(operatorName != null && !operatorName.isEmpty()){
            printLeftRight("Кассир", operatorName);
        }
    }


    /**
     * Returns an empty string when nothing is saved; initPrinter passes this to
     * put_DeviceSettings.
     */
    private String getSettings(Context ctx) {
        return (String)Preferences.instance(ctx).getParamPref("settings_printer_atol_settings", "");
    }

    private void setSettings(Context ctx, String settings) {
        Preferences.instance(ctx).setParamPref("settings_printer_atol_settings", settings);
    }

    /**
     * An empty cache is filled from Preferences on each call, so an address saved elsewhere is
     * picked up.
     */
    @Override
    public String getIPAddress(Context ctx) {
        if(TextUtils.isEmpty(raspberryAddress)) {
            raspberryAddress = (String)Preferences.instance(ctx).getParamPref("settings_printer_atol_rasberry_ip", "");
        }
        return raspberryAddress;
    }

    /**
     * Updates the cache and Preferences together; disconnect passes null to clear both.
     */
    private void setIPAddress(Context ctx, String ipAddress) {
        raspberryAddress = ipAddress;
        Preferences.instance(ctx).setParamPref("settings_printer_atol_rasberry_ip", ipAddress);
    }

    /**
     * Writes the static flag and its Preferences copy together so that they stay in step.
     */
    private static void setPrinterConnected(Context ctx, boolean value) {
        printerConnected = value;
        Preferences.instance(ctx).setParamPref("is_printer_connected", value);
    }

    /**
     * Falls back to Preferences only while the static flag is false, so a saved true survives a
     * restart; a true value stays until setPrinterConnected(false).
     */
    private static boolean isPrinterConnected(Context ctx) {
        if(!printerConnected) {
            printerConnected = (Boolean)Preferences.instance(ctx).getParamPref("is_printer_connected", false);
        }
        return printerConnected;
    }
}
