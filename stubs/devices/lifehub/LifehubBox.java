// Stands in for the LifeHub box (test stand-in, loopback only): the hub with a fiscal printer,
// a bank card terminal and a barcode scanner attached.
package stubs.devices.lifehub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the LifeHub box on the loopback interface: one instance per JVM, bound to the
 * address given by {@code -Dvendor.server.address} (127.0.0.1 by default) on the hub's ports:
 * {@value #SEARCH_PORT} (search, list of devices), {@value #PRINTER_PORT} (printer),
 * {@value #SCANNER_PORT} (scanner) and {@value #TERMINAL_PORT} (card terminal).
 *
 * <p>Each message is one {@code writeUTF} string holding JSON: a request
 * {@code {"number", "cmd", "data"}} whose data is itself a JSON string, answered by
 * {@code {"number", "cmd", "code", "msg", "data", "debug"}}; code 0 is success. The box answers
 * from its own state: the printer keeps every document it printed, its shift and the cash in its
 * drawer; the terminal approves purchases with its card, and records refunds, cancellations and
 * reconciliations; the scanner answers a waiting {@code barcodeScanned} request with a barcode
 * that a test pushed.
 */
public class LifehubBox {

    public static final int SEARCH_PORT = 8565;
    public static final int PRINTER_PORT = 8567;
    public static final int SCANNER_PORT = 8568;
    public static final int TERMINAL_PORT = 8569;

    /** Error codes the box answers with. */
    private static final int UNKNOWN_COMMAND = 1;
    private static final int BAD_REQUEST = 2;
    private static final int NO_DEVICE = 3;
    private static final int REFUSED = 4;
    private static final int NOTHING_TO_CANCEL = 5;
    private static final int NOT_ENOUGH_CASH = 6;
    private static final int NO_BARCODE = 7;

    /** How long the scanner holds a barcodeScanned request open; the app itself gives up after 12 s. */
    static final long SCAN_WAIT_MILLIS = 10_000;

    private static LifehubBox instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String address;
    private final List<ServerSocket> listeners = new ArrayList<>();

    /** The devices plugged into the box, as lifehubGetDevices lists them. */
    private final Device printer = new Device("00106700123456", "0x0008", "АТОЛ 30Ф");
    private final Device terminal = new Device("1840012345", "0x0C1E", "PAX SP30");
    private final String terminalId = "10012345";

    private final List<Document> printed = new ArrayList<>();
    private boolean shiftOpen;
    private int shiftNumber;
    private int documentNumber;
    private double cash;

    private final List<TerminalOperation> operations = new ArrayList<>();
    private int chequeNumber;
    private int batchNumber = 1;
    private int rrnSequence;

    private final LinkedBlockingQueue<String> barcodes = new LinkedBlockingQueue<>();

    private LifehubBox(String address) {
        this.address = address;
    }

    /** Starts the box once per JVM (later calls return the running one). */
    public static synchronized LifehubBox start() {
        if (instance != null) return instance;
        LifehubBox box = new LifehubBox(System.getProperty("vendor.server.address", "127.0.0.1"));
        try {
            box.listen(SEARCH_PORT);
            box.listen(PRINTER_PORT);
            box.listen(SCANNER_PORT);
            box.listen(TERMINAL_PORT);
        } catch (IOException e) {
            box.stop();
            throw new IllegalStateException("LifeHub stand-in could not start on " + box.address + ": " + e, e);
        }
        instance = box;
        return instance;
    }

    /** The loopback address the box listens on. */
    public String address() {
        return address;
    }

    /** Documents the printer printed (receipts, reports, cash in/out ...), oldest first. */
    public synchronized List<Document> printed() {
        return new ArrayList<>(printed);
    }

    /** Operations the terminal ran (purchases, refunds, cancellations, reconciliations), oldest first. */
    public synchronized List<TerminalOperation> terminalOperations() {
        return new ArrayList<>(operations);
    }

    /** Hands a barcode to the scanner: the app's waiting (or next) barcodeScanned request gets it. */
    public void pushBarcode(String barcode) {
        barcodes.add(barcode);
    }

    /** Forgets the prints, the terminal's operations, pending barcodes and the printer's shift. */
    public synchronized void reset() {
        printed.clear();
        operations.clear();
        barcodes.clear();
        shiftOpen = false;
        cash = 0;
    }

    private void stop() {
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    // ---------------------------------------------------------------- sockets

    private void listen(final int port) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(address), port), 50);
        listeners.add(server);
        daemon("lifehub-" + port, () -> {
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    daemon("lifehub-" + port + "-conn", () -> serve(port, socket));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Answers one request after another on a connection until the app closes it. */
    private void serve(int port, Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                String message;
                try {
                    message = in.readUTF();
                } catch (EOFException | SocketException e) {
                    return;
                }
                JsonObject reply = answer(port, message, s);
                out.writeUTF(gson.toJson(reply));
                out.flush();
            }
        } catch (IOException e) {
            // the app went away
        }
    }

    JsonObject answer(int port, String message, Socket socket) {
        JsonObject request;
        try {
            request = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(0, "throwException", BAD_REQUEST, "Неверный формат запроса.", null, String.valueOf(e));
        }
        int number = request.has("number") && !request.get("number").isJsonNull() ? request.get("number").getAsInt() : 0;
        String cmd = string(request, "cmd");
        JsonObject data = new JsonObject();
        String raw = string(request, "data");
        if (raw != null && !raw.isEmpty()) {
            try {
                data = JsonParser.parseString(raw).getAsJsonObject();
            } catch (RuntimeException e) {
                return reply(number, cmd, BAD_REQUEST, "Неверные данные команды " + cmd + ".", null, String.valueOf(e));
            }
        }
        try {
            Object result;
            switch (port) {
                case SEARCH_PORT: result = search(cmd); break;
                case PRINTER_PORT: result = print(cmd, data); break;
                case TERMINAL_PORT: result = pay(cmd, data); break;
                case SCANNER_PORT: result = scan(cmd, socket); break;
                default: throw new Refusal(UNKNOWN_COMMAND, "unknown", "Неизвестная команда.");
            }
            return reply(number, cmd, 0, "", gson.toJson(result), "");
        } catch (Refusal r) {
            return reply(number, r.cmd != null ? r.cmd : cmd, r.code, r.getMessage(), null, "");
        }
    }

    private JsonObject reply(int number, String cmd, int code, String msg, String data, String debug) {
        JsonObject o = new JsonObject();
        o.addProperty("number", number);
        o.addProperty("cmd", cmd);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("data", data);
        o.addProperty("debug", debug);
        return o;
    }

    // ---------------------------------------------------------------- search

    private Object search(String cmd) {
        if (!"lifehubGetDevices".equals(cmd)) throw unknown(cmd);
        Map<String, Object> devices = new LinkedHashMap<>();
        devices.put("printers", List.of(printer));
        devices.put("pos", List.of(terminal));
        return devices;
    }

    // ---------------------------------------------------------------- printer

    private synchronized Object print(String cmd, JsonObject data) {
        if (cmd == null) throw unknown(null);
        switch (cmd) {
            case "printerConfig":
            case "printerOpenSession":
            case "printerOpenCashbox":
            case "printerCashIn":
            case "printerCashOut":
            case "printPreliminaryReceipt":
            case "printFiscalReceipt":
            case "printBlackCashReceipt":
            case "printSlipReceipt":
            case "printXReport":
            case "printZReport":
                break;
            default:
                throw unknown(cmd);
        }
        if (!printer.is(data.get("printerInfo"))) {
            throw new Refusal(NO_DEVICE, null, "Принтер не подключён к Lifehub.");
        }
        switch (cmd) {
            case "printerConfig":
                if (!data.has("config") || !data.get("config").isJsonObject()) throw new Refusal(BAD_REQUEST, null, "Нет настроек принтера.");
                return new JsonObject();
            case "printerOpenSession":
                if (!shiftOpen) openShift(data);
                return new JsonObject();
            case "printerOpenCashbox":
                return new JsonObject();
            case "printerCashIn":
            case "printerCashOut": {
                double amount = number(data.has("data") && data.get("data").isJsonObject() ? data.getAsJsonObject("data") : new JsonObject(), "amount");
                if (!(amount > 0)) throw new Refusal(BAD_REQUEST, null, "Неверная сумма.");
                if (cmd.equals("printerCashOut") && amount > cash + 1e-9) {
                    throw new Refusal(NOT_ENOUGH_CASH, null, "Недостаточно наличных в денежном ящике.");
                }
                if (!shiftOpen) openShift(data);
                cash += cmd.equals("printerCashIn") ? amount : -amount;
                return keep(cmd, data);
            }
            case "printFiscalReceipt": {
                JsonObject receipt = data.has("receiptData") && data.get("receiptData").isJsonObject() ? data.getAsJsonObject("receiptData") : null;
                if (receipt == null || !receipt.has("purchase")) throw new Refusal(BAD_REQUEST, null, "Чек без позиций.");
                if (!shiftOpen) openShift(data);
                JsonObject totals = receipt.has("data") && receipt.get("data").isJsonObject() ? receipt.getAsJsonObject("data") : new JsonObject();
                double paidCash = number(totals, "cash_amount");
                boolean refund = "refund".equals(string(receipt, "type"));
                if (refund && paidCash > cash + 1e-9) {
                    throw new Refusal(NOT_ENOUGH_CASH, null, "Недостаточно наличных в денежном ящике.");
                }
                cash += refund ? -paidCash : paidCash;
                return keep(cmd, data);
            }
            case "printZReport": {
                Map<String, Object> report = keep(cmd, data);
                shiftOpen = false;
                return report;
            }
            default:
                return keep(cmd, data);
        }
    }

    private void openShift(JsonObject data) {
        shiftOpen = true;
        shiftNumber++;
        keep("printerOpenSession", data);
    }

    /** Prints the document: it gets the next fiscal document number and is kept for the tests. */
    private Map<String, Object> keep(String cmd, JsonObject data) {
        documentNumber++;
        printed.add(new Document(cmd, documentNumber, shiftNumber, data.toString()));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("documentNumber", documentNumber);
        result.put("shiftNumber", shiftNumber);
        return result;
    }

    // ---------------------------------------------------------------- terminal

    private synchronized Object pay(String cmd, JsonObject data) {
        if (cmd == null) throw unknown(null);
        switch (cmd) {
            case "posPurchase":
            case "posUniversalRefund":
            case "posCancelLast":
            case "posReconciliation":
                break;
            default:
                throw unknown(cmd);
        }
        if (!terminal.is(data.get("device"))) {
            throw new Refusal(NO_DEVICE, null, "Терминал не подключён к Lifehub.");
        }
        switch (cmd) {
            case "posPurchase": {
                return approval(record(new TerminalOperation(cmd, amount(data), rrn())));
            }
            case "posUniversalRefund": {
                double amount = amount(data);
                String rrn = string(data, "rrn");
                TerminalOperation purchase = null;
                for (TerminalOperation o : operations) {
                    if (o.command.equals("posPurchase") && !o.cancelled && o.rrn.equals(rrn)) purchase = o;
                }
                if (purchase != null && amount > purchase.refundable + 1e-9) {
                    throw new Refusal(REFUSED, null, "Сумма возврата больше суммы покупки.");
                }
                if (purchase != null) purchase.refundable -= amount;
                TerminalOperation op = new TerminalOperation(cmd, amount, rrn());
                op.original = purchase;
                return approval(record(op));
            }
            case "posCancelLast": {
                TerminalOperation last = null;
                for (TerminalOperation o : operations) {
                    if (o.batch == batchNumber && (o.command.equals("posPurchase") || o.command.equals("posUniversalRefund"))) last = o;
                }
                if (last == null || last.cancelled) throw new Refusal(NOTHING_TO_CANCEL, null, "Нет операции для отмены.");
                last.cancelled = true;
                if (last.original != null) last.original.refundable += last.amount;
                record(new TerminalOperation(cmd, last.amount, last.rrn));
                return new JsonObject();
            }
            default: {
                record(new TerminalOperation(cmd, 0, null));
                batchNumber++;
                return new JsonObject();
            }
        }
    }

    private TerminalOperation record(TerminalOperation op) {
        op.batch = batchNumber;
        operations.add(op);
        return op;
    }

    private double amount(JsonObject data) {
        double amount = number(data, "amount");
        if (!(amount > 0)) throw new Refusal(BAD_REQUEST, null, "Неверная сумма.");
        return amount;
    }

    /** Retrieval reference numbers: 12 digits, the seconds of the day then a running number. */
    private String rrn() {
        rrnSequence++;
        return String.format(Locale.US, "%06d%06d", (System.currentTimeMillis() / 1000) % 86_400, rrnSequence % 1_000_000);
    }

    /** The terminal's answer to a purchase or refund, as the card's bank approved it. */
    private Map<String, Object> approval(TerminalOperation op) {
        chequeNumber++;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("datetime", iso.format(op.time));
        a.put("pan", Card.PAN);
        a.put("cardType", Card.TYPE);
        a.put("expire", Card.EXPIRE);
        a.put("appLabel", Card.LABEL);
        a.put("rrn", op.rrn);
        a.put("authCode", op.authCode);
        a.put("aid", Card.AID);
        a.put("tvr", "0000008000");
        a.put("datetimePos", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(op.time));
        a.put("rc", "00");
        a.put("chequeNumber", String.format(Locale.US, "%04d", chequeNumber));
        a.put("tid", terminalId);
        return a;
    }

    // ---------------------------------------------------------------- scanner

    /**
     * Holds the request until a barcode is pushed or {@link #SCAN_WAIT_MILLIS} pass. A barcode is
     * taken only while the app still waits on the connection, so none is lost to a closed one.
     */
    private Object scan(String cmd, Socket socket) {
        if (!"barcodeScanned".equals(cmd)) throw unknown(cmd);
        String barcode = null;
        long end = System.currentTimeMillis() + SCAN_WAIT_MILLIS;
        try {
            while (barcode == null && System.currentTimeMillis() < end) {
                if (closed(socket)) throw new Refusal(NO_BARCODE, "requestTimeout", "Соединение закрыто.");
                barcode = barcodes.poll(100, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (barcode == null) throw new Refusal(NO_BARCODE, "requestTimeout", "Штрихкод не отсканирован.");
        Map<String, Object> scanned = new LinkedHashMap<>();
        scanned.put("barcode", barcode);
        return scanned;
    }

    /** Whether the app closed the connection: it sends nothing more while it waits for a barcode. */
    private static boolean closed(Socket socket) {
        if (socket == null) return false;
        try {
            socket.setSoTimeout(1);
            return socket.getInputStream().read() < 0;
        } catch (java.net.SocketTimeoutException e) {
            return false;
        } catch (IOException e) {
            return true;
        } finally {
            try {
                socket.setSoTimeout(0);
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Refusal unknown(String cmd) {
        return new Refusal(UNKNOWN_COMMAND, "unknown", "Неизвестная команда " + cmd + ".");
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            throw new Refusal(BAD_REQUEST, null, "Неверное значение " + name + ".");
        }
    }

    /** A refusal the box answers with a nonzero code; cmd replaces the request's command when set. */
    private static class Refusal extends RuntimeException {
        final int code;
        final String cmd;

        Refusal(int code, String cmd, String message) {
            super(message);
            this.code = code;
            this.cmd = cmd;
        }
    }

    /** The card presented to the terminal. */
    static final class Card {
        static final String PAN = "220070******4412";
        static final String TYPE = "MIR";
        static final String EXPIRE = "281231";
        static final String LABEL = "MIR CREDIT";
        static final String AID = "A0000006581010";
    }

    /** A device attached to the box, as lifehubGetDevices lists it and as commands address it. */
    static final class Device {
        final String serial;
        final String pid;
        final String title;

        Device(String serial, String pid, String title) {
            this.serial = serial;
            this.pid = pid;
            this.title = title;
        }

        /** Whether a command's printerInfo/device names this device (serial and pid). */
        boolean is(JsonElement e) {
            if (e == null || !e.isJsonObject()) return false;
            JsonObject o = e.getAsJsonObject();
            return serial.equals(string(o, "serial")) && pid.equals(string(o, "pid"));
        }
    }

    /** A document the printer printed: the command, its fiscal number, the shift and the command's data as JSON. */
    public static final class Document {
        private final String command;
        private final int number;
        private final int shift;
        private final String json;

        Document(String command, int number, int shift, String json) {
            this.command = command;
            this.number = number;
            this.shift = shift;
            this.json = json;
        }

        /** The printer command, e.g. printFiscalReceipt, printSlipReceipt, printZReport. */
        public String command() {
            return command;
        }

        /** The command's data as the app sent it (receiptData, printerInfo ...). */
        public String json() {
            return json;
        }

        @Override
        public String toString() {
            return command + " #" + number + " (shift " + shift + ") " + json;
        }
    }

    /** An operation the terminal ran. */
    public static final class TerminalOperation {
        private final String command;
        private final double amount;
        private final String rrn;
        private final String authCode;
        private final Date time = new Date();
        private int batch;
        private boolean cancelled;
        private double refundable;
        private TerminalOperation original;

        TerminalOperation(String command, double amount, String rrn) {
            this.command = command;
            this.amount = amount;
            this.rrn = rrn;
            this.authCode = rrn != null ? rrn.substring(rrn.length() - 6) : null;
            this.refundable = amount;
        }

        /** posPurchase, posUniversalRefund, posCancelLast or posReconciliation. */
        public String command() {
            return command;
        }

        public double amount() {
            return amount;
        }

        /** The operation's retrieval reference number (for posCancelLast: the cancelled operation's). */
        public String rrn() {
            return rrn;
        }

        /** Whether a later posCancelLast reversed this operation. */
        public boolean cancelled() {
            return cancelled;
        }

        @Override
        public String toString() {
            return command + " " + amount + " rrn=" + rrn + (cancelled ? " cancelled" : "");
        }
    }
}
