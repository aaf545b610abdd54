/*
 * Prints non-fiscal receipts and status slips on a Bluetooth printer by building byte streams of
 * printer commands and cp866 text, then writing them over an RFCOMM socket. Each print entry point
 * wraps its work in a WaitingTask from createWinbondTask. That task resolves the stored MAC
 * address, connects with up to three socket strategies, hands the connected socket to a
 * SocketPrintIntf callback and closes it afterward. The callbacks build receipts from small layout
 * helpers, each returning a byte array, and these arrays are listed in print order for
 * Other.byteArraysToBytes. The printer address is cached in winbondAddress and kept in
 * preferences; connectPrinter stores it before its task runs and clears it if that task fails.
 */
package com.melnenia.controller.printer.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.text.TextUtils;

import com.melnenia.controller.printer.BasePrinter;
import com.melnenia.controller.printer.params.ConnectionInfoForPrinting;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.controller.printer.params.SnoType;
import com.melnenia.entities.PaymentInfo;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.logic.Preferences;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.AdditionalReceiptData;
import com.melnenia.models.SocketModels.BlackCashReceiptData;
import com.melnenia.models.SocketModels.PrintType;
import com.melnenia.models.SocketModels.Purchase;
import com.melnenia.models.SocketModels.Receipt;
import com.melnenia.models.SocketModels.ReceiptBlock;
import com.melnenia.models.SocketModels.ReceiptData;
import com.melnenia.models.SocketModels.ReceiptRow;
import com.melnenia.models.Tax;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;
import com.melnenia.utils.asynctasks.WaitingTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import zj.com.customize.sdk.Other;

public class PrinterWinbond extends BasePrinter {

    /**
     * Agent labels printed by getAgentLines, one for each flag bit set in the agent byte.
     */
    private static final String AGENT_AGENT = "АГЕНТ";
    private static final String AGENT_ATTORNEY = "ПОВЕРЕННЫ\u0419";
    private static final String AGENT_BANK_PAYMENT_AGENT = "БАНК. ПЛ. АГЕНТ";
    private static final String AGENT_BANK_PAYMENT_SUBAGENT = "БАНК. ПЛ. СУБАГЕНТ";
    private static final String AGENT_COMMISSIONER = "КОМИССИОНЕР";
    private static final String AGENT_PAYMENT_AGENT = "ПЛ. АГЕНТ";
    private static final String AGENT_PAYMENT_SUBAGENT = "ПЛ. СУБАГЕНТ";

    /**
     * Shared by all instances. After the platform once rejects the cp866 charset, every later
     * conversion goes straight to encodeSymbol without trying getBytes again.
     */
    private static boolean supportedCp866 = true;
    /**
     * Written first in every printout, before the line spacing and font commands that each receipt
     * sets next.
     */
    private static final byte[] INIT = {0x1b, '@', 28, 46, 27, 116, 17};
    private static final byte[] END_PRINT = new byte[]{0x1d, 'V', 66, 0};
    private static final byte[] ALIGN_LEFT = new byte[]{0x1b, 'a', 0};
    private static final byte[] ALIGN_CENTER = new byte[]{0x1b, 'a', 1};
    private static final byte[] ALIGN_RIGHT = new byte[]{0x1b, 'a', 2};
    private static final byte[] FONT_TYPE_DEFAULT = new byte[]{0x1b, 'M', 0};
    /**
     * Characters per printed line; leftRight pads to this width, and a pair longer than this is
     * split into two lines.
     */
    private static final int WIDTH = 32;
    private static final byte[] DEFAULT_SPACING = getLineSpacing(30);
    private static final byte[] BIG_SPACING = getLineSpacing(40);
    private static final byte[] EMPTY = {};
    /**
     * First UUID tried by createWinbondTask; _UUID2 is the second attempt, and a null UUID makes
     * socketConnect fall back to a reflective socket on channel 1.
     */
    private static final UUID _UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID _UUID2 = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");
    private static final byte[] FONT_SIZE_NORMAL = new byte[]{0x1d, '!', 0};
    private static final byte[] FONT_SIZE_DOUBLE = new byte[]{0x1d, '!', 0x11};
    private static final byte[] FONT_BOLD = new byte[]{0x1b, 'E', 1};
    private static final byte[] FONT_NORMAL = new byte[]{0x1b, 'E', 0};

    /**
     * Inserted by textLine in place of every '=' byte, so it grows each '=' from one byte to
     * seven.
     */
    private static final byte[] EQUAL = new byte[]{0x1b, 't', 0x00, (byte) 0xF0, // чтоб отобразить "="
                                                 0x1b, 0x74, 0x11}; // возврат в кодировку

    private static final byte ESC = '\033';
    private static final byte GS = '\035';
    /**
     * Labels for the tax system line. A SnoType with no entry yields null, and leftRight cannot
     * measure a null string, so every SnoType that reaches an "СНО" line needs an entry here.
     */
    private static Map<SnoType, String> TAX_SYSTEMS = new HashMap<>();

    /**
     * Indexed by the numeric product type in getFormattedPositionType; index 0 is empty, so type 0
     * prints a line holding only a space.
     */
    private static List<String> POSITION_TYPES;

    static {
        TAX_SYSTEMS.put(SnoType.OSN, "ОСН");
        TAX_SYSTEMS.put(SnoType.USN_6, "УСН доход");
        TAX_SYSTEMS.put(SnoType.USN_15, "УСН доход минус расход");
        TAX_SYSTEMS.put(SnoType.ENVD, "ЕНВД");
        TAX_SYSTEMS.put(SnoType.ESHN, "ЕСХН");
        TAX_SYSTEMS.put(SnoType.PSN, "ПСН");
        POSITION_TYPES = new ArrayList<String>();
        POSITION_TYPES.add("");
        POSITION_TYPES.add("ПРЕДОПЛАТА 100");
        POSITION_TYPES.add("ПРЕДОПЛАТА");
        POSITION_TYPES.add("АВАНС");
        POSITION_TYPES.add("ПОЛНЫЙ РАСЧЕТ");
        POSITION_TYPES.add("ЧАСТИЧНЫЙ РАСЧЕТ И КРЕДИТ");
        POSITION_TYPES.add("ПЕРЕДАЧА В КРЕДИТ");
        POSITION_TYPES.add("ОПЛАТА КРЕДИТА");
    }

    /**
     * In-memory copy of the address preference; getAddress reloads it from preferences whenever
     * this is null or empty.
     */
    private String winbondAddress;

    @Inject
    public PrinterWinbond(Context ctx) {

    }

    @Override
    public void connectPrinter(final Context context, final ConnectionParams params, BaseWaitingTask.Listener listener, int mss, int mri){
        // Stored before the task starts because getDevice, run inside the task, reads the address
        // through getAddress.
        setAddress(context, params.getParams().get("address"));
        // The test slip prints login, user name and device details. If connecting or writing
        // throws, error() clears the address, so isDeviceConnected reports false afterward.
        WaitingTask.startNewTask(createWinbondTask(context, new SocketPrintIntf() {
            @Override
            public void action(BluetoothSocket socket) throws Throwable {
                OutputStream os = socket.getOutputStream();
                final ConnectionInfoForPrinting info = params.getInfoForPrinting(context);
                byte[] out1 = Other.byteArraysToBytes(
                        INIT,
                        DEFAULT_SPACING,
                        FONT_TYPE_DEFAULT,
                        FONT_BOLD,
                        ALIGN_CENTER,
                        textLine("ПРИНТЕР ПОДКЛЮЧЕН"),
                        emptyString(),
                        ALIGN_CENTER,
                        FONT_NORMAL,
                        leftRight("Логин: ", info.getLogin()),
                        leftRight("Имя: ", TextUtils.isEmpty(info.getUserName()) ? "не задано" : info.getUserName()),
                        ALIGN_CENTER,
                        (textLine("Устройство")),
                        ALIGN_LEFT,
                        leftRight("Модель: ", info.getDeviceModel()),
                        leftRight("Производитель: ", info.getDeviceManufacturer()),
                        leftRight("Версия: ", info.getDeviceAndroidVersion()),
                        (textLine("\n\n")),
                        END_PRINT
                );

                os.write(out1);
                os.flush();
            }

            @Override
            public void error() {
               setAddress(context, null);
            }
        }), listener, mss, mri);
    }

    @Override
    public void disconnectPrinter(final Context ctx, BaseWaitingTask.Listener listener, int mss, int mri){
        // Only forgets the stored address; no socket stays open between prints, because each task
        // closes the one it opened.
        WaitingTask.startNewTask(new WaitingTask(ctx) {
            @Override
            public void run() {
                setAddress(ctx, null);
            }
        }, listener, mss, mri);
    }

    /**
     * With a UUID it uses the service-record lookup; with null it calls createRfcommSocket(int) by
     * reflection on channel 1. On a failed connect the socket is closed and the original Throwable
     * rethrown, so a caller only ever receives a connected socket.
     */
    private BluetoothSocket socketConnect(BluetoothDevice bluetoothDevice, UUID uuid) throws Throwable {
        BluetoothSocket socket;
        if (uuid == null) {
            Class<?> clazz = bluetoothDevice.getClass();
            Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
            Method m = clazz.getMethod("createRfcommSocket", paramTypes);
            Object[] params = new Object[]{Integer.valueOf(1)};
            socket = (BluetoothSocket) m.invoke(bluetoothDevice, params);
        } else {
            socket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
        }
        try {
            socket.connect();
        } catch (Throwable e) {
            try {
                socket.close();
            } catch (IOException ce) {
            }
            throw e;
        }
        return socket;
    }

    /**
     * Shared task body for every print. lastPrintResult is reset to 0 at the start and set to 3
     * with the exception message on any failure, which is what isPrintedOk reads once the task
     * ends.
     */
    private WaitingTask createWinbondTask(final Context ctx, final SocketPrintIntf socketPrintIntf) {
        return new WaitingTask(ctx) {
            @Override
            public void run() {
                lastPrintResult = 0;
                BluetoothSocket socket = null;
                try {
                    BluetoothDevice device = getDevice(ctx);
                    // getDevice returns null when no address is stored; throwing here sends that
                    // case through the same failure path as a failed connect.
                    if (device == null) {
                        throw new Exception("Ошибка создания bluetooth устройства по mac адресу.");
                    } else {
                        // Three connection attempts with 400 ms pauses between them. Only the
                        // third attempt's Throwable escapes to the outer catch, so the message
                        // recorded is always from the last strategy tried.
                        try {
                            socket = socketConnect(device, _UUID);
                        } catch (Throwable e) {
                            try {
                                Thread.sleep(400);
                            } catch (Throwable er) {
                            }
                            try {
                                socket = socketConnect(device, _UUID2);
                            } catch (Throwable ee) {
                                try {
                                    Thread.sleep(400);
                                } catch (Throwable err) {
                                }
                                socket = socketConnect(device, null);
                            }
                        }

                        // action runs only with a connected socket; anything it throws, including
                        // write errors, is routed to error() by the outer catch.
                        if (socketPrintIntf != null) {
                            socketPrintIntf.action(socket);
                        }
                    }
                } catch (Throwable e) {
                    lastPrintResult = 3;
                    lastPrintMessage = e.getMessage();
                    if (socketPrintIntf != null) {
                        socketPrintIntf.error();
                    }
                } finally {
                    // socket is assigned only after a successful connect, so this closes the one
                    // live connection whether action succeeded or failed.
                    if (null != socket) {
                        try {
                            socket.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Prints an informational pre-check from the product list. Payment is modelled as cash equal
     * to totalPriceWithDiscount, so in getPaymentTypes the change is 0 and only the cash line
     * prints.
     */
    @Override
    public void printPreCheck(final Context context, final List<Product> productList, final Discount discount, final double totalPurchase,
                              final double totalPriceWithDiscount, final String code, BaseWaitingTask.Listener listener) {
        WaitingTask.startNewTask(createWinbondTask(context, new SocketPrintIntf() {
            @Override
            public void action(BluetoothSocket socket) throws Throwable {
                OutputStream os = socket.getOutputStream();
                ReceiptData rcp = new ReceiptData();
                Purchase purcharse = new Purchase();
                purcharse.setProducts(productList);
                // Sets each product's tax class before layout, changing the caller's Product
                // objects. For example, vat 18 or 0.2 gives vat18, exactly 0.1 gives vat10, and 10
                // or 0 gives none.
                for (Product pr : productList) {
                    pr.setTaxEnum(pr.getVat() > 0.179 && pr.getVat() < 18.001?
                                  Tax.vat18 :
                                  pr.getVat() == 0.1?
                                  Tax.vat10 :
                                  Tax.none
                    );
                }
                AdditionalReceiptData additionalData = new AdditionalReceiptData();
                additionalData.setCash_amount(totalPriceWithDiscount);
                additionalData.setTax_system(getTaxSystem(context));
                rcp.setData(additionalData);
                rcp.setPurchase(purcharse);

                // The '=' in this total is later widened into the EQUAL byte sequence by textLine.
                final String equals = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(totalPriceWithDiscount));
                // Parses back the tax-system string just stored, so the SnoType used for layout
                // matches the one getTaxes reads from rcp.
                final SnoType tax = SnoType.fromString(additionalData.getTax_system());

                final String cashier = Global.getUserN(context).getName();
                final String company = Global.getCompanyName(context);
                final String inn = Global.getCompanyINN(context);
                final String address = Global.getCompanyAddress(context);

                // Pieces are listed in print order. Optional company, cashier, INN and address
                // lines become EMPTY when their value is empty, so they leave no blank line.
                byte[] out1 = Other.byteArraysToBytes(
                        INIT,
                        DEFAULT_SPACING,
                        FONT_TYPE_DEFAULT,
                        FONT_BOLD,
                        emptyString(),
                        ALIGN_CENTER,
                        TextUtils.isEmpty(company) ? EMPTY :
                                textLine(company),
                        textLine("ДОБРО ПОЖАЛОВАТЬ!"),
                        emptyString(),
                        ALIGN_CENTER,
                        BIG_SPACING,
                        FONT_NORMAL,
                        (textLine("ЧЕК")),
                        getPositions(purcharse, tax),
                        FONT_BOLD,
                        leftRight("ИТОГ", equals),
                        FONT_NORMAL,
                        DEFAULT_SPACING,
                        getPaymentTypes(additionalData, totalPriceWithDiscount),
                        leftRight("СНО ", TAX_SYSTEMS.get(tax)),
                        getTaxes(rcp),
                        TextUtils.isEmpty(cashier) ? EMPTY : leftRight("Кассир ", cashier),
                        TextUtils.isEmpty(inn) ? EMPTY :
                                leftRight("ИНН пользователя", inn),
                        ALIGN_LEFT,
                        TextUtils.isEmpty(company) ? EMPTY :
                                textLine("Пользователь    " + company),
                        ALIGN_LEFT,
                        TextUtils.isEmpty(address) ? EMPTY :
                                textLine("Адрес           " + address),
                        emptyString(),
                        FONT_BOLD,
                        ALIGN_CENTER,
                        (textLine("СПАСИБО")),
                        (textLine("ЗА ПОКУПКУ!")),
                        (textLine("\n\n")),
                        END_PRINT
                );

                os.write(out1);
                os.flush();
            }

            @Override
            public void error() {
            }
        }), listener);
    }

    /**
     * Always reports false without printing anything.
     */
    @Override
    public boolean printBlackCashReceipt(Context context, BlackCashReceiptData printData, BaseWaitingTask.Listener listener){
        return false;
    }

    @Override
    public boolean printFakeFiscalReceipt(final Context context, final ReceiptData data, BaseWaitingTask.Listener listener){
        // The whole receipt is built in memory first and sent with a single write. A ready-made
        // Receipt from the data wins; only when it is null is the layout built from the structured
        // fields.
        return WaitingTask.startNewTask(createWinbondTask(context, new SocketPrintIntf() {
            @Override
            public void action(BluetoothSocket socket) throws Throwable {
                OutputStream os = socket.getOutputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(INIT);
                baos.write(DEFAULT_SPACING);
                baos.write(FONT_TYPE_DEFAULT);
                if(data.getReceipt() != null){
                    baos.write(getChpuPrintLinesFromReceiptLines(data.getReceipt()));
                }else{
                    baos.write(getChpuPrintLinesFromAdditionalData(data));
                }
                baos.write(textLine("\n\n"));
                baos.write(END_PRINT);
                os.write(baos.toByteArray());
                os.flush();
            }

            @Override
            public void error() {
            }
        }), listener);
    }

    /**
     * Builds a complete receipt from structured data. getData() and getFiscalData() must be
     * non-null, the strings passed to zerosToLeft must be non-null, and the date must parse, or
     * the thrown exception ends the print task with result 3.
     */
    private byte[] getChpuPrintLinesFromAdditionalData(ReceiptData rcp) throws Throwable{
        // Any type other than REFUND is printed under the plain income heading.
        final boolean isRefund = PrintType.fromString(rcp.getType()) == PrintType.REFUND;
        final String equals = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(rcp.getFiscalData().getSumm()));
        final SnoType tax = SnoType.fromString(rcp.getData().getTax_system());
        // Optional bit mask; when null the agent lines are skipped entirely.
        final Byte agent = rcp.getData().getAgent();
        return Other.byteArraysToBytes(
                FONT_BOLD,
                emptyString(),
                ALIGN_CENTER,
                (textLine(rcp.getData().getCompany_name())),
                (textLine("ДОБРО ПОЖАЛОВАТЬ!")),
                emptyString(),
                ALIGN_CENTER,
                FONT_NORMAL,
                (textLine("КАССОВЫЙ ЧЕК")),
                BIG_SPACING,
                ALIGN_LEFT,
                (textLine(isRefund ? "ВОЗВРАТ ПРИХОДА" : "ПРИХОД")),
                getPositions(rcp.getPurchase(), tax),
                getAgentInfo(rcp.getData()),
                FONT_BOLD,
                leftRight("ИТОГ", equals),
                FONT_NORMAL,
                DEFAULT_SPACING,
                getTaxes(rcp),
                getPaymentTypes(rcp.getData(), rcp.getFiscalData().getSumm()),
                leftRight("СНО: ", TAX_SYSTEMS.get(tax)),
                getCustomerInfo(rcp),
                ALIGN_LEFT,
                TextUtils.isEmpty(rcp.getFiscalData().getUsername()) ? EMPTY :
                        (textLine("Пользователь:   " + rcp.getFiscalData().getUsername())),
                ALIGN_LEFT,
                TextUtils.isEmpty(rcp.getFiscalData().getAddress()) ? EMPTY :
                        (textLine("Адрес:          " + rcp.getFiscalData().getAddress())),
                ALIGN_LEFT,
                TextUtils.isEmpty(rcp.getData().getPayment_place()) ? EMPTY :
                        (textLine("Место расчетов: " + rcp.getData().getPayment_place())),
                TextUtils.isEmpty(rcp.getData().getOperator_name()) ? EMPTY :
                        leftRight("Кассир ", rcp.getData().getOperator_name()) ,
                leftRight("Сайт ФНС:", "www.nalog.ru"),
                agent == null ? EMPTY : getAgentLines(agent.byteValue()),
                leftRight("ЗН ККТ:", rcp.getFiscalData().getKkmSn()),
                leftRight("Смена №", zerosToLeft(rcp.getFiscalData().getCheckSession(), 5)),
                leftRight("Чек №", zerosToLeft(rcp.getFiscalData().getCheckNum(), 5)),
                leftRight("Дата Время", getDateTime(rcp.getFiscalData().getFdDatetime())),
                leftRight("ИНН:", rcp.getFiscalData().getInn()),
                leftRight("РН ККТ: ", rcp.getFiscalData().getKktNum()),
                leftRight("ФН №", rcp.getFiscalData().getFnSn()),
                leftRight("ФД №", zerosToLeft(rcp.getFiscalData().getFdNum(), 10)),
                leftRight("ФП: ", zerosToLeft(rcp.getFiscalData().getFdValue(), 10)),
                getQR(rcp.getData().getQr()),
                FONT_BOLD,
                ALIGN_CENTER,
                (textLine("СПАСИБО")),
                (textLine("ЗА ПОКУПКУ!"))
        );
    }

    /**
     * Sections print in a fixed order: header, body, QR code, footer. A null block or a null QR
     * string is skipped.
     */
    private byte[] getChpuPrintLinesFromReceiptLines(Receipt recp) throws Throwable{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ReceiptBlock header = recp.getHeader();
        ReceiptBlock body = recp.getBody();
        ReceiptBlock footer = recp.getFooter();
        String qr = recp.getQr();
        if (header != null) {
            baos.write(getReceiptRowToPrint(header.getRows()));
        }
        if (body != null) {
            baos.write(getReceiptRowToPrint(body.getRows()));
        }
        if (qr != null) {
            baos.write(getQR(qr));
        }
        if (footer != null) {
            baos.write(getReceiptRowToPrint(footer.getRows()));
        }
        return baos.toByteArray();
    }

    /**
     * Each row sets its own character size before its text. A null multiplier counts as 1, and any
     * value other than 2 prints normal size. The size chosen for the last row stays in effect for
     * whatever is written after it.
     */
    private byte[] getReceiptRowToPrint(List<ReceiptRow> rows) throws Throwable{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (rows != null && rows.size() > 0) {
            for (ReceiptRow row : rows) {
                Integer mult = row.getCharSizeMultiply();
                if (mult == null) {
                    mult = 1;
                }
                switch (mult.intValue()) {
                    case 1:
                        baos.write(FONT_SIZE_NORMAL);
                        break;
                    case 2:
                        baos.write(FONT_SIZE_DOUBLE);
                        break;
                    default:
                        baos.write(FONT_SIZE_NORMAL);
                        break;
                }
                baos.write(textLine(row.getText()));
            }
        }
        return baos.toByteArray();
    }

    @Override
    public void printXReport(Context context, BaseWaitingTask.Listener listener){
    }

    @Override
    public void printZReport(Context context, BaseWaitingTask.Listener listener){
    }

    @Override
    public void printSlipReceipt(Context context, PaymentInfo paymentInfo, double summ,
            BaseWaitingTask.Listener listener){
    }

    @Override
    public boolean isPrintedOk() {
        // Reads the result of the most recent task; createWinbondTask sets 0 on success and 3 on
        // failure.
        return lastPrintResult == 0;
    }

    @Override
    public boolean isDeviceConnected(Context context) {
        // True whenever an address is stored; the printer itself is not contacted.
        return !TextUtils.isEmpty(getAddress(context));
    }

    /**
     * Each of the low seven bits adds one label line, in bit order. For example, agent = 5 sets
     * bits 1 and 4, so the bank payment agent line prints, then the payment agent line. Bit 128 is
     * not checked.
     */
    private byte[] getAgentLines(byte agent){
        return Other.byteArraysToBytes(
                (agent & 1) == 0 ? EMPTY :
                        textLine(AGENT_BANK_PAYMENT_AGENT),

                (agent & 2) == 0 ? EMPTY :
                        textLine(AGENT_BANK_PAYMENT_SUBAGENT),

                (agent & 4) == 0 ? EMPTY :
                        textLine(AGENT_PAYMENT_AGENT),

                (agent & 8) == 0 ? EMPTY :
                        textLine(AGENT_PAYMENT_SUBAGENT),

                (agent & 16) == 0 ? EMPTY :
                        textLine(AGENT_ATTORNEY),

                (agent & 32) == 0 ? EMPTY :
                        textLine(AGENT_COMMISSIONER),

                (agent & 64) == 0 ? EMPTY :
                        textLine(AGENT_AGENT)
        );
    }

    /**
     * Encodes the text plus a newline, then copies it into a larger array, replacing each '=' byte
     * with the EQUAL sequence. Example "A=B\n": in has 4 bytes, ii = [1], and result has 4 + 1*6 =
     * 10 bytes. The sentinel 4 is appended, pass 0 copies "A" and writes the 7 EQUAL bytes at
     * offsets 1..7, and pass 1 copies "B\n" to offsets 8..9.
     */
    private byte[] textLine(String text) {
        byte[] in = convertToCp866(text + "\n");
        List<Integer> ii = new ArrayList<>();
        for(int i = 0; i < in.length; i++){
            if(in[i] == '='){
                ii.add(Integer.valueOf(i));
            }
        }
        // Each '=' byte is dropped and EQUAL added in its place, so each one grows the line by
        // EQUAL.length - 1 bytes.
        byte[] result = new byte[in.length + ii.size() * (EQUAL.length - 1)];
        ii.add(Integer.valueOf(in.length));// для того, чтобы счетчик продолжался и после последнего равно до конца строки
        int s1 = 0; int s = 0;
        for(int i = 0; i < ii.size(); i++){
            int indexEqual = ii.get(i).intValue();
            int srcPos = s;
            int length = indexEqual - srcPos;
            System.arraycopy(in, srcPos, result, s1, length);
            // s skips past the '=' byte itself, while s1 advances only by the bytes actually
            // copied.
            s = s + length + 1;
            s1 += length;
            if(i < ii.size() - 1) {// чтобы на последнем итерации не дописывать специальные байты
                System.arraycopy(EQUAL, 0, result, s1, EQUAL.length);
                s1 += EQUAL.length;
            }
        }
        return result;// для того, чтобы отобразить знак равно на чеке
    }

    /**
     * Shaped as quantity X unit price =total. Its '=' is rewritten by textLine, and the string
     * length still fits leftRight's width check.
     */
    private String getFormattedAmount(Product pr){
        return String.format(Locale.US, "%s X %s =%s",
                Utils.quantityWithZerosFormat(pr.getQuantity()),
                Utils.priceWithDotFormat(pr.getPrice()),
                Utils.priceWithDotFormat(pr.getTotalPrice()));
    }

    /**
     * Prints only when the product has a discount with a value above zero. Percent discounts show
     * the percentage before the discount sum; AMOUNT discounts show only the sum. The right side
     * is the price after discount.
     */
    private byte[] getFormattedDiscount(Product pr) throws Throwable{
        if (pr.getDiscount() != null && pr.getDiscount().getValue() > 0.0d) {
            String discountFormat;
            if (pr.getDiscount().getDiscountType() == DiscountType.AMOUNT) {
                discountFormat = "";
            } else {
                discountFormat = String.format(Locale.US, "%s%s ", Utils.priceWithDotFormat(pr.getDiscount().getValue()), "%");
            }
            return leftRight(String.format(Locale.US, " СКИДКА %s-%s", discountFormat, Utils.priceWithDotFormat(pr.getTotalDiscountSumm())),
                    String.format(Locale.US, " =%s", Utils.priceWithDotFormat(pr.getTotalPriceWithDiscount())));
        }
        return EMPTY;
    }

    /**
     * The type string is parsed as a double and truncated, so "4" and "4.0" both select index 4.
     * An index at or above the list size prints nothing, and a non-numeric type throws and ends
     * the print task.
     */
    private byte[] getFormattedPositionType(Product pr) throws Throwable{
        if (!TextUtils.isEmpty(pr.getType())) {
            int positionType = (int) Double.parseDouble(pr.getType());
            if (positionType < POSITION_TYPES.size()) {
                final String positionName = POSITION_TYPES.get(positionType);
                return Other.byteArraysToBytes(
                        ALIGN_LEFT,
                        textLine(" " + positionName)
                );
            }
        }
        return EMPTY;
    }

    /**
     * Only under the OSN system and for products whose tax class is not none. Rates in (0.179,
     * 18.001) are shown and computed as 20%; any other rate is used as stored. For example, vat
     * 0.1 on a total of 110 prints "НДС 10%" with 110*0.1/1.1 = 10.00.
     */
    private byte[] getFormattedTax(Product pr, SnoType tax) throws Throwable{
        if (tax == SnoType.OSN && pr.getTaxEnum() != Tax.none) {
            double vat;
            if (pr.getVat() > 0.179d &&
                pr.getVat() < 18.001d) {
                vat = 0.2d;
            } else {
                vat = pr.getVat();
            }
            double tax19 = getTax(pr.getTotalPriceWithDiscount(), vat);
            return leftRight(String.format(Locale.US, " НДС %s", ((int) (vat * 100d)) + "%"),
                             String.format(Locale.US, "=%s", Utils.priceWithDotFormat(tax19)));
        }
        return EMPTY;
    }

    private byte[] getPositions(Purchase purchase, SnoType tax) throws Throwable{
        // Two arrays per product: the left-aligned description, then the right-aligned amount
        // block.
        final byte[][] bytes = new byte[purchase.getProducts().size() * 2][];
        int bb = 0;
        for (Product pr : purchase.getProducts()) {
            final byte[] taxLine = getFormattedTax(pr, tax);
            final byte[] discountLine = getFormattedDiscount(pr);
            final byte[] typeLine = getFormattedPositionType(pr);
            byte[] out1 = Other.byteArraysToBytes(
                    DEFAULT_SPACING,
                    ALIGN_LEFT,
                    (textLine(pr.getCheckPositionDescription()))
            );
            // Exactly one BIG_SPACING is inserted, just before the last line of the block. With no
            // extra lines it precedes the amount line; otherwise it precedes the type line, else
            // the tax line, else the discount line. The next product's out1 sets DEFAULT_SPACING
            // again.
            byte[] out2 = Other.byteArraysToBytes(
                    ALIGN_RIGHT,
                    taxLine.length + discountLine.length + typeLine.length == 0 ? BIG_SPACING : EMPTY,//большое межстрочное растояние правое
                    (textLine(getFormattedAmount(pr))),// количество и стоимость

                    taxLine.length + typeLine.length == 0 && discountLine.length >  0 ? BIG_SPACING : EMPTY,//большое межстрочное растояние правое
                    discountLine,
                    typeLine.length == 0 && taxLine.length > 0 ? BIG_SPACING : EMPTY,//большое межстрочное растояние правое
                    taxLine,

                    typeLine.length > 0 ? BIG_SPACING : EMPTY,//большое межстрочное растояние правое
                    typeLine
            );

            bytes[bb] = out1;
            bb = bb + 1;
            bytes[bb] = out2;
            bb = bb + 1;
        }
        return Other.byteArraysToBytes(bytes);
    }

    /**
     * Missing amounts count as zero, and each payment line prints only when its amount is
     * non-zero. Change counts cash, card and phone balance only, floored at 0. For example, cash
     * 500 against a purchase of 350 gives a change line of 150. Advance and credit do not enter
     * the change.
     */
    private byte[] getPaymentTypes(final AdditionalReceiptData data, final double purchase) throws Throwable {
        double cash = orZero(data.getCash_amount());
        double card = orZero(data.getCard_amount());
        double mc = orZero(data.getMc_amount());
        double advance = orZero(data.getPrepayment_amount());
        double credit = orZero(data.getCredit_amount());
        double sdacha = (card + mc + cash) - purchase;
        if(sdacha <= 0){
            sdacha = 0.00d;
        }
        final String nalogCashFormated = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(cash));
        final String nalogCardFormated = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(card));
        final String nalogMcFormated = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(mc));
        final String advanceFormated = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(advance));
        final String creditFormated = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(credit));
        final String sdachaFormated = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(sdacha));
        return Other.byteArraysToBytes(
                (ALIGN_LEFT),
                ((cash == 0)? EMPTY : leftRight("НАЛИЧНЫМИ", nalogCashFormated)),
                ((card == 0)? EMPTY : leftRight("ЭЛЕКТРОННЫМИ", nalogCardFormated)),
                ((advance == 0)? EMPTY : leftRight("АВАНС", advanceFormated)),
                ((credit == 0)? EMPTY : leftRight("КРЕДИТ", creditFormated)),
                ((mc == 0)? EMPTY : leftRight("БАЛАНС ТЕЛЕФОНА", nalogMcFormated)),
                ((sdacha == 0)? EMPTY : leftRight("СДАЧА", sdachaFormated))
        );
    }

    /**
     * Sums totals after discount; used for the untaxed and zero-rate groups, where the whole
     * amount is shown.
     */
    private double getSumm(List<Product> pr){
        double sum = 0.00d;
        for(Product p : pr){
            sum += p.getTotalPriceWithDiscount();
        }
        return sum;
    }

    /**
     * Extracts the tax contained in each product's total and sums the already rounded values, so
     * the total can differ slightly from taxing the sum.
     */
    private double getTaxSumm(List<Product> pr, double vat){
        double sum = 0.00d;
        for(Product p : pr){
            sum += getTax(p.getTotalPriceWithDiscount(), vat);
        }
        return sum;
    }

    /**
     * Filters by exact tax class; a product whose class matches no requested value appears in no
     * group.
     */
    private List<Product> getProductsWithNds(List<Product> pr, Tax vat){
        List<Product> result = new ArrayList<>();
        for(Product p : pr){
            if(p.getTaxEnum() == vat){
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Under any system other than OSN, a single line shows the sum of all products, regardless of
     * their tax class. Under OSN, products are grouped by tax class: zero-rate and untaxed groups
     * show their amounts, and the 10% and 18/20% groups show the tax they contain. Groups
     * totalling zero print nothing.
     */
    private byte[] getTaxes(final ReceiptData data) throws Throwable {
        SnoType tax = SnoType.fromString(data.getData().getTax_system());
        if(tax != SnoType.OSN){
            double summNoNds = getSumm(data.getPurchase().getProducts());
            final String summNoNdsFormated = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(summNoNds));
            return leftRight("Сумма без НДС", summNoNdsFormated);
        }
        double vatNo = getSumm(getProductsWithNds(data.getPurchase().getProducts(), Tax.none));
        double vat00 = getSumm(getProductsWithNds(data.getPurchase().getProducts(), Tax.vat0));
        double vat10 = getTaxSumm(getProductsWithNds(data.getPurchase().getProducts(), Tax.vat10), 0.1d);
        List<Product> vat18Or20 = new ArrayList<>();
        vat18Or20.addAll(getProductsWithNds(data.getPurchase().getProducts(), Tax.vat18));
        vat18Or20.addAll(getProductsWithNds(data.getPurchase().getProducts(), Tax.vat20));
        // The vat18 and vat20 classes are merged and both taxed at 0.2; for example, a 120 total
        // gives 120*0.2/1.2 = 20.00.
        double vat20 = getTaxSumm(vat18Or20, 0.2d);
        final String vat10F = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(vat10));
        final String vat20F = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(vat20));
        final String vat00F = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(vat00));
        final String vatNoF = String.format(Locale.US, " =%s", Utils.priceWithDotFormat(vatNo));
        return Other.byteArraysToBytes(
                ((vat00 == 0)? EMPTY :
                        leftRight(" Сумма с НДС 0%", vat00F)),
                ((vat10 == 0)? EMPTY :
                        leftRight(" Сумма НДС 10%", vat10F)),
                ((vat20 == 0)? EMPTY :
                        leftRight(" Сумма НДС 20%", vat20F)),
                ((vatNo == 0)? EMPTY :
                        leftRight(" Сумма без НДС", vatNoF))
        );
    }

    private double getTax(final double taxSum, final double tax) {
        // Extracts tax already included in a gross amount: taxSum * tax / (1 + tax), rounded by
        // Utils.round2. For example, 110 at 0.1 gives 10.
        return Utils.round2(taxSum * (tax / (1.0 + tax)));
    }

    /**
     * Parses the English month-name form with a 12-hour clock and AM/PM, then reformats it as
     * two-digit day.month.year with 24-hour time. A leading space separates it from the label in
     * leftRight. A string that does not match throws ParseException, which fails the whole print.
     */
    private String getDateTime(String fdDatetime) throws Throwable{
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        Date d = sdf.parse(fdDatetime);
        sdf = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.ENGLISH);
        return " " + sdf.format(d);
    }

    /**
     * Supplier name, address and INN are joined with ", " into one line. Phone, commission and
     * agent phone print separately, and each is skipped when missing.
     */
    private byte[] getAgentInfo(final AdditionalReceiptData data) throws Throwable{
        List<String> agentInfo = new ArrayList<>();
        if(!TextUtils.isEmpty(data.getSupplier_name())){
            agentInfo.add(data.getSupplier_name());
        }
        if(!TextUtils.isEmpty(data.getSupplier_address())){
            agentInfo.add(data.getSupplier_address());
        }
        if(!TextUtils.isEmpty(data.getSupplier_inn())){
            agentInfo.add("ИНН: " + data.getSupplier_inn());
        }
        return Other.byteArraysToBytes(
                DEFAULT_SPACING,
                ALIGN_LEFT,
                (agentInfo.size() == 0? EMPTY : textLine("Поставщик: " + TextUtils.join(", ", agentInfo))),
                ((TextUtils.isEmpty(data.getSupplier_phone()))? EMPTY : leftRight("Тлф.пост. ", data.getSupplier_phone())),
                ((data.getAgent_sum() == null)? EMPTY : textLine("Комиссия агента: " + Utils.priceWithDotFormat(data.getAgent_sum().doubleValue()))),
                ((TextUtils.isEmpty(data.getAgent_phone()))? EMPTY : leftRight("Тлф. агента ", data.getAgent_phone()))
        );
    }

    /**
     * The sender address prints only when the buyer gave an email or a phone and a sender address
     * exists; && binds tighter than || here, which gives exactly that grouping.
     */
    private byte[] getCustomerInfo(ReceiptData rcp) throws Throwable{
        return Other.byteArraysToBytes(
                DEFAULT_SPACING,
                ALIGN_LEFT,
                (TextUtils.isEmpty(rcp.getEmail()) ? EMPTY :
                        leftRight("Эл.адр.покупателя:", rcp.getEmail())),
                (TextUtils.isEmpty(rcp.getPhone()) ? EMPTY :
                        leftRight("Тел.покупателя:", rcp.getPhone())),
                (TextUtils.isEmpty(rcp.getPhone()) && TextUtils.isEmpty(rcp.getEmail()) || TextUtils.isEmpty(rcp.getFiscalData().getSenderAddress()) ? EMPTY:
                leftRight("Эл.адр.отправителя:", rcp.getFiscalData().getSenderAddress()))
        );
    }

    /**
     * A blank line; sets left alignment first, so the alignment in effect is left afterward.
     */
    private byte[] emptyString() throws Throwable{
        return Other.byteArraysToBytes(
                ALIGN_LEFT,
                (textLine(""))
        );
    }

    /**
     * An empty or null string prints nothing. Otherwise the QR code is centred with fixed
     * parameters 1, 3 and 4, followed by a blank line.
     */
    private byte[] getQR(String qrString) throws Throwable{
        if (TextUtils.isEmpty(qrString)) return EMPTY;
        return Other.byteArraysToBytes(
                ALIGN_CENTER,
                getQR(qrString, 1, 3, 4),
                emptyString()
        );
    }

    @Override
    public void cashIn(Context context, double summ, String receiver, String reason, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void cashOut(Context context, double summ, String receiver, String reason, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void openSession(Context context, BaseWaitingTask.Listener listener){

    }

    @Override
    public void openCashbox(Context context, BaseWaitingTask.Listener listener){

    }

    @Override
    public boolean printFiscalReceipt(Context context, FiscalReceipt fiscalReceipt, BaseWaitingTask.Listener listener) {
        // Fiscal receipts are not handled here; always reports false.
        return false;
    }

    @Override
    public boolean isDeviceFiscal(Context context) {
        // Marks this printer as non-fiscal for callers that choose a printing path.
        return false;
    }

    private BluetoothDevice getDevice(Context context) {
        String addressMac = getAddress(context);
        // An empty stored address is not null and reaches getRemoteDevice; only a null address
        // yields the null device that createWinbondTask reports.
        return addressMac == null ? null : BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addressMac);
    }

    private String getAddress(Context context) {
        if(TextUtils.isEmpty(winbondAddress)){
            // The preference default is an empty string, so after a cleared address this returns
            // "" rather than null.
            winbondAddress = (String) Preferences.instance(context).getParamPref("settings_winbond_address", "");
        }
        return winbondAddress;
    }

    private void setAddress(Context context, String address) {
        winbondAddress = address;
        // Writes both the cache and the preference, so a null address also clears the stored value
        // across restarts.
        Preferences.instance(context).setParamPref("settings_winbond_address", address);
    }

    // ==========================================================================================
    private byte[] leftRight(String left, String right) throws Throwable{
        // Fills the gap between the parts with spaces up to WIDTH. For example, "ИТОГ" (4
        // characters) and " =150.00" (8 characters) get 20 spaces. Lengths are counted in Java
        // chars before textLine widens '=', which changes bytes sent but not printed width.
        int between = WIDTH - left.length() - right.length();
        // When the pair exceeds the width, both parts print on separate lines instead of being
        // cut.
        if(between < 0){// если слишком длинная строка
            return twoStringLeftRight(left, right);
        }
        String spaces = spaces(between);
        return textLine(left + spaces + right);
    }

    private byte[] twoStringLeftRight(String left, String right) throws Throwable{
        // Left text on its own line, right text right-aligned below it. Right alignment stays in
        // effect afterward, so a caller that wants left lines must set ALIGN_LEFT again.
        return Other.byteArraysToBytes(
                ALIGN_LEFT,
                textLine(left),
                ALIGN_RIGHT,
                textLine(right)
        );
    }

    private String spaces(int length) {
        // A length of zero or below gives an empty string, since the loop in symbols never runs.
        return symbols(' ', length);
    }

    private String symbols(char sym, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(sym);
        }
        return sb.toString();
    }

    private double orZero(final Double value) {
        // Lets missing payment amounts in getPaymentTypes act as zero.
        return value == null ? 0.00d : value.doubleValue();
    }

    private String zerosToLeft(String in, int len) {
        // Pads with leading zeros to len, e.g. "42" with 5 gives "00042". Longer strings are
        // returned unchanged, and a null input throws.
        if (in.length() >= len) return in;
        return symbols('0', len - in.length()) + in;
    }

    // ---- ESC/POS ----

    private static byte[] getLineSpacing(final int height) {
        // Three-byte command whose last byte is the height cast to byte, so values above 255 wrap.
        return new byte[]{ESC, '3', (byte) height};
    }

    /**
     * Returns null when a parameter is out of range. Otherwise it writes a 7-byte header, then the
     * text bytes. The text length is stored as low byte then high byte, e.g. 300 bytes gives 44,
     * then 1. Bits above 16 are dropped.
     */
    private static byte[] getQR(String text, int module, int ecLevel, int matrixSize) {
        byte[] result = null;
        if (module < 0 | module > 19 | ecLevel < 0 | ecLevel > 3 | matrixSize < 1 | matrixSize > 8) {
            result = null;
        } else {
            byte[] textBytes = convertToCp866(text);
            result = new byte[7 + textBytes.length];
            result[0] = ESC;
            result[1] = 'Z';
            result[2] = (byte) (module & 255);
            result[3] = (byte) (ecLevel & 255);
            result[4] = (byte) (matrixSize & 255);
            result[5] = (byte) (textBytes.length & 255);
            result[6] = (byte) ((textBytes.length & 65280) >> 8);
            System.arraycopy(textBytes, 0, result, 7, textBytes.length);// копирует массив textBytes в массив result
        }
        return result;
    }

    /**
     * With platform cp866 support, the JDK encoder is used. Otherwise each char maps to exactly
     * one byte through encodeSymbol, so output length equals the char count.
     */
    private static byte[] convertToCp866(String text) {

        // сначала пробуем через getBytes
        if (supportedCp866) {
            try {
                return text.getBytes("cp866");
            } catch (UnsupportedEncodingException e) {
                supportedCp866 = false;
            }
        }

        // кастомный вариант
        char[] chars = text.toCharArray();
        byte[] encoded = new byte[chars.length];
        int ix = 0;
        for (char c : chars) {
            encoded[ix] = (byte) encodeSymbol(c);
            ix += 1;
        }
        return encoded;
    }

    private static int encodeSymbol(char c) {
        // ASCII passes through unchanged.
        if(c <= 0x7f){
            return (byte) c;
        }
        // Maps U+0410..U+043F by subtracting 912, e.g. U+0410 (1040) becomes 128 and U+043F (1087)
        // becomes 175.
        if(c <= '\u043f' && c >= '\u0410'){
            return (byte)(c - 912);
        }
        // Maps U+0440..U+044F by subtracting 864, e.g. U+0440 (1088) becomes 224 and U+044F (1103)
        // becomes 239.
        if(c <= 'я' && c >= 'р'){
            return (byte)(c - 864);
        }
        // Single symbols outside the letter ranges each have their own fixed code.
        switch (c){
            case '№':
                return (byte)252;
            case '¤':
                return (byte)253;
            case '·':
                return (byte)250;
            case '°':
                return (byte)248;
            case '\u00a0':
                return (byte)255;
            case '■':
                return (byte)254;
            case '√':
                return (byte)251;
            case '∙':
                return (byte)249;
        }
        // Shading and box-drawing characters each have their own fixed code.
        switch (c){//тонировка
            case '░':
                return (byte)176;
            case '▒':
                return (byte)177;
            case '▓':
                return (byte)178;
            case '▀':
                return (byte)223;
            case '▌':
                return (byte)221;
            case '▐':
                return (byte)222;
            case '▄':
                return (byte)220;
            case '█':
                return (byte)219;
            case '╫':
                return (byte)215;
            case '╪':
                return (byte)216;
            case '┘':
                return (byte)217;
            case '┌':
                return (byte)218;
            case '┐':
                return (byte)191;
            case '└':
                return (byte)192;
            case '─':
                return (byte)196;
            case '│':
                return (byte)179;
            case '┼':
                return (byte)197;
            case '├':
                return (byte)195;
            case '╡':
                return (byte)181;
            case '║':
                return (byte)186;
            case '╖':
                return (byte)183;
            case '╕':
                return (byte)184;
            case '═':
                return (byte)205;
            case '╜':
                return (byte)189;
            case '╛':
                return (byte)190;
            case '┴':
                return (byte)193;
            case '╥':
                return (byte)210;
            case '╨':
                return (byte)208;
            case '╦':
                return (byte)203;
            case '╤':
                return (byte)209;
            case '╚':
                return (byte)200;
            case '╬':
                return (byte)206;
            case '┬':
                return (byte)194;
            case '╙':
                return (byte)211;
            case '╘':
                return (byte)212;
            case '┤':
                return (byte)180;
            case '╒':
                return (byte)213;
            case '╓':
                return (byte)214;
            case '╔':
                return (byte)201;
            case '╩':
                return (byte)202;
            case '╗':
                return (byte)187;
            case '╝':
                return (byte)188;
            case '╞':
                return (byte)198;
            case '╟':
                return (byte)199;
            case '╠':
                return (byte)204;
            case '╣':
                return (byte)185;
            case '╢':
                return (byte)182;
            case '╧':
                return (byte)207;
        }
        // Any character not matched above prints as a space, so unknown symbols never break the
        // one-byte-per-char layout.
        return (byte)' ';
    }
    // ==========================================================================================

    interface SocketPrintIntf{
        /**
         * Runs inside the task with a connected socket; it must write and flush everything itself,
         * because the socket is closed as soon as it returns.
         */
        void action(BluetoothSocket socket) throws Throwable;
        /**
         * Called after any failure in connecting or in action, before the socket is closed;
         * implementations here either do nothing or clear the stored address.
         */
        void error();
    }
}
