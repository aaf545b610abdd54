// Stands in for the vendor's server (test stand-in, loopback only).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.VendorState.Account;
import stubs.server.VendorState.Line;
import stubs.server.VendorState.Operation;
import stubs.server.VendorState.Receipt;

import static stubs.server.VendorApi.map;

/**
 * Stands in for the vendor's cloud-print websocket. The app connects to the URL that
 * socket/handshake handed out (it carries the session key); queued receipts of that account go
 * out as {@code chpuPrint} commands, {@code ping} is answered by the app with {@code pong}, and
 * the app's {@code chpuPrintResult} settles the receipt as printed or failed.
 */
class CloudPrintSocket extends WebSocketServer {

    private final VendorServer server;
    private final VendorState state;
    private final Map<WebSocket, Account> connections = new ConcurrentHashMap<>();
    private final Map<Account, Integer> pongs = new ConcurrentHashMap<>();

    CloudPrintSocket(VendorServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
        this.state = server.state;
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String key = null;
        String descriptor = handshake.getResourceDescriptor();
        int q = descriptor.indexOf('?');
        if (q >= 0) {
            for (String pair : descriptor.substring(q + 1).split("&")) {
                if (pair.startsWith("session_key=")) key = URLDecoder.decode(pair.substring(12), StandardCharsets.UTF_8);
            }
        }
        Account account;
        synchronized (state) {
            VendorState.Session s = key == null ? null : state.sessions.get(key);
            account = s == null || !s.account.cloudPrint ? null : s.account;
        }
        if (account == null) {
            conn.close(4401, "session expired");
            return;
        }
        connections.put(conn, account);
        flush(account);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        connections.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Account account = connections.get(conn);
        if (account == null) return;
        JsonObject msg;
        try {
            msg = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String command = text(msg, "command");
        if ("pong".equals(command)) {
            pongs.merge(account, 1, Integer::sum);
        } else if ("chpuPrintResult".equals(command) && msg.get("data") != null && msg.get("data").isJsonObject()) {
            JsonObject data = msg.getAsJsonObject("data");
            synchronized (state) {
                for (Receipt r : state.receipts) {
                    if (r.account == account && r.id.equals(text(data, "id"))) {
                        boolean ok = "success".equals(text(data, "status")) && "0".equals(String.valueOf(text(data, "code")));
                        r.state = ok ? "printed" : "error";
                        r.errorMessage = ok ? "" : "Ошибка " + text(data, "code") + ": " + text(data, "message");
                        r.canRepeat = true;
                        if (ok) r.operation.fiscalPrinted = true;
                    }
                }
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null) connections.remove(conn);
    }

    int pongs(Account account) {
        return pongs.getOrDefault(account, 0);
    }

    boolean connected(Account account) {
        return connections.containsValue(account);
    }

    /** Sends every queued receipt of the account to its open connections. */
    void flush(Account account) {
        List<WebSocket> targets = new ArrayList<>();
        for (Map.Entry<WebSocket, Account> e : connections.entrySet()) {
            if (e.getValue() == account && e.getKey().isOpen()) targets.add(e.getKey());
        }
        if (targets.isEmpty()) return;
        synchronized (state) {
            for (Receipt r : state.receipts) {
                if (r.account != account || !r.state.equals("queued")) continue;
                String json = server.gson.toJson(map("command", "chpuPrint", "entity", account.merchantId, "data", receipt(r)));
                for (WebSocket ws : targets) ws.send(json);
                r.state = "sent";
                r.canRepeat = false;
            }
        }
    }

    /** Closes the account's connections. */
    void drop(Account account) {
        for (Map.Entry<WebSocket, Account> e : connections.entrySet()) {
            if (e.getValue() == account) e.getKey().close(1001, "server restart");
        }
    }

    /** Sends a ping to the account's connections; returns how many got it. */
    int ping(Account account) {
        int n = 0;
        String json = server.gson.toJson(map("command", "ping", "entity", account.merchantId));
        for (Map.Entry<WebSocket, Account> e : connections.entrySet()) {
            if (e.getValue() == account && e.getKey().isOpen()) {
                e.getKey().send(json);
                n++;
            }
        }
        return n;
    }

    /** The receipt as the app's printer reads it: purchase lines, receipt data and fiscal data. */
    private Map<String, Object> receipt(Receipt r) {
        Operation op = r.operation;
        Account a = r.account;
        List<Object> products = new ArrayList<>();
        double sum = 0;
        for (Line l : op.lines) {
            double total = Math.round(l.price * l.quantity * 100 - l.discountTotal * 100) / 100.0;
            sum += total;
            products.add(map("id", l.id, "name", l.name, "price", l.price, "quantity", l.quantity, "totalPrice", total,
                    "unit", l.unit, "vat", l.vat > 1 ? l.vat / 100 : l.vat, "tax", tax(a, l.vat)));
        }
        if (products.isEmpty()) {
            products.add(map("id", op.id, "name", op.description == null ? "Оплата" : op.description, "price", op.amount,
                    "quantity", 1.0, "totalPrice", op.amount, "unit", "piece", "vat", a.vatDefault / 100, "tax", tax(a, a.vatDefault)));
            sum = op.amount;
        }
        String amountKey = op.method.equals("mobileCommerce") ? "mc_amount" : op.method.equals("card")
                || op.method.equals("mobileInternetAcquiring") ? "card_amount" : "cash_amount";
        SimpleDateFormat f = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        return map("id", r.id, "type", op.type == 2 ? "refund" : "payment", "phone", op.phone, "email", op.email,
                "purchase", map("products", products),
                "data", map("tax_system", a.taxSystem, "tax_default", tax(a, a.vatDefault), "company_name", a.companyName,
                        "operator_name", a.name, "payment_place", a.tradePoint, amountKey, op.amount,
                        "qr", "t=" + new SimpleDateFormat("yyyyMMdd'T'HHmm", Locale.US).format(new Date(op.created * 1000L))
                                + "&s=" + VendorApi.money(op.amount) + "&n=" + op.type),
                "fiscal_data", map("summ", Math.round(sum * 100) / 100.0, "inn", a.companyInn, "address", a.companyAddress,
                        "senderAddress", "noreply@vendor.example", "username", a.companyName, "checkNum", op.id,
                        "checkSession", "1", "fdNum", op.id, "fdValue", op.rrn.substring(0, 10), "fnSn", "9999078900001234",
                        "kkmSn", "00106700000001", "kktNum", "0000000001000001",
                        "fdDatetime", f.format(new Date(op.created * 1000L))));
    }

    private static String tax(Account a, double vat) {
        if (!"osn".equals(a.taxSystem)) return "none";
        double v = vat > 1 ? vat : vat * 100;
        return v >= 19.5 ? "vat20" : v >= 17.5 ? "vat18" : v >= 9.5 ? "vat10" : "vat0";
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
