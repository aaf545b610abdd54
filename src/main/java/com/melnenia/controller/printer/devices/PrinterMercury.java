/*
 * Prints card slips, plain sale and refund receipts, and pre-checks on a Bluetooth receipt printer
 * through the PRTAndroidPrint SDK, as 32-column text encoded in cp1251. Each public print method
 * first checks access, then starts a PrinterMercuryTask whose run() sends the code-page command
 * through initPrinterSettings and then builds the receipt from shared line helpers, most of which
 * write bytes, feed the paper and reset. The printer address is kept through DataHelper:
 * connectPrinter stores it and opens the port on a task, and disconnectPrinter closes the port and
 * clears the address. The shared resultCode field holds 0 after success and -2 after a failure,
 * and isPrintedOk reads it. Report, session, cash and cashbox operations have empty bodies, and
 * isDeviceFiscal returns false.
 */
package com.melnenia.controller.printer.devices;

import PRTAndroidSDK.PRTAndroidPrint;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.controller.printer.BasePrinter;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalPosition;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.entities.PaymentInfo;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.BlackCashReceiptData;
import com.melnenia.ui.R;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class PrinterMercury extends BasePrinter {
    /**
     * Source of padding for lines that put a label on the left and a value on the right; callers
     * take substring(0, CHECK_WIDTH - label - value). If label and value together are longer than
     * the width, the index goes negative and substring throws, which the catch in each task turns
     * into resultCode -2.
     */
    private static final String SPACES = "                                ";
    // Количество символов в строке чека
    private static final int CHECK_WIDTH = 32;
    /**
     * SDK handle shared by all print helpers. connectPrinter replaces it when it is null or
     * closed, and disconnectPrinter sets it to null after closing the port.
     */
    private PRTAndroidPrint prtAndroidPrint;
    /**
     * Outcome of the last operation: 0 for success, -2 for failure. initPrinterSettings resets it
     * at the start of every print, connectBluetooth sets it, and the catch blocks in the tasks set
     * it to -2.
     */
    private int resultCode;
    /**
     * Used for every getBytes call and assigned to the SDK's Language field. It must match the
     * code page that intLanguageNum selects, or the printed characters will not match the text.
     */
    private String codeL = "cp1251"; //Кодировка
    /**
     * Sent as the n byte of the ESC t n command in initPrinterSettings, so it changes together
     * with codeL.
     */
    private int intLanguageNum = 73;  //cp1251 по умолчанию

    /**
     * Only builds the SDK object over Bluetooth for the stored address. No port is opened here;
     * connectBluetooth opens it later.
     */
    @Inject
    public PrinterMercury(Context ctx) {
        prtAndroidPrint = new PRTAndroidPrint(ctx, "Bluetooth", DataHelper.getMercuryAddress(ctx));
    }

    /**
     * Package-private so code in this package can read the outcome of the last operation.
     */
    int getResultCode() {
        return resultCode;
    }

    /**
     * Saves the address from params before anything else, because the task reads it back from
     * DataHelper and does not use the parameter. While the port is already open nothing else
     * happens, so a changed address is saved but the open connection stays on the old device. The
     * task opens the port only when a non-empty address is stored.
     */
    @Override
    public void connectPrinter(final Context ctx, ConnectionParams params, BaseWaitingTask.Listener listener, int progressVisability, int delayMilis) {
        String address = params.getParams().get("address");
        updatePrinterSettings(ctx, address);
        if (prtAndroidPrint == null || !prtAndroidPrint.IsOpen()) {
             prtAndroidPrint = new PRTAndroidPrint(ctx, "Bluetooth", DataHelper.getMercuryAddress(ctx));
            PrinterMercuryTask task = new PrinterMercuryTask(ctx, prtAndroidPrint, this) {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty( DataHelper.getMercuryAddress(ctx))){
                        connectBluetooth(ctx,DataHelper.getMercuryAddress(ctx));
                    }
                }
            };
            PrinterMercuryTask.startNewTask(task, listener, progressVisability, delayMilis);
        }
    }

    /**
     * The task closes the port and drops the SDK instance only when it is open. It then always
     * clears the stored address, so isDeviceConnected returns false afterwards even if no port was
     * open.
     */
    @Override
    public void disconnectPrinter(Context ctx, BaseWaitingTask.Listener listener, int progressVisability, int delayMilis) {
        PrinterMercuryTask task = new PrinterMercuryTask(ctx, prtAndroidPrint, this) {
            @Override
            public void run() {
                if (PrinterMercury.this.prtAndroidPrint != null && PrinterMercury.this.prtAndroidPrint.IsOpen()) {
                    PrinterMercury.this.prtAndroidPrint.ClosePort();
                    PrinterMercury.this.prtAndroidPrint.PRTCloseConnect();
                    PrinterMercury.this.prtAndroidPrint = null;
                }
                DataHelper.setMercuryAddress(ctx,"");
            }
        };
        PrinterMercuryTask.startNewTask(task, listener, progressVisability, delayMilis);
    }

    /**
     * Reports only whether an address is stored. It does not check whether the Bluetooth port is
     * actually open.
     */
    @Override
    public boolean isDeviceConnected(Context ctx) {
        return  !TextUtils.isEmpty(DataHelper.getMercuryAddress(ctx));
    }

    /**
     * Access is granted only when the stored expiration value is positive. Otherwise an alert is
     * shown, and the print methods return without starting a task, so the listener is not handed
     * to any task.
     */
    private boolean checkAccess(Context ctx){
        if (DataHelper.getAccessExpiration(ctx) > 0) {
            return true;
        }
        AlertHelper.showAlert(ctx, R.string.system_message_access_deny);
        return false;
    }

    /**
     * Prints, in order: the header without a title, the total, the payment amount, the receipt
     * number, then the card, authorization, response code, TVR, AID and card label lines. After
     * those come the payment date, a PIN or signature section, and the footer.
     */
    @Override
    public void printSlipReceipt(final Context ctx,final PaymentInfo paymentInfo,final double totalPriceWithDiscount, BaseWaitingTask.Listener listener) {
        if(checkAccess(ctx)==false)
            return;
        PrinterMercuryTask task = new PrinterMercuryTask(ctx, prtAndroidPrint, this) {
            @Override
            public void run() {
                try {
                    // If the code-page command fails, resultCode is already -2 and nothing is
                    // printed.
                    if (!initPrinterSettings()) {
                        return;
                    }
                    byte[] buff;
                    //Печатаем заголовок
                    printHeader(null);


                    //Итого
                    printTotal(ctx, totalPriceWithDiscount);


                    // Example: a 6-character label and "=150.50" (7 characters) get 32-6-7=19
                    // spaces, so the amount ends in the last column.
                    String sTotalPrice = String.format(Locale.US, "=%.2f", totalPriceWithDiscount);
                    String sOplata = ctx.getString(R.string.card_header_string).toUpperCase(); //оплата
                    // Plain lines use this flag set. The total and the refund heading use (false,
                    // true, true, false, true) instead.
                    prtAndroidPrint.PRTFormatString(false, false, false, false, true);
                    String clientStr=String.format(Locale.US, "%s%s%s", sOplata, SPACES.substring(0, CHECK_WIDTH - sOplata.length() - sTotalPrice.length()), sTotalPrice);
                    buff = clientStr.getBytes(codeL);
                    prtAndroidPrint.WriteData(buff, buff.length);
                    // Every line ends with the same feed-then-reset pair, and the next line sets
                    // its format again.
                    prtAndroidPrint.PRTFeedLines(20);
                    prtAndroidPrint.PRTReset();

                    //Номер чека
                    printCheckNumber(ctx, paymentInfo.getPaymentNumber());

                    // Номер карты
                    prtAndroidPrint.PRTFormatString(false, false, false, false, true);
                    // The payment system name goes on the left and the PAN is right-aligned. A
                    // null field from paymentInfo throws here and ends the slip with resultCode
                    // -2.
                    clientStr=String.format(Locale.US, "%s%s%s", paymentInfo.getPaymentSystem(), SPACES.substring(0, CHECK_WIDTH - paymentInfo.getPaymentSystem().length() - paymentInfo.getPan().length()), paymentInfo.getPan());
                    buff = clientStr.getBytes(codeL);
                    prtAndroidPrint.WriteData(buff, buff.length);
                    prtAndroidPrint.PRTFeedLines(20);
                    prtAndroidPrint.PRTReset();

                    //Код авторизации
                    String sKodAvtoriz = ctx.getString(R.string.printer_slip_auth_code_text);
                    clientStr=String.format(Locale.US, "%s%s%s", sKodAvtoriz, SPACES.substring(0, CHECK_WIDTH - sKodAvtoriz.length() - paymentInfo.getApproval().length()), paymentInfo.getApproval());
                    buff = clientStr.getBytes(codeL);
                    prtAndroidPrint.WriteData(buff, buff.length);
                    prtAndroidPrint.PRTFeedLines(20);
                    prtAndroidPrint.PRTReset();

                    //Код ответа
                    String sKodOtveta = ctx.getString(R.string.printer_slip_answer_code_text);
                    clientStr=String.format(Locale.US, "%s%s%s", sKodOtveta, SPACES.substring(0, CHECK_WIDTH - sKodOtveta.length() - paymentInfo.getCode().length()), paymentInfo.getCode());
                    buff = clientStr.getBytes(codeL);
                    prtAndroidPrint.WriteData(buff, buff.length);
                    prtAndroidPrint.PRTFeedLines(20);
                    prtAndroidPrint.PRTReset();

                    //TVR
                    String sTvr = ctx.getString(R.string.printer_slip_tvr_text);
                    clientStr=String.format(Locale.US, "%s%s%s", sTvr, SPACES.substring(0, CHECK_WIDTH - sTvr.length() - paymentInfo.getTvr().length()), paymentInfo.getTvr());
                    buff = clientStr.getBytes(codeL);
                    prtAndroidPrint.WriteData(buff, buff.length);
                    prtAndroidPrint.PRTFeedLines(20);
                    prtAndroidPrint.PRTReset();

                    //AID
                    String aid = ctx.getString(R.string.printer_slip_aid_text);
                    clientStr=String.format(Locale.US, "%s%s%s",aid, SPACES.substring(0, CHECK_WIDTH - aid.length() - paymentInfo.getAid().length()), paymentInfo.getAid());
                    buff = clientStr.getBytes(codeL);
                    prtAndroidPrint.WriteData(buff, buff.length);
                    prtAndroidPrint.PRTFeedLines(20);
                    prtAndroidPrint.PRTReset();

                    //Метка карты
                    clientStr=String.format(Locale.US, "%s%s%s", "", SPACES.substring(0, CHECK_WIDTH - "".length() - paymentInfo.getCardLabel().length()), paymentInfo.getCardLabel());
                    // The card label is right-aligned with an empty label text, so all 32 minus
                    // its length become leading spaces.
                    buff = clientStr.getBytes(codeL);
                    prtAndroidPrint.WriteData(buff, buff.length);
                    prtAndroidPrint.PRTFeedLines(20);
                    prtAndroidPrint.PRTReset();

                    //Дата и время при завершении оплаты
                    printCreatedDate(paymentInfo);

                    //PIN Customer
                    PaymentVerification pv = Global.getPaymentVerification(ctx);
                    //Печать подписи клиента
                    if (pv != null && pv.isPinEntered()) {
                        // With a PIN entered, only a centered confirmation line is printed.
                        // Otherwise the signature caption is followed by a 60-unit feed that
                        // leaves room to sign, then a centered underline.
                        prtAndroidPrint.PRTFeedLines(20);
                        String sMessage = ctx.getString(R.string.customer_pin_entered_string).toUpperCase();
                        buff = centerText(sMessage).getBytes(codeL);
                        prtAndroidPrint.WriteData(buff, buff.length);
                        prtAndroidPrint.PRTFeedLines(20);
                        prtAndroidPrint.PRTReset();
                    }else{
                        prtAndroidPrint.PRTFeedLines(20);
                        String sMessage = ctx.getString(R.string.customer_signature_string).toUpperCase();
                        buff = centerText(sMessage).getBytes(codeL);
                        prtAndroidPrint.WriteData(buff, buff.length);
                        prtAndroidPrint.PRTFeedLines(60);
                        prtAndroidPrint.PRTReset();
                        buff = centerText("__________________").getBytes(codeL);
                        prtAndroidPrint.WriteData(buff, buff.length);
                        prtAndroidPrint.PRTFeedLines(20);
                        prtAndroidPrint.PRTReset();
                    }
                    printFooter();
                } catch (Exception e) {
                    // Any failure lands here and sets resultCode to -2, whether it is an encoding
                    // error, an overflowing substring or a null field. Lines sent before the
                    // failure stay printed.
                    PrinterMercury.this.resultCode = -2;
                }
            }
        };
        // Unlike connect and disconnect, no progress or delay arguments are passed.
        PrinterMercuryTask.startNewTask(task, listener);
    }

    /**
     * Reflects whichever operation last wrote resultCode, so it matches a print only once that
     * print's task has finished.
     */
    @Override
    public boolean isPrintedOk() {
        return resultCode == 0;
    }

    /**
     * Returns false when access is denied, otherwise whatever startNewTask returns. The output is
     * plain text built from the receipt, not a fiscal document.
     */
    @Override
    public boolean printFiscalReceipt(final Context ctx,final FiscalReceipt receipt, BaseWaitingTask.Listener listener) {
        if(checkAccess(ctx)==false)
            return false;
        
        PrinterMercuryTask task = new PrinterMercuryTask(ctx, prtAndroidPrint, this) {
            @Override
            public void run() {
                try {
                    if (!initPrinterSettings()) {
                        return;
                    }
                    byte[] buff;

                    // The undiscounted total is the sum of each position's price times quantity,
                    // rounded per position by Utils.round2. Example: 10.00×3 and 5.50×2 give
                    // 30.00+11.00=41.00; with a receipt discount of 1.00 the payable amount is
                    // 40.00.
                    double totalNoDiscount = 0;
                    for (FiscalPosition position : receipt.getPositions()) {
                        totalNoDiscount += Utils.round2(position.getPrice() * position.getQuantity());
                    }

                    double totalDiscount = receipt.getDiscount();
                    double totalPriceWithDiscount = totalNoDiscount - totalDiscount;

                    // A refund prints only a heading, the refund amount, the total and a payment
                    // line. It has no item lines, discount or date.
                    if (receipt.isRefund()) {
                        // Заголовок по центру увеличенным шрифтом
                        String sCheckExits = ctx.getString(R.string.check_sell_refund).toUpperCase();
                        prtAndroidPrint.PRTFormatString(false, true, true, false, true);
                        buff = centerText(sCheckExits).getBytes(codeL);
                        prtAndroidPrint.WriteData(buff, buff.length);
                        prtAndroidPrint.PRTFeedLines(20);
                        prtAndroidPrint.PRTReset();

                        // Сумма возврата
                        prtAndroidPrint.PRTFormatString(false, false, false, false, true);
                        String sItogo = String.format(Locale.US, "%.2f", totalPriceWithDiscount);
                        prtAndroidPrint.PRTFeedLines(20);

                        String vozvrat = "Возврат";
                        // The 7 is the length of "Возврат" and has to change with that word.
                        // Example: "40.00" gets 32-7-5=20 spaces.
                        String clientStr0 = String.format(Locale.US, "%s%s%s", vozvrat, SPACES.substring(0, CHECK_WIDTH - 7 - sItogo.length()), sItogo);
                        buff = clientStr0.getBytes(codeL);
                        prtAndroidPrint.WriteData(buff, buff.length);
                        prtAndroidPrint.PRTFeedLines(20);
                        prtAndroidPrint.PRTReset();

                        //Итого
                        printTotal(ctx, totalPriceWithDiscount);

                        // On a refund, the cash line shows the refunded total, not the amount
                        // taken.
                        if (receipt.getPaymentMethod() == PaymentMethod.CASH) {
                            String cash = ctx.getString(R.string.check_cash).toUpperCase();
                            String sCash = String.format(Locale.US, "=%.2f", totalPriceWithDiscount);
                            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
                            String clientStr = String.format(Locale.US, "%s%s%s", cash, SPACES.substring(0, CHECK_WIDTH - cash.length() - sCash.length()), sCash);
                            buff = clientStr.getBytes(codeL);
                            prtAndroidPrint.WriteData(buff, buff.length);
                            prtAndroidPrint.PRTFeedLines(20);
                            prtAndroidPrint.PRTReset();
                        } else {
                            String sTotalPrice = String.format(Locale.US, "=%.2f", totalPriceWithDiscount);
                            String sOplata = ctx.getString(R.string.card_header_string).toUpperCase(); //оплата
                            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
                            String clientStr = String.format(Locale.US, "%s%s%s", sOplata, SPACES.substring(0, CHECK_WIDTH - sOplata.length() - sTotalPrice.length()), sTotalPrice);
                            buff = clientStr.getBytes(codeL);
                            prtAndroidPrint.WriteData(buff, buff.length);
                            prtAndroidPrint.PRTFeedLines(20);
                            prtAndroidPrint.PRTReset();
                        }
                    } else {
                        //Цикл товары
                        printBody(receipt.getPositions());
                        //Итого со скидкой
                        // Если чек о продаже товаров
                        printDiscount(ctx, totalDiscount, totalNoDiscount, totalPriceWithDiscount);
                        //Итого
                        printTotal(ctx, totalPriceWithDiscount);

                        if (receipt.getPaymentMethod() == PaymentMethod.CASH) {
                            String cash = ctx.getString(R.string.check_cash).toUpperCase();
                            // On a sale, the cash line shows the amount taken from the buyer and
                            // the change line shows taken minus total. Example: taken 50.00 and
                            // total 40.00 print "=50.00" and "=10.00".
                            String sCash = String.format(Locale.US, "=%.2f", receipt.getTaken());
                            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
                            String clientStr = String.format(Locale.US, "%s%s%s", cash, SPACES.substring(0, CHECK_WIDTH - cash.length() - sCash.length()), sCash);
                            buff = clientStr.getBytes(codeL);
                            prtAndroidPrint.WriteData(buff, buff.length);
                            prtAndroidPrint.PRTFeedLines(20);
                            prtAndroidPrint.PRTReset();
                            //Сдача
                            String change = ctx.getString(R.string.check_change).toUpperCase();
                            String sChange = String.format(Locale.US, "=%.2f", receipt.getTaken() - totalPriceWithDiscount);
                            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
                            String clientStr2 = String.format(Locale.US, "%s%s%s", change, SPACES.substring(0, CHECK_WIDTH - change.length() - sChange.length()), sChange);
                            buff = clientStr2.getBytes(codeL);
                            prtAndroidPrint.WriteData(buff, buff.length);
                            prtAndroidPrint.PRTFeedLines(20);
                            prtAndroidPrint.PRTReset();
                        } else {
                            String sTotalPrice = String.format(Locale.US, "=%.2f", totalPriceWithDiscount);
                            String sOplata = ctx.getString(R.string.card_header_string).toUpperCase(); //оплата
                            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
                            String clientStr = String.format(Locale.US, "%s%s%s", sOplata, SPACES.substring(0, CHECK_WIDTH - sOplata.length() - sTotalPrice.length()), sTotalPrice);
                            buff = clientStr.getBytes(codeL);
                            prtAndroidPrint.WriteData(buff, buff.length);
                            prtAndroidPrint.PRTFeedLines(20);
                            prtAndroidPrint.PRTReset();
                        }
                        //Дата и время при завершении оплаты
                        printCreatedDate(null);
                    }
                    printFooter();
                } catch (Exception e) {
                    PrinterMercury.this.resultCode = -2;
                }
            }
        };
      
        return PrinterMercuryTask.startNewTask(task, listener);


    }

    //***********************************************************************************************************************

    public void updatePrinterSettings(Context ctx, String address) {
        // Stores the address that the connect task, connectBluetooth's callers and
        // isDeviceConnected read back.
        DataHelper.setMercuryAddress(ctx, address);
    }

    /**
     * Opens the port only for an address that is non-null, contains a colon and is exactly 17
     * characters, as in "00:11:22:33:44:55". Any other address returns without touching the port
     * or resultCode, so resultCode keeps its previous value.
     */
    public void connectBluetooth(Context ctx, String address) {
        if(address==null)
            return;
        if(!address.contains(":")) return;
        if(address.length()!=17) return;
        prtAndroidPrint.InitPort();
        boolean result = prtAndroidPrint.OpenPort(address);
        if (!result) {
            resultCode = -2;
        } else {
            resultCode = 0;
        }
    }

    /**
     * Prints the header with the order title, the product lines, the discount lines, the total and
     * the footer. There is no payment line and no date. A null discount throws inside run() and
     * sets resultCode to -2.
     */
    @Override
    public void printPreCheck(final Context ctx, final List<Product> products,final Discount discount, final double totalPrice ,final double totalPriceWithDiscount,final String title, BaseWaitingTask.Listener listener) {
        if(checkAccess(ctx)==false)
            return;
        PrinterMercuryTask task = new PrinterMercuryTask(ctx, prtAndroidPrint, this) {
            @Override
            public void run() {
                try {
                    if (!initPrinterSettings()) {
                        return;
                    }
                    //Печатаем заголовок
                    printHeader(title);

                    //Цикл товары
                    printBodyProducts(products);

                    //Итого со скидкой
                    double discountSum = 0;
                    // The value from Discount only decides whether the discount lines appear,
                    // because printDiscount prints totalPrice minus totalPriceWithDiscount as the
                    // discount.
                    discountSum = discount.calculateDisount(totalPrice);
                    printDiscount(ctx, discountSum, totalPrice, totalPriceWithDiscount);

                    //Итого
                    printTotal(ctx, totalPriceWithDiscount);

                    printFooter();
                } catch (Exception e) {
                    PrinterMercury.this.resultCode = -2;
                }
            }
        };
        PrinterMercuryTask.startNewTask(task, listener);
    }

    /**
     * Центрирует текст по ширине чека, длинный текст обрезает
     */
    private String centerText(String parameter) {
        // Pads only on the left with half the free width, rounded down, and adds no trailing
        // spaces. Example: "Спасибо" (7 characters) gets (32-7)/2=12 spaces. Text longer than 32
        // characters is cut to 32.
        StringBuffer sb = new StringBuffer();
        if (parameter.length() > CHECK_WIDTH)
            return parameter.substring(0, CHECK_WIDTH);

        int spaceLenght = (CHECK_WIDTH - parameter.length()) / 2;
        for (int i = 0; i < spaceLenght; i++)
            sb.append(" ");
        sb.append(parameter);
        return sb.toString();
    }

    private String rightText(String parameter) {
        // Right-aligns by left-padding to the full width. Example: "=12.50" gets 26 spaces. Text
        // longer than 32 characters is cut to 32 and loses its end.
        StringBuffer sb = new StringBuffer();
        if (parameter.length() > CHECK_WIDTH)
            return parameter.substring(0, CHECK_WIDTH);

        int spaceLenght = (CHECK_WIDTH - parameter.length());
        for (int i = 0; i < spaceLenght; i++)
            sb.append(" ");
        sb.append(parameter);
        return sb.toString();
    }

    /**
     * Must run before any text, because the bytes written afterwards are cp1251 and the printer
     * has to be switched to the matching code page first. It also resets resultCode to 0. A
     * WriteData result of -1 sets -2 and returns false, which the callers use to stop.
     */
    private boolean initPrinterSettings() {
        resultCode = 0;
        prtAndroidPrint.Language = codeL;
        // ESC t n - выбор кодовой страницы
        byte[] buff = {0x1B, (byte)0x74, (byte)intLanguageNum};
        int retVal = prtAndroidPrint.WriteData(buff, buff.length);
        if (retVal == -1) {
            resultCode = -2;
        }
        return retVal != -1;
    }

    ///////////////////////////////////////////////////////////////////
    private void printCheckNumber(Context ctx, String docNumber) throws UnsupportedEncodingException {
        // The value on the right is "ЛП  " followed by the document number, placed after the
        // resource label.
        String sCheckNumberHeader = ctx.getString(R.string.check_number_string);
        String sNomerCheka = "ЛП  " + docNumber;
        prtAndroidPrint.PRTFormatString(false, false, false, false, true);

        String clientStr2;
        prtAndroidPrint.PRTFeedLines(20);
        clientStr2=String.format(Locale.US, "%s%s%s", sCheckNumberHeader, SPACES.substring(0, CHECK_WIDTH - sCheckNumberHeader.length() - sNomerCheka.length()), sNomerCheka);
        byte[] buff = clientStr2.getBytes(codeL);
        prtAndroidPrint.WriteData(buff, buff.length);
        prtAndroidPrint.PRTFeedLines(20);
        prtAndroidPrint.PRTReset();
    }

    /**
     * A server timestamp is treated as seconds and multiplied by 1000 for Calendar. If paymentInfo
     * is null, or its value cannot be parsed as a number, the current time is used. The
     * 16-character "yyyy-MM-dd HH:mm" result is right-aligned with 16 spaces.
     */
    private void printCreatedDate(PaymentInfo paymentInfo) throws UnsupportedEncodingException {
        prtAndroidPrint.PRTFeedLines(20);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Calendar cal = Calendar.getInstance();
        //Если приходит дата транзакции с сервера - печатаем ее. Если нет - то текущая дата
        try {
            if (paymentInfo != null) {
                cal.setTimeInMillis(Long.valueOf(paymentInfo.getCreated()) * 1000);
            }
        } catch (NumberFormatException ex) {
        }

        byte[] buff = rightText(df.format(cal.getTime())).getBytes(codeL);
        prtAndroidPrint.WriteData(buff, buff.length);

        prtAndroidPrint.PRTFeedLines(20);
        prtAndroidPrint.PRTReset();
    }

    /**
     * A title longer than 21 characters is cut so that "Заказ №" (7 characters) plus the title
     * stays at 28 or fewer, and the centered line fits the 32 columns. An empty or null title
     * skips the order line.
     */
    private void printHeader(String title) throws UnsupportedEncodingException {
        String sDobroPojal = "Добро пожаловать!";
        String sZakaz = "Заказ №";
        byte[] buff = centerText(sDobroPojal).getBytes(codeL);
        prtAndroidPrint.WriteData(buff, buff.length);
        prtAndroidPrint.PRTFeedLines(40);
        prtAndroidPrint.PRTReset();

        if (!TextUtils.isEmpty(title)) {
            // Если больше чем 21 символов - нужно обрезать до 21 символа
            if (title.length() > 21)
                title = title.substring(0, 21);
            buff = centerText(sZakaz + title).getBytes(codeL);
            prtAndroidPrint.WriteData(buff, buff.length);
            prtAndroidPrint.PRTFeedLines(60);
            prtAndroidPrint.PRTReset();
        }
    }

    /**
     * Prints two centered lines and then a 140-unit feed, which moves the printed text past the
     * printer's exit.
     */
    private void printFooter() throws UnsupportedEncodingException {
        prtAndroidPrint.PRTFormatString(false, false, false, false, true);
        prtAndroidPrint.PRTFeedLines(20);
        String sSpasibo=centerText("Спасибо"); //"Спасибо"
        byte[] buff = sSpasibo.getBytes(codeL);
        prtAndroidPrint.WriteData(buff, buff.length);
        prtAndroidPrint.PRTFeedLines(20);
        prtAndroidPrint.PRTReset();
        prtAndroidPrint.PRTFormatString(false, false, false, false, true);
        String sZaPokupku = centerText("за покупку!");  //"за покупку!"
        buff = sZaPokupku.getBytes(codeL);
        prtAndroidPrint.WriteData(buff, buff.length);
        prtAndroidPrint.PRTFeedLines(140);
        prtAndroidPrint.PRTReset();
    }

    /**
     * For pieces, or when no unit is set, a quantity of exactly 1 prints only "=total". Any other
     * quantity prints quantity×unit price=total with two decimals, where the unit price comes from
     * getTotalPriceWithQuantity(1.0). Other units print three decimals with getPrice, for example
     * "0.250x400.00=100.00".
     */
    private void printBodyProducts(List<Product> products) throws UnsupportedEncodingException {
        for (Product product : products) {
            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
            byte[] buff = product.getCheckPositionDescription().getBytes(codeL);
            prtAndroidPrint.WriteData(buff, buff.length);
            prtAndroidPrint.PRTFeedLines(20);
            prtAndroidPrint.PRTReset();

            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
            //Если шт или не задано измерение, то иначе как г, кг ...
            if (TextUtils.isEmpty(product.getUnit()) || product.getUnit().equals("piece")) {
                if (product.getQuantity() == 1) {
                    buff = rightText(String.format(Locale.US, "=%.2f", product.getTotalPrice())).getBytes(codeL);
                } else {
                    buff = rightText(String.format(Locale.US, "%.2fx%.2f=%.2f", product.getQuantity(), product.getTotalPriceWithQuantity(1.0), product.getTotalPrice())).getBytes(codeL);
                }
            } else {
                buff = rightText(String.format(Locale.US, "%.3fx%.2f=%.2f", product.getQuantity(), product.getPrice(), product.getTotalPrice())).getBytes(codeL);
            }
            prtAndroidPrint.WriteData(buff, buff.length);
            prtAndroidPrint.PRTFeedLines(20);
            prtAndroidPrint.PRTReset();
        }
    }

    /**
     * A quantity of exactly 1 prints only the price. Otherwise the line shows the quantity with
     * three decimals, the price and the position's own amount, for example "2.000x10.00=20.00".
     * The amount is taken from the position and is not recomputed here.
     */
    private void printBody(List<FiscalPosition> positions) throws UnsupportedEncodingException {
        for (FiscalPosition position : positions) {
            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
            byte[] buff = position.getName().getBytes(codeL);
            prtAndroidPrint.WriteData(buff, buff.length);
            prtAndroidPrint.PRTFeedLines(20);
            prtAndroidPrint.PRTReset();

            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
            //Если количество 1, надо выводить только цену
            if (position.getQuantity() == 1) {
                buff = rightText(String.format(Locale.US, "=%.2f", position.getPrice())).getBytes(codeL);
            } else {
                buff = rightText(String.format(Locale.US, "%.3fx%.2f=%.2f", position.getQuantity(), position.getPrice(), position.getAmount())).getBytes(codeL);
            }
            prtAndroidPrint.WriteData(buff, buff.length);
            prtAndroidPrint.PRTFeedLines(20);
            prtAndroidPrint.PRTReset();
        }
    }

    /**
     * Prints nothing unless totalDiscount is positive. The discount shown is totalNoDiscount minus
     * totalPriceWithDiscount, not totalDiscount itself. Example: 41.00 and 40.00 print a sum line
     * "=41.00" and then a discount line "=1.00".
     */
    private void printDiscount(Context ctx, double totalDiscount, double totalNoDiscount, double totalPriceWithDiscount) throws UnsupportedEncodingException {
        double totalSum;
        String sTotalSum;

        if (totalDiscount > 0) {
            totalSum = totalNoDiscount - totalPriceWithDiscount;
            sTotalSum = String.format(Locale.US, "=%.2f", totalSum);
        } else {
            // Если скидки нет - строки скидки не печатаем
            totalSum = 0;
            sTotalSum = "";
        }

        if (!TextUtils.isEmpty(sTotalSum)) {
            String discount = ctx.getString(R.string.discount_string).toUpperCase(); //  СКИДКА:
            String mSumm = ctx.getString(R.string.summ_header_string).toUpperCase(); //  СУММА:
            String sTthog = String.format(Locale.US, "=%.2f", totalNoDiscount);
            String clientStr = "";
            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
            clientStr = String.format(Locale.US, "%s%s%s", mSumm, SPACES.substring(0, CHECK_WIDTH - mSumm.length() - sTthog.length()), sTthog);
            byte[] buff = clientStr.getBytes(codeL);
            prtAndroidPrint.WriteData(buff, buff.length);
            prtAndroidPrint.PRTFeedLines(20);
            prtAndroidPrint.PRTReset();

            prtAndroidPrint.PRTFormatString(false, false, false, false, true);
            clientStr = String.format(Locale.US, "%s%s%s", discount, SPACES.substring(0, CHECK_WIDTH - discount.length() - sTotalSum.length()), sTotalSum);
            buff = clientStr.getBytes(codeL);
            prtAndroidPrint.WriteData(buff, buff.length);
            prtAndroidPrint.PRTFeedLines(20);
            prtAndroidPrint.PRTReset();
        }
    }

    /**
     * Uses the emphasized flag set and feeds before the line, so the total stands apart from the
     * lines above it.
     */
    private void printTotal(Context ctx,double total) throws UnsupportedEncodingException {
        String itogo = ctx.getString(R.string.total_header_string).toUpperCase();
        String sTotalPrice = String.format(Locale.US, "=%.2f", total);
        String clientStr = "";
        prtAndroidPrint.PRTFormatString(false, true, true, false, true);
        prtAndroidPrint.PRTFeedLines(20);
        clientStr = String.format(Locale.US, "%s%s%s", itogo, SPACES.substring(0, CHECK_WIDTH - itogo.length() - sTotalPrice.length()), sTotalPrice);
        byte[] buff = clientStr.getBytes(codeL);
        prtAndroidPrint.WriteData(buff, buff.length);
        prtAndroidPrint.PRTFeedLines(20);
        prtAndroidPrint.PRTReset();
    }

    /**
     * This device has no reports, sessions, cash movements or cashbox, so these bodies do nothing,
     * and the listener is never called from them.
     */
    @Override
    public void printZReport(Context ctx,BaseWaitingTask.Listener listener) {
    }

    @Override
    public void printXReport(Context ctx,BaseWaitingTask.Listener listener) {
    }


    @Override
    public void openSession(Context ctx,BaseWaitingTask.Listener listener) {

    }

    @Override
    public void cashIn(Context ctx, double sum, String receiver ,String reason, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void cashOut(Context ctx, double sum, String receiver ,String reason, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void openCashbox(Context ctx,BaseWaitingTask.Listener listener) {

    }

    /**
     * Marks the printer as non-fiscal. printBlackCashReceipt below returns false without printing
     * anything.
     */
    @Override
    public boolean isDeviceFiscal(Context ctx) {
        return false;
    }

    @Override
    public boolean printBlackCashReceipt(Context ctx, BlackCashReceiptData data, BaseWaitingTask.Listener listener) {
        return false;
    }
}
