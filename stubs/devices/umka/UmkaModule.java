// Stands in for the Umka/Meshera fiscal module's local JSON service on localhost:8088 (test stand-in, loopback only).
package stubs.devices.umka;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the fiscal module built into the cash register, which serves JSON over HTTP on
 * {@code localhost:8088}. Every call needs Basic authorization. Answers carry
 * {@code document.result} (0 is success) and {@code document.message.resultDescription}.
 *
 * <ul>
 * <li>{@code GET cashboxstatus.json}: {@code cashboxStatus} with the registration number and INN;</li>
 * <li>{@code GET cycleopen.json?print=}: opens the shift (result 2 when it is open);</li>
 * <li>{@code GET cycleclose.json?print=}: Z report, closes the shift;</li>
 * <li>{@code GET xreport.json?print=}: X report;</li>
 * <li>{@code GET introduction.json?sum=} / {@code payout.json?sum=}: cash in / out in kopecks
 * (result 3 when the drawer holds less than the payout);</li>
 * <li>{@code POST printtext.json}: prints {@code document.data.lines};</li>
 * <li>{@code POST fiscalcheck.json}: a sale (type 1) or refund (type 2) receipt from the fiscal
 * properties (1055 tax system; 1059 positions with 1030 name, 1079 price in kopecks, 1023 quantity,
 * 1199 VAT rate), opening the
 * shift when it is closed; answers {@code data.docNumber}.</li>
 * </ul>
 * A shift older than 24 hours answers result 136 to every document until a Z report; tests call
 * {@link #expireShift()} for that. Printed documents are kept in {@link #printed()}.
 */
public class UmkaModule {

    public static final String HOST = "localhost";
    public static final int PORT = 8088;
    public static final String REG_NUMBER = "0000000001023456";
    public static final String INN = "500100732259";

    private static final int RESULT_SHIFT_OPEN = 2;
    private static final int RESULT_NO_CASH = 3;
    private static final int RESULT_BAD_REQUEST = 4;
    private static final int RESULT_SHIFT_EXPIRED = 136;
    private static final int LINE = 29;

    /** Tax systems by their tag 1055 bit. */
    private static final Map<Integer, String> TAX_SYSTEMS = new LinkedHashMap<>();
    /** VAT rates by their tag 1199 number. */
    private static final Map<Integer, String> VAT_RATES = new LinkedHashMap<>();

    static {
        TAX_SYSTEMS.put(1, "ОСН");
        TAX_SYSTEMS.put(2, "УСН доход");
        TAX_SYSTEMS.put(4, "УСН доход-расход");
        TAX_SYSTEMS.put(8, "ЕНВД");
        TAX_SYSTEMS.put(16, "ЕСХН");
        TAX_SYSTEMS.put(32, "ПСН");
        VAT_RATES.put(1, "НДС 20%");
        VAT_RATES.put(2, "НДС 10%");
        VAT_RATES.put(3, "НДС 20/120");
        VAT_RATES.put(4, "НДС 10/110");
        VAT_RATES.put(5, "НДС 0%");
        VAT_RATES.put(6, "БЕЗ НДС");
    }

    private static UmkaModule instance;

    private final Gson gson = new Gson();
    private final List<String> printed = new ArrayList<>();
    private HttpServer server;
    /**
     * Shift state, drawer cash and the document counter exist only in memory and start as a closed
     * shift with 0 kopecks and counter 0 on each start, whereas the real fiscal module keeps them
     * in its own storage across restarts.
     */
    private boolean shiftOpen;
    private boolean shiftExpired;
    private long cash;
    private int docNumber;

    /** Starts the module once per JVM on localhost:8088 (later calls return the running one). */
    public static synchronized UmkaModule start() {
        if (instance != null) return instance;
        UmkaModule module = new UmkaModule();
        try {
            module.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Umka stand-in can't listen on " + HOST + ":" + PORT, e);
        }
        module.server.createContext("/", module::handle);
        module.server.start();
        instance = module;
        return module;
    }

    /** Switches the module off: the port closes. */
    public synchronized void stop() {
        server.stop(0);
        if (instance == this) instance = null;
    }

    /** Documents printed so far, oldest first, lines joined by "\n". */
    public synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    /** Ages the open shift past 24 hours: documents answer 136 until a Z report closes it. */
    public synchronized void expireShift() {
        shiftOpen = true;
        // Nothing here ages a shift by the clock, so the 24-hour state appears only after this
        // call and clears only on cycleclose.json; the real module tracks the time the shift was
        // opened itself.
        shiftExpired = true;
    }

    /** Cash in the drawer, in kopecks. */
    public synchronized long cash() {
        return cash;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any Basic header that decodes to text with a colon after at least one character
            // passes, for example user:anything, so the password is never compared, unlike the
            // real module, which checks the credentials it is configured with.
            if (!authorized(auth)) {
                reply(exchange, 401, "{}");
                return;
            }
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().replaceFirst("^/", "");
            Map<String, String> query = query(uri.getRawQuery());
            JsonObject body = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    JsonElement parsed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    body = null;
                }
            }
            Map<String, Object> answer;
            synchronized (this) {
                answer = answer(path, query, body);
            }
            if (answer == null) {
                reply(exchange, 404, "{}");
            } else {
                reply(exchange, 200, gson.toJson(answer));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> query, JsonObject body) {
        switch (path) {
            case "cashboxstatus.json": {
                Map<String, Object> answer = document(0, null, null);
                answer.put("cashboxStatus", map("regNumber", REG_NUMBER, "userInn", INN));
                return answer;
            }
            case "cycleopen.json":
                if (shiftOpen) return document(RESULT_SHIFT_OPEN, "Смена уже открыта", null);
                shiftOpen = true;
                return print(query, "ОТЧЕТ ОБ ОТКРЫТИИ СМЕНЫ");
            case "cycleclose.json": {
                shiftOpen = false;
                shiftExpired = false;
                return print(query, "ОТЧЕТ О ЗАКРЫТИИ СМЕНЫ", leftRight("НАЛИЧНЫХ В КАССЕ", money(cash)));
            }
            case "xreport.json":
                if (shiftExpired) return expired();
                return print(query, "X-ОТЧЕТ", leftRight("НАЛИЧНЫХ В КАССЕ", money(cash)));
            case "introduction.json":
            case "payout.json": {
                if (shiftExpired) return expired();
                long sum = number(query.get("sum"));
                if (sum <= 0) return document(RESULT_BAD_REQUEST, "Неверная сумма", null);
                boolean in = path.equals("introduction.json");
                if (!in && sum > cash) return document(RESULT_NO_CASH, "Недостаточно наличных в кассе", null);
                shiftOpen = true;
                cash += in ? sum : -sum;
                docNumber++;
                return print(query, in ? "ВНЕСЕНИЕ" : "ВЫПЛАТА", leftRight("СУММА", money(sum)), leftRight("ФД №", String.valueOf(docNumber)));
            }
            case "printtext.json": {
                JsonObject document = body == null ? null : object(body, "document");
                JsonObject data = document == null ? null : object(document, "data");
                if (data == null || !data.has("lines") || !data.get("lines").isJsonArray()) {
                    return document(RESULT_BAD_REQUEST, "Нет текста", null);
                }
                List<String> lines = new ArrayList<>();
                for (JsonElement line : data.getAsJsonArray("lines")) lines.add(line.isJsonNull() ? "" : line.getAsString());
                // The lines only join the printed list, as in print() and fiscal() too, where the
                // real module prints them on the register's tape.
                printed.add(String.join("\n", lines));
                return document(0, null, null);
            }
            case "fiscalcheck.json":
                return fiscal(body);
            default:
                return null;
        }
    }

    private Map<String, Object> fiscal(JsonObject body) {
        if (shiftExpired) return expired();
        JsonObject document = body == null ? null : object(body, "document");
        JsonObject data = document == null ? null : object(document, "data");
        if (data == null || !data.has("fiscprops") || !data.get("fiscprops").isJsonArray()) {
            return document(RESULT_BAD_REQUEST, "Нет данных чека", null);
        }
        int type = data.has("type") ? data.get("type").getAsInt() : 0;
        if (type != 1 && type != 2) return document(RESULT_BAD_REQUEST, "Неверный тип документа", null);
        List<String> lines = new ArrayList<>();
        lines.add(center(type == 1 ? "КАССОВЫЙ ЧЕК ПРИХОД" : "ВОЗВРАТ ПРИХОДА"));
        long total = 0;
        String taxSystem = null;
        for (JsonElement element : data.getAsJsonArray("fiscprops")) {
            JsonObject prop = element.getAsJsonObject();
            int propTag = prop.get("tag").getAsInt();
            if (propTag == 1055) taxSystem = TAX_SYSTEMS.get(prop.get("value").getAsInt());
            if (propTag != 1059) continue;
            String name = null;
            String vat = null;
            long price = 0;
            double quantity = 0;
            for (JsonElement child : prop.getAsJsonArray("fiscprops")) {
                JsonObject c = child.getAsJsonObject();
                int tag = c.get("tag").getAsInt();
                if (tag == 1030) name = c.get("value").getAsString();
                else if (tag == 1079) price = c.get("value").getAsLong();
                else if (tag == 1023) quantity = Double.parseDouble(c.get("value").getAsString());
                else if (tag == 1199) vat = VAT_RATES.get(c.get("value").getAsInt());
            }
            if (name == null || vat == null || quantity <= 0 || price < 0) return document(RESULT_BAD_REQUEST, "Неверная позиция чека", null);
            long sum = Math.round(price * quantity);
            total += sum;
            lines.add(name);
            lines.add(leftRight(String.format(Locale.US, "%.3f X %s", quantity, money(price)), "=" + money(sum)));
            lines.add(vat);
        }
        if (taxSystem == null) return document(RESULT_BAD_REQUEST, "Неверная система налогообложения", null);
        if (total == 0) return document(RESULT_BAD_REQUEST, "Нет позиций", null);
        boolean isCash = data.has("moneyType") && data.get("moneyType").getAsInt() == 1;
        long paid = data.has("sum") ? data.get("sum").getAsLong() : total;
        if (isCash && type == 1 && paid < total) return document(RESULT_BAD_REQUEST, "Недостаточно оплаты", null);
        shiftOpen = true;
        lines.add(leftRight("ИТОГ", "=" + money(total)));
        lines.add(leftRight(isCash ? "НАЛИЧНЫМИ" : "БЕЗНАЛИЧНЫМИ", "=" + money(isCash ? paid : total)));
        if (isCash && paid > total) lines.add(leftRight("СДАЧА", "=" + money(paid - total)));
        if (isCash) cash += type == 1 ? total : -total;
        // Only this in-memory counter moves; the real module also writes each receipt to its
        // fiscal storage and numbers documents there.
        docNumber++;
        lines.add(leftRight("СНО", taxSystem));
        lines.add(leftRight("ФД №", String.valueOf(docNumber)));
        if (!document.has("print") || document.get("print").getAsInt() != 0) printed.add(String.join("\n", lines));
        return document(0, null, map("docNumber", docNumber));
    }

    private Map<String, Object> print(Map<String, String> query, String title, String... lines) {
        if (!"0".equals(query.get("print"))) {
            List<String> doc = new ArrayList<>();
            doc.add(center(title));
            for (String line : lines) doc.add(line);
            printed.add(String.join("\n", doc));
        }
        return document(0, null, null);
    }

    private Map<String, Object> expired() {
        return document(RESULT_SHIFT_EXPIRED, "Смена превысила 24 часа", null);
    }

    private static Map<String, Object> document(int result, String description, Object data) {
        Map<String, Object> document = map("result", result);
        if (description != null) document.put("message", map("resultDescription", description));
        if (data != null) document.put("data", data);
        return map("document", document);
    }

    private static boolean authorized(String auth) {
        if (auth == null || !auth.startsWith("Basic ")) return false;
        try {
            String credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            return credentials.indexOf(':') > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) result.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static String money(long kopecks) {
        return String.format(Locale.US, "%d.%02d", kopecks / 100, Math.abs(kopecks % 100));
    }

    private static String center(String text) {
        int space = (LINE - text.length()) / 2;
        return space > 0 ? " ".repeat(space) + text : text;
    }

    private static String leftRight(String left, String right) {
        return left + " ".repeat(Math.max(1, LINE - left.length() - right.length())) + right;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
