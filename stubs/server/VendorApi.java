// Stands in for the vendor's server (test stand-in, loopback only).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubs.server.VendorServer.Call;
import stubs.server.VendorServer.Reply;
import stubs.server.VendorState.Account;
import stubs.server.VendorState.Line;
import stubs.server.VendorState.Operation;

/**
 * Stands in for the vendor's server: the methods it answers. Each call is checked (signature,
 * session) and answered from {@link VendorState}. Every reply is a JSON envelope carrying the
 * result code under both {@code code} (read by the Retrofit clients) and {@code error} (read by the
 * legacy clients), {@code message} and {@code data}.
 */
class VendorApi {

    static final int OK = 0;
    static final int WRONG_PASSWORD = 2;
    static final int UNKNOWN_PHONE = 3;
    static final int INVALID_AMOUNT = 4;
    static final int REFUND_ABOVE_REST = 5;
    static final int NOT_FOUND = 6;
    static final int NOT_ALLOWED = 7;
    static final int MISSING = 8;
    static final int DECLINED = 51;
    static final int SESSION_EXPIRED = 401;
    static final int BAD_SIG = 403;

    static final String FIRMWARE_VERSION = "5.2.1";
    static final String FILES = "https://api.vendor.example/files/qpos/";
    /** Status polls after which a waiting IA/MC payment is approved by itself; 0 waits for confirmPayment. */
    int pollsToApprove = 2;
    /** Seconds the app is told to wait between status polls. */
    int pollInterval = 1;

    private final VendorServer server;
    private final VendorState state;

    VendorApi(VendorServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** A refused call: the code and message go back in the envelope. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    Reply handle(Call call) {
        if (call.method.startsWith("catalogue/get")) return image(call);
        if (call.method.startsWith("files/qpos/")) return file(call.method.substring("files/qpos/".length()));
        Object data;
        String message = "";
        try {
            synchronized (state) {
                String sig = call.get("sig");
                if (sig != null && !sig.equalsIgnoreCase(VendorServer.sig(call.params))) {
                    throw new Refusal(BAD_SIG, "Неверная подпись запроса.");
                }
                data = dispatch(call);
            }
            if (data instanceof String) {
                message = (String) data;
                data = new LinkedHashMap<String, Object>();
            }
        } catch (Refusal r) {
            return envelope(r.code, r.getMessage(), null, r.code == 404 ? 404 : 200);
        }
        return envelope(OK, message, data, 200);
    }

    private Reply envelope(int code, String message, Object data, int status) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("error", code);
        body.put("message", message);
        if (data != null) body.put("data", data);
        return new Reply(status, "application/json; charset=utf-8", server.gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Object dispatch(Call c) {
        switch (c.method) {
            case "auth/login": return login(c);
            case "user/register": return register(c);
            case "user/newpassword": return newPassword(c);
        }
        Account a = session(c);
        switch (c.method) {
            case "cashbox/catalogue": return catalogue(a);
            case "cashbox/orders": return orders(a);
            case "cashbox/subscription/expiration": return map("expiration", Math.max(0, a.paidUntil - now()));
            case "payment/cash": return pay(a, c, "1".equals(c.get("black_cash")) ? "blackCash" : "cash");
            case "payment/refund_cash": return refund(a, c, "cash");
            case "payment/process_internet_acquiring": return pay(a, c, "mobileInternetAcquiring");
            case "payment/status_internet_acquiring":
            case "payment/status_mobile_commerce": return status(a, c);
            case "payment/refund_internet_acquiring": return refund(a, c, "mobileInternetAcquiring");
            case "payment/process_mobile_commerce": return pay(a, c, "mobileCommerce");
            case "payment/refund_mobile_commerce": return refund(a, c, "mobileCommerce");
            case "payment/init_datecs_emv": return CardHost.datecsInit(c, state.hex(16));
            case "payment/list": return map("payments", list(a, c, false));
            case "payment/listEx": return map("payments", list(a, c, true));
            case "payment/listItemEx": return map("operation", transaction(operation(a, c.get("idOperation")), true));
            case "payment/setIsFiscalChequePrinted": return printed(a, c);
            case "payment/notify": return notify(a, c);
            case "offlineOperation/saveBatch": return batch(a, c);
            case "operation/cardInfo": return cardInfo(a, c);
            case "operation/issuerData": return issuer(c.get("bin"));
            case "reader/ingenicoFirmwareSessionKey":
            case "reader/dspreadFirmwareSessionKey": {
                String[] key = state.newReaderKey(c.get("did"));
                return map("sk", key[0], "kcv", key[1], "tc", state.hex(8),
                        "emv_app_config", FILES + "emv_app.xml", "emv_capk_config", FILES + "emv_capk.xml");
            }
            case "reader/qposConfig": return qposConfig(a, c);
            case "reader/qposUpgrade": return map("firmware", FIRMWARE_VERSION.equals(c.get("firmware_version"))
                    ? map("needUpdateFirmware", "0")
                    : map("needUpdateFirmware", "1", "firmwareUrl", FILES + "firmware.asc", "firmwareHashUrl", FILES + "firmware.asc.sha1"));
            case "integration/orderInfo": return delivery(a, c, null);
            case "integration/status": return delivery(a, c, c.get("status"));
            case "socket/handshake": return handshake(a, c);
            case "user/queue-status": return queueStatus(a);
            case "user/repeat-last-receipt": return repeatReceipt(a);
            case "user/feedbackApplication": return inbox(a, c, "feedback", "Спасибо! Сообщение отправлено.");
            case "user/requestAcquiringApp": return inbox(a, c, "acquiring", "Заявка принята.");
            case "notification/addToken":
                if (c.get("token") != null && !a.pushTokens.contains(c.get("token"))) a.pushTokens.add(c.get("token"));
                return map("count", a.pushTokens.size());
        }
        if (c.method.startsWith("payment/process_") || c.method.startsWith("payment/finaladvice_")) {
            return c.method.startsWith("payment/finaladvice_") ? advice(a, c) : pay(a, c, "card");
        }
        if (c.method.startsWith("payment/refund_")) return refund(a, c, "card");
        throw new Refusal(404, "Неизвестный метод " + c.method);
    }

    // ---------------------------------------------------------------- accounts and sessions

    private Object login(Call c) {
        if (!"POST".equals(c.httpMethod)) throw new Refusal(NOT_ALLOWED, "Вход только запросом POST.");
        Account a = state.account(phone(require(c, "login")));
        if (a == null) throw new Refusal(UNKNOWN_PHONE, "Пользователь с таким номером телефона не найден.");
        if (!a.password.equals(c.get("password"))) throw new Refusal(WRONG_PASSWORD, "Неверный пароль.");
        if (c.get("pid") != null && !a.devices.contains(c.get("pid"))) a.devices.add(c.get("pid"));
        VendorState.Session s = new VendorState.Session();
        s.key = state.newSessionKey();
        s.account = a;
        s.lastUse = now();
        state.sessions.put(s.key, s);
        Map<String, Object> d = map("session_key", s.key, "brand", "vendor",
                "allow_cash", flag(a.cash), "allow_black_cash", flag(a.blackCash), "allow_internet_acquiring", flag(a.ia),
                "allow_mpos", flag(a.card), "allow_mobile_commerce", flag(a.mc), "allow_external_pos", flag(a.externalPos),
                "require_customer_data", flag(a.requireCustomerData), "catalogue", a.hasCatalogue() ? "2" : "0", "reader_choose", flag(a.readerChoose),
                "pdt", "Назначение платежа", "cloud_print", flag(a.cloudPrint), "cloud_print_receiving", flag(a.cloudPrint),
                "vat_default", a.vatDefault, "tax_system", a.taxSystem, "order_interface", flag(a.deliveryMode),
                "recipientInn", a.companyInn,
                "payment_templates", List.of("Оплата заказа", "Оплата услуг"),
                "company", map("name", a.companyName, "inn", a.companyInn, "address", a.companyAddress),
                "merchant", map("id", a.merchantId, "name", a.companyName, "need_barcode", flag(a.needBarcode)),
                "trade_point", map("id", "tp-" + a.merchantId, "name", a.tradePoint),
                "user", map("name", a.name, "login", a.phone),
                "desc_rule", map("keyboard", "text", "regexp", ".{3,}", "msg", "Описание не короче 3 символов"));
        return d;
    }

    private Account session(Call c) {
        String key = c.get("session_key");
        VendorState.Session s = key == null ? null : state.sessions.get(key);
        if (s != null && now() - s.lastUse > state.sessionTtlSeconds) {
            state.sessions.remove(key);
            s = null;
        }
        if (s == null) throw new Refusal(SESSION_EXPIRED, "Сессия истекла. Необходима повторная авторизация.");
        s.lastUse = now();
        return s.account;
    }

    private Object register(Call c) {
        String phone = phone(require(c, "phone"));
        if (!phone.matches("7\\d{10}")) throw new Refusal(MISSING, "Неверный номер телефона.");
        // The app reads an existing phone from the reply's userAlreadyExists, not from an error code.
        if (state.account(phone) != null) return map("userAlreadyExists", "1", "phone", phone);
        Account a = new Account();
        a.phone = phone;
        a.password = password();
        a.name = phone;
        a.merchantId = "m-" + phone;
        a.companyName = "Новый продавец";
        a.tradePoint = "Точка продаж";
        a.ia = a.mc = a.blackCash = a.externalPos = a.cloudPrint = false;
        state.accounts.put(phone, a);
        sms(phone, "Пароль для входа: " + a.password);
        return map("userAlreadyExists", "0", "phone", phone, "message", "Пароль отправлен в SMS.");
    }

    private Object newPassword(Call c) {
        Account a = state.account(phone(require(c, "phone")));
        if (a == null) throw new Refusal(UNKNOWN_PHONE, "Пользователь с таким номером телефона не найден.");
        a.password = password();
        state.sessions.values().removeIf(s -> s.account == a);
        sms(a.phone, "Новый пароль: " + a.password);
        return map("message", "Новый пароль отправлен в SMS.");
    }

    private String password() {
        String chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        String hex = state.hex(6);
        for (int i = 0; i < 6; i++) sb.append(chars.charAt(Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) % chars.length()));
        return sb.toString();
    }

    private void sms(String phone, String text) {
        state.inbox.add(new LinkedHashMap<>(Map.of("kind", "sms", "phone", phone, "text", text)));
    }

    private Object inbox(Account a, Call c, String kind, String answer) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("account", a.phone);
        for (Map.Entry<String, JsonElement> e : c.params.entrySet()) {
            if (!e.getKey().equals("sig") && !e.getKey().equals("session_key")) m.put(e.getKey(), c.get(e.getKey()));
        }
        state.inbox.add(m);
        return answer;
    }

    // ---------------------------------------------------------------- catalogue and orders

    private Object catalogue(Account a) {
        List<Object> cats = new ArrayList<>();
        for (VendorState.Category k : a.categories) {
            cats.add(map("id", k.id, "name", k.name, "color", k.color, "parent_id", k.parentId, "image", k.image ? k.id + ".png" : null));
        }
        return map("categories", cats, "products", items(a.products), "ingredients", items(a.ingredients));
    }

    private List<Object> items(List<VendorState.Item> list) {
        List<Object> out = new ArrayList<>();
        for (VendorState.Item i : list) {
            out.add(map("id", i.id, "name", i.name, "price", i.price, "unit", i.unit, "vat", i.vat, "barcode", i.barcode,
                    "category_id", i.categoryId, "parent_id", i.parentId, "product_id", i.productId, "color", i.color,
                    "extId", i.extId, "extService", i.extService, "itemType", i.productId != null ? 2 : i.parentId != null ? 3 : 1,
                    "image", i.image ? i.id + ".png" : null));
        }
        return out;
    }

    private Object orders(Account a) {
        List<Object> out = new ArrayList<>();
        for (VendorState.SavedOrder o : a.orders) {
            List<Object> items = new ArrayList<>();
            double amount = 0;
            for (Line l : o.items) {
                items.add(map("id", l.id, "name", l.name, "price", l.price, "quantity", l.quantity, "unit", l.unit,
                        "vat", l.vat, "totalPrice", round(l.price * l.quantity)));
                amount += l.price * l.quantity;
            }
            out.add(map("id", o.id, "name", o.name, "number", o.number, "phone", o.phone, "email", o.email,
                    "barcode", o.barcode, "description", o.description, "amount", round(amount),
                    "updatedTimestamp", o.updated, "products", server.gson.toJson(items), "items", items));
        }
        return map("orders", out);
    }

    // ---------------------------------------------------------------- payments

    private Object pay(Account a, Call c, String method) {
        boolean allowed = method.equals("cash") ? a.cash : method.equals("blackCash") ? a.blackCash
                : method.equals("mobileInternetAcquiring") ? a.ia : method.equals("mobileCommerce") ? a.mc
                : c.method.endsWith("pos_common") ? a.externalPos : a.card;
        if (!allowed) throw new Refusal(NOT_ALLOWED, "Этот способ оплаты не подключён.");
        Map<String, String> card = method.equals("card") ? CardHost.tags(c) : Map.of();
        if (card.size() > 0 && a.cardDecline != null) throw new Refusal(DECLINED, a.cardDecline);
        double amount = amount(c.get("amount") != null || card.isEmpty() ? c.get("amount") : CardHost.amount(card));
        Operation op = state.operationByUuid(a, c.get("uuid"), method, 1);
        if (op != null) return verification(op);
        String pan = c.get("pan") != null ? c.get("pan") : CardHost.pan(card);
        if (method.equals("mobileInternetAcquiring") && pan == null) {
            pan = a.cardsByPhone.get(phone(c.get("phone")));
            if (pan == null) throw new Refusal(MISSING, "Не указаны данные карты.");
        }
        if (method.equals("mobileCommerce") && c.get("phone") == null) throw new Refusal(MISSING, "Не указан номер телефона плательщика.");
        op = state.newOperation(a, method, 1);
        op.uuid = c.get("uuid");
        op.amount = amount;
        op.rest = amount;
        op.discount = number(c.get("discount"));
        op.description = c.get("description");
        op.phone = c.get("phone");
        op.email = c.get("email");
        op.fiscal = "1".equals(c.get("use_fiscal"));
        op.blackCash = method.equals("blackCash");
        op.addFields = c.get("add_fields");
        op.inn = c.get("recipient_inn");
        op.purchaseJson = c.get("purchase");
        op.pan = mask(pan);
        op.cardholder = c.get("cardholder");
        op.ps = ps(pan);
        op.termId = c.get("term_id") != null ? c.get("term_id") : method.equals("card") ? "T" + a.merchantId.hashCode() % 100000 : null;
        op.aid = c.get("aid");
        if (c.get("rrn") != null) op.rrn = c.get("rrn");
        if (c.get("approval") != null) op.approval = c.get("approval");
        lines(op, c.get("purchase"));
        if (method.equals("mobileInternetAcquiring") || method.equals("mobileCommerce")) {
            op.status = "0";
            op.statusMessage = "Ожидание оплаты";
        }
        Map<String, Object> reply = verification(op);
        CardHost.approve(c, card, reply, op.approval);
        String[] key = c.get("did") == null ? null : state.readerKeys.get(c.get("did"));
        if (key != null && !key[1].equalsIgnoreCase(String.valueOf(c.get("kcv")))) {
            // The PIN pad still works with an older key: the reply hands it the current one.
            reply.put("fw_sk", key[0]);
            reply.put("fw_kcv", key[1]);
        }
        return reply;
    }

    private Object status(Account a, Call c) {
        Operation op = operation(a, c.get("number"));
        if ("0".equals(op.status)) {
            op.polls++;
            if (pollsToApprove > 0 && op.polls >= pollsToApprove) finish(op, true, "");
        }
        return map("status", op.status, "message", op.statusMessage, "interval", String.valueOf(pollInterval), "number", op.number);
    }

    /** Moves a waiting remote payment to its final status. */
    void finish(Operation op, boolean approved, String message) {
        op.status = approved ? "10" : "20";
        op.statusMessage = approved ? "Оплачено" : message;
        if (!approved) {
            op.rest = 0;
            return;
        }
        if (op.method.equals("mobileInternetAcquiring") && op.phone != null && op.pan != null) {
            op.account.cardsByPhone.put(phone(op.phone), op.pan);
        }
        if (op.fiscal && op.account.cloudPrint) {
            state.newReceipt(op);
            if (server.socket != null) server.socket.flush(op.account);
        }
    }

    private Object refund(Account a, Call c, String method) {
        Operation parent = operation(a, c.get("number"));
        boolean cashLike = parent.method.equals("cash") || parent.method.equals("blackCash");
        if (parent.type != 1 || !(method.equals("cash") ? cashLike : parent.method.equals(method))) {
            throw new Refusal(NOT_ALLOWED, "Операцию нельзя вернуть этим способом.");
        }
        if (!"10".equals(parent.status)) throw new Refusal(NOT_ALLOWED, "Операция не оплачена.");
        // A card reader's EMV refund carries its amount in the card data, as its payment does.
        Map<String, String> card = method.equals("card") ? CardHost.tags(c) : Map.of();
        double amount = amount(c.get("amount") != null || card.isEmpty() ? c.get("amount") : CardHost.amount(card));
        Operation done = state.operationByUuid(a, c.get("uuid"), parent.method, 2);
        if (done != null && done.parent == parent) return verification(done);
        if (amount > parent.rest + 0.005) {
            throw new Refusal(REFUND_ABOVE_REST, String.format(Locale.US, "Сумма возврата превышает остаток по операции (%.2f).", parent.rest));
        }
        List<Line> back = new ArrayList<>();
        Operation probe = new Operation();
        lines(probe, c.get("purchase"));
        for (Line r : probe.lines) {
            Line l = null;
            for (Line x : parent.lines) if (x.gid.equals(r.gid) || (l == null && x.id != null && x.id.equals(r.id))) l = x;
            if (l == null) throw new Refusal(NOT_FOUND, "Позиция " + r.name + " не найдена в операции.");
            if (r.quantity > l.quantityRest + 1e-9) throw new Refusal(REFUND_ABOVE_REST, "Количество позиции " + l.name + " превышает остаток.");
            back.add(l);
            back.add(r);
        }
        for (int i = 0; i < back.size(); i += 2) {
            Line l = back.get(i), r = back.get(i + 1);
            l.quantityRest = Math.max(0, round3(l.quantityRest - r.quantity));
            l.discountTotalRest = Math.max(0, round(l.discountTotalRest - r.discountTotal));
        }
        Operation op = state.newOperation(a, parent.method, 2);
        op.parent = parent;
        op.uuid = c.get("uuid");
        op.amount = amount;
        op.description = c.get("description");
        op.refundReason = c.get("description");
        op.fiscal = "1".equals(c.get("use_fiscal"));
        op.pan = parent.pan;
        op.ps = parent.ps;
        op.blackCash = parent.blackCash;
        op.purchaseJson = c.get("purchase");
        op.lines.addAll(probe.lines);
        parent.rest = round(parent.rest - amount);
        return verification(op);
    }

    private Object advice(Account a, Call c) {
        Operation op = c.get("number") != null ? operation(a, c.get("number")) : null;
        if (op == null) {
            for (Operation x : state.operations) if (x.account == a && x.method.equals("card")) op = x;
        }
        if (op == null) throw new Refusal(NOT_FOUND, "Операция не найдена.");
        return verification(op);
    }

    private Map<String, Object> verification(Operation op) {
        return map("number", op.number, "created", String.valueOf(op.created), "approval", op.approval, "rrn", op.rrn,
                "tid", op.id, "termid", op.termId == null ? "" : op.termId, "aid", op.aid, "pan", op.pan,
                "cardholder", op.cardholder == null ? "" : op.cardholder, "cardLabel", op.ps,
                "code", "00", "message", op.type == 2 ? "Возврат выполнен" : "Оплата принята",
                "blackCash", flag(op.blackCash), "needAdvice", "0", "needUpdate", "0", "needUpdateCatalogue", "0",
                "needUpdateOrders", "0", "needUpdateConfig", "0", "inn", op.account.companyInn,
                "companyName", op.account.companyName, "interval", "0".equals(op.status) ? String.valueOf(pollInterval) : null,
                "operationType", op.type == 2 ? "refund" : "payment", "fiscalReceiptPrinted", flag(op.fiscalPrinted));
    }

    private Operation operation(Account a, String number) {
        Operation op = state.operation(a, number);
        if (op == null) throw new Refusal(NOT_FOUND, "Операция не найдена.");
        return op;
    }

    /** Reads purchase lines: {"products":[...]} or a bare array, as the app sends them. */
    private void lines(Operation op, String purchase) {
        if (purchase == null || purchase.trim().isEmpty()) return;
        JsonElement root;
        try {
            root = JsonParser.parseString(purchase);
        } catch (RuntimeException e) {
            throw new Refusal(MISSING, "Неверный формат списка товаров.");
        }
        JsonArray products = root.isJsonArray() ? root.getAsJsonArray()
                : root.isJsonObject() && root.getAsJsonObject().has("products") ? root.getAsJsonObject().getAsJsonArray("products") : new JsonArray();
        for (JsonElement e : products) op.lines.add(line(op, e.getAsJsonObject(), op.lines.size()));
    }

    private Line line(Operation op, JsonObject p, int index) {
        Line l = new Line();
        l.id = str(p, "id");
        l.gid = str(p, "gid") != null ? str(p, "gid") : op.id + "-" + (index + 1);
        l.name = str(p, "name");
        l.unit = str(p, "unit");
        l.extId = str(p, "extId");
        l.extService = str(p, "extService");
        l.price = number(str(p, "price"));
        l.quantity = number(str(p, "quantity"));
        l.vat = number(str(p, "vat"));
        l.discountTotal = number(str(p, "discountTotal"));
        l.quantityRest = l.quantity;
        l.discountTotalRest = l.discountTotal;
        if (p.has("ingredients") && p.get("ingredients").isJsonArray()) {
            for (JsonElement i : p.getAsJsonArray("ingredients")) l.ingredients.add(line(op, i.getAsJsonObject(), 0));
        }
        return l;
    }

    private List<Object> list(Account a, Call c, boolean ex) {
        int len = (int) number(c.get("len") == null ? "50" : c.get("len"));
        int offset = (int) number(c.get("offset"));
        boolean withoutRefunds = "1".equals(c.get("withoutRefunds")) || "2".equals(c.get("type"));
        String q = c.get("q") == null ? "" : c.get("q").trim().toLowerCase();
        List<Object> out = new ArrayList<>();
        int skipped = 0;
        for (int i = state.operations.size() - 1; i >= 0 && out.size() < len; i--) {
            Operation op = state.operations.get(i);
            if (op.account != a || "20".equals(op.status) || (withoutRefunds && op.type == 2)) continue;
            if (!q.isEmpty() && !(op.number.contains(q) || String.valueOf(op.description).toLowerCase().contains(q)
                    || money(op.amount).startsWith(q))) continue;
            if (skipped++ < offset) continue;
            out.add(ex ? transaction(op, false) : map("number", op.number, "amount", money(op.amount),
                    "description", op.description, "created", String.valueOf(op.created), "refund_reason", op.refundReason,
                    "type", String.valueOf(op.type), "method", op.method));
        }
        return out;
    }

    private Map<String, Object> transaction(Operation op, boolean withPurchase) {
        SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
        SimpleDateFormat d = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        dt.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        d.setTimeZone(dt.getTimeZone());
        Date created = new Date(op.created * 1000L);
        boolean refundable = op.type == 1 && "10".equals(op.status) && op.rest > 0.005;
        Map<String, Object> m = map("id", op.id, "number", op.number, "type", String.valueOf(op.type), "method", op.method,
                "amount", money(op.amount), "amount_rest", money(op.type == 1 ? op.rest : 0), "discount", op.discount, "formatNumber", "№ " + op.number,
                "currency", "643", "description", op.description, "created", dt.format(created), "date", d.format(created),
                "approval", op.approval, "rrn", op.rrn, "pan", op.pan, "ps", op.ps, "reversal", refundable,
                "partialReversal", refundable, "refund_reason", op.refundReason, "feeAmount", "0.00",
                "isFiscalChequePrinted", op.fiscalPrinted ? 1 : 0, "status", op.status);
        if (withPurchase) {
            List<Object> lines = new ArrayList<>();
            for (Line l : op.lines) lines.add(serverLine(op, l));
            m.put("purchase", server.gson.toJson(lines));
        }
        return m;
    }

    private Map<String, Object> serverLine(Operation op, Line l) {
        List<Object> ingredients = new ArrayList<>();
        for (Line i : l.ingredients) ingredients.add(serverLine(op, i));
        return map("gid", l.gid, "id", l.id, "idProduct", l.id, "idOperation", op.id, "name", l.name, "price", l.price,
                "quantity", l.quantity, "quantityRest", l.quantityRest, "discountTotal", l.discountTotal,
                "discountTotalRest", l.discountTotalRest, "vat", l.vat, "unit", l.unit, "extId", l.extId,
                "extService", l.extService, "ingredients", ingredients);
    }

    private Object printed(Account a, Call c) {
        List<String> processed = new ArrayList<>();
        for (String n : strings(c.get("numbers"))) {
            Operation op = state.operation(a, n);
            if (op != null) {
                op.fiscalPrinted = true;
                processed.add(n);
            }
        }
        return map("processedNumbers", processed);
    }

    private Object batch(Account a, Call c) {
        String batch = c.get("batch");
        if (batch == null) throw new Refusal(MISSING, "Не указан параметр batch.");
        int saved = 0;
        for (JsonElement e : JsonParser.parseString(batch).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String method = "card".equals(str(p, "method")) ? "card" : "1".equals(str(p, "black_cash")) ? "blackCash" : "cash";
            String uuid = str(p, "number");
            if (state.operationByUuid(a, uuid, method, 1) != null) continue;
            Operation op = state.newOperation(a, method, 1);
            op.uuid = uuid;
            op.amount = amount(str(p, "amount"));
            op.rest = op.amount;
            op.discount = number(str(p, "discount"));
            op.description = str(p, "description");
            op.phone = str(p, "phone");
            op.email = str(p, "email");
            op.pan = str(p, "pan");
            op.ps = ps(op.pan);
            op.blackCash = method.equals("blackCash");
            op.fiscalPrinted = "1".equals(str(p, "isFiscalChequePrinted"));
            if (str(p, "rrn") != null) op.rrn = str(p, "rrn");
            if (str(p, "approval") != null) op.approval = str(p, "approval");
            op.purchaseJson = str(p, "purchase");
            lines(op, op.purchaseJson);
            saved++;
        }
        return map("saved", saved);
    }

    private Object notify(Account a, Call c) {
        Operation op = operation(a, c.get("number"));
        if (c.get("phone") == null && c.get("email") == null) throw new Refusal(MISSING, "Не указан телефон или e-mail.");
        inbox(a, c, "receipt", "");
        return map("number", op.number, "phone", c.get("phone"), "email", c.get("email"), "message", "Чек отправлен.");
    }

    private Object cardInfo(Account a, Call c) {
        String pan = a.cardsByPhone.get(phone(require(c, "phone")));
        if (pan == null) return map("message", "Карта не найдена");
        Map<String, Object> m = issuer(pan);
        m.put("cardholder", "CARD HOLDER");
        return m;
    }

    private Map<String, Object> issuer(String pan) {
        String ps = ps(pan);
        return map("pan", mask(pan), "ps", ps, "psLogo", ps, "logo", ps, "color", "#2679ff", "headerColor", "#1a4fb0",
                "textColor", "#ffffff");
    }

    private Object qposConfig(Account a, Call c) {
        String hash = VendorServer.digest("SHA-1", (fileText("emv_app.xml") + fileText("emv_capk.xml")).getBytes(StandardCharsets.UTF_8));
        if (hash.equalsIgnoreCase(String.valueOf(c.get("config_hash")))) {
            return map("config", map("appCapkUpdateMode", "skip", "hash", hash, "cardTradeMode", "SWIPE_TAP_INSERT_CARD"));
        }
        return map("config", map("appCapkUpdateMode", "mandatory", "hash", hash, "cardTradeMode", "SWIPE_TAP_INSERT_CARD",
                "emvAppConfigUrl", FILES + "emv_app.xml", "emvAppConfigHashUrl", FILES + "emv_app.xml.sha1",
                "emvCapkConfigUrl", FILES + "emv_capk.xml", "emvCapkConfigHashUrl", FILES + "emv_capk.xml.sha1"));
    }

    // ---------------------------------------------------------------- delivery

    private Object delivery(Account a, Call c, String newStatus) {
        if (!a.deliveryMode) throw new Refusal(NOT_ALLOWED, "Режим доставки не подключён.");
        if (c.get("entity") != null && !c.get("entity").equals(a.merchantId)) throw new Refusal(NOT_FOUND, "Неизвестный продавец.");
        VendorState.DeliveryOrder d = a.deliveries.get(require(c, "order"));
        if (d == null) throw new Refusal(NOT_FOUND, "Заказ " + c.get("order") + " не найден.");
        if (newStatus != null) d.status = newStatus;
        List<Object> items = new ArrayList<>();
        for (Line l : d.items) {
            items.add(map("id", l.id, "name", l.name, "price", l.price, "quantity", l.quantity, "unit", l.unit,
                    "vat", l.vat, "discountTotal", l.discountTotal, "extId", l.extId, "extService", l.extService));
        }
        return map("order", d.number, "status", d.status, "items", items, "discount", d.discount, "phone", d.phone,
                "email", d.email, "recipientInn", d.inn, "addFields", d.addFields, "showInfo", flag(d.showInfo),
                "info", d.info, "showNotDeliveryButton", flag(!"notDelivered".equals(d.status)));
    }

    // ---------------------------------------------------------------- cloud printing

    private Object handshake(Account a, Call c) {
        if (!a.cloudPrint) throw new Refusal(NOT_ALLOWED, "Облачная печать не подключена.");
        return map("url", "ws://" + VendorServer.address() + ":" + server.socket.getPort() + "/cloud-print?session_key=" + c.get("session_key"),
                "printer", c.get("printer"));
    }

    private Object queueStatus(Account a) {
        int pending = 0;
        VendorState.Receipt last = null;
        for (VendorState.Receipt r : state.receipts) {
            if (r.account != a) continue;
            if (r.state.equals("queued") || r.state.equals("sent")) pending++;
            else last = r;
        }
        Map<String, Object> m = map("count", String.valueOf(pending));
        if (pending > 0 && !server.socket.connected(a)) m.put("action", "reconnect");
        if (last != null) {
            boolean ok = last.state.equals("printed");
            m.put("lastReceipt", map("id", last.id, "amount", last.operation.amount,
                    "statusMessage", ok ? "Чек напечатан" : "Чек не напечатан",
                    "errorMessage", ok ? "" : last.errorMessage,
                    "recommendation", ok ? "" : "Проверьте принтер и повторите печать.",
                    "canRepeat", flag(last.canRepeat)));
        }
        return m;
    }

    private Object repeatReceipt(Account a) {
        VendorState.Receipt last = null;
        for (VendorState.Receipt r : state.receipts) if (r.account == a && !r.state.equals("queued")) last = r;
        if (last == null || !last.canRepeat) throw new Refusal(NOT_FOUND, "Нет чека для повторной печати.");
        last.canRepeat = false;
        state.newReceipt(last.operation);
        server.socket.flush(a);
        return "Чек поставлен в очередь печати.";
    }

    // ---------------------------------------------------------------- images and files

    private Reply image(Call c) {
        String id = c.get("id");
        String color = null;
        for (Account a : state.accounts.values()) {
            for (VendorState.Category k : a.categories) if (k.id.equals(id) && c.method.endsWith("CategoryImage")) color = k.color;
            List<VendorState.Item> all = new ArrayList<>(a.products);
            all.addAll(a.ingredients);
            for (VendorState.Item i : all) if (i.id.equals(id) && c.method.endsWith("ProductImage")) color = i.color != null ? i.color : "#" + VendorServer.md5(id).substring(0, 6);
        }
        if (color == null) return new Reply(404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
        int w = (int) Math.max(1, Math.min(512, number(c.get("w") == null ? "64" : c.get("w"))));
        int h = (int) Math.max(1, Math.min(512, number(c.get("h") == null ? "64" : c.get("h"))));
        return new Reply(200, "image/png", png(w, h, Integer.parseInt(color.replace("#", ""), 16)));
    }

    /** A w x h PNG: the colour with a lighter frame. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                boolean frame = x < w / 10 || y < h / 10 || x >= w - w / 10 || y >= h - h / 10;
                int c = frame ? (rgb | 0x808080) : rgb;
                raw[p++] = (byte) (c >> 16);
                raw[p++] = (byte) (c >> 8);
                raw[p++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}, 0, 4);
    }

    private Reply file(String name) {
        boolean hash = name.endsWith(".sha1");
        String base = hash ? name.substring(0, name.length() - 5) : name;
        String text = fileText(base);
        if (text == null) return new Reply(404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        if (hash) body = VendorServer.digest("SHA-1", body).toUpperCase(Locale.US).getBytes(StandardCharsets.US_ASCII);
        return new Reply(200, "application/octet-stream", body);
    }

    private static String fileText(String name) {
        switch (name) {
            case "emv_app.xml": return "<emvApp><aid>A0000000031010</aid><aid>A0000000041010</aid><aid>A0000006581010</aid></emvApp>\n";
            case "emv_capk.xml": return "<emvCapk><rid>A000000003</rid><index>92</index><rid>A000000004</rid><index>05</index></emvCapk>\n";
            case "firmware.asc": return "QPOS FIRMWARE " + FIRMWARE_VERSION + "\n";
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String require(Call c, String name) {
        String v = c.get(name);
        if (v == null || v.isEmpty()) throw new Refusal(MISSING, "Не указан параметр " + name + ".");
        return v;
    }

    static String phone(String s) {
        if (s == null) return null;
        String d = s.replaceAll("\\D", "");
        if (d.length() == 11 && d.startsWith("8")) d = "7" + d.substring(1);
        if (d.length() == 10) d = "7" + d;
        return d;
    }

    private static double amount(String s) {
        double v;
        try {
            v = Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            throw new Refusal(INVALID_AMOUNT, "Неверная сумма.");
        }
        if (!(v > 0) || v > 1_000_000 || Math.abs(v * 100 - Math.round(v * 100)) > 1e-6) {
            throw new Refusal(INVALID_AMOUNT, "Неверная сумма.");
        }
        return v;
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> strings(String json) {
        List<String> out = new ArrayList<>();
        if (json == null) return out;
        JsonElement e = JsonParser.parseString(json);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String mask(String pan) {
        if (pan == null) return null;
        String d = pan.replaceAll("\\D", "");
        return d.length() >= 12 ? d.substring(0, 6) + "******" + d.substring(d.length() - 4) : pan;
    }

    private static String ps(String pan) {
        if (pan == null || pan.isEmpty()) return null;
        switch (pan.charAt(0)) {
            case '4': return "visa";
            case '5': return "mastercard";
            case '2': return "mir";
            default: return "card";
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double round3(double v) {
        return Math.round(v * 1000) / 1000.0;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
