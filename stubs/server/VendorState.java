// Stands in for the vendor's server (test stand-in, loopback only).
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the vendor's server: the state it keeps. Accounts with their passwords, flags,
 * catalogue, saved orders, sessions and delivery orders; the operations it accepted with their
 * lines and refundable rest; the cloud-print queue. Everything the stand-in answers is read from
 * or written to this state. Access goes through the owning {@link VendorServer}, which
 * synchronises on this object.
 */
public class VendorState {

    static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    static final String SHOP_PHONE = "79161234567", SHOP_PASSWORD = "qa7Kx2";
    static final String PLAIN_PHONE = "79161234568", PLAIN_PASSWORD = "Zp4m9t";
    static final String DELIVERY_PHONE = "79161234569", DELIVERY_PASSWORD = "d3Lv7q", DELIVERY_ORDER = "D-5001";

    /** Seconds a session stays valid after its last use. */
    long sessionTtlSeconds = 30 * 60;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final List<Operation> operations = new ArrayList<>();
    final List<Receipt> receipts = new ArrayList<>();
    final List<Map<String, String>> inbox = new ArrayList<>();
    /** PIN pad serial number to its current session key and that key's check value. */
    final Map<String, String[]> readerKeys = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextOperation = 1;
    private long nextReceipt = 1;

    static class Account {
        String phone;
        String password;
        String name;
        String merchantId;
        String companyName;
        String companyInn;
        String companyAddress;
        String tradePoint;
        String taxSystem = "osn";
        double vatDefault = 20;
        boolean cash = true, card = true, ia = true, mc = true, blackCash = true, externalPos = true;
        boolean cloudPrint = true;
        boolean deliveryMode;
        boolean needBarcode;
        /** Whether the login reply makes the customer's phone or e-mail required (require_customer_data). */
        boolean requireCustomerData;
        /** Whether the login reply asks the app to choose its terminal type (reader_choose). */
        boolean readerChoose = true;
        /** Device ids (pid) the app sent when logging in to this account. */
        final List<String> devices = new ArrayList<>();
        /** The card issuer's refusal of every card payment, or null when cards are approved. */
        String cardDecline;
        /** End of paid access, epoch seconds; 0 is never paid. Set only by {@link VendorServer#setPaid}. */
        long paidUntil;
        final List<Category> categories = new ArrayList<>();
        final List<Item> products = new ArrayList<>();
        final List<Item> ingredients = new ArrayList<>();
        final List<SavedOrder> orders = new ArrayList<>();
        final Map<String, DeliveryOrder> deliveries = new LinkedHashMap<>();
        final Map<String, String> cardsByPhone = new LinkedHashMap<>();
        final List<String> pushTokens = new ArrayList<>();

        boolean hasCatalogue() {
            return !categories.isEmpty() || !products.isEmpty();
        }
    }

    static class Session {
        String key;
        Account account;
        long lastUse;
    }

    static class Category {
        String id, name, color, parentId;
        boolean image;
    }

    static class Item {
        String id, name, barcode, unit = "piece", categoryId, parentId, productId, color, extId, extService;
        double price, vat = 20;
        boolean image;
    }

    static class SavedOrder {
        int id;
        String name, number, phone, email, barcode, description;
        long updated;
        final List<Line> items = new ArrayList<>();
    }

    static class DeliveryOrder {
        String number, phone, email, info, inn, status = "new", addFields;
        double discount;
        boolean showInfo = true;
        final List<Line> items = new ArrayList<>();
    }

    /** A purchase line of an accepted operation, with the quantity and discount not yet refunded. */
    static class Line {
        String gid, id, name, unit, extId, extService;
        double price, quantity, vat, discountTotal, quantityRest, discountTotalRest;
        final List<Line> ingredients = new ArrayList<>();
    }

    static class Operation {
        String id, number, uuid, method, description, phone, email, ps, pan, cardholder, rrn, approval,
                termId, aid, refundReason, addFields, inn, purchaseJson;
        Account account;
        /** 1 payment, 2 refund. */
        int type = 1;
        double amount, discount, rest;
        long created;
        boolean fiscal, fiscalPrinted, blackCash;
        /** Operations paid away from the device (IA, MC): 0 waiting, 10 approved, 20 declined. */
        String status = "10";
        int polls;
        String statusMessage = "";
        Operation parent;
        final List<Line> lines = new ArrayList<>();
    }

    static class Receipt {
        String id;
        Account account;
        Operation operation;
        /** queued, sent, printed, error */
        String state = "queued";
        String errorMessage = "";
        boolean canRepeat;
    }

    /** A new session key (and its check value) for the PIN pad with this serial number, kept as its current one. */
    String[] newReaderKey(String serial) {
        String[] key = {hex(16).toUpperCase(), hex(3).toUpperCase()};
        if (serial != null) readerKeys.put(serial, key);
        return key;
    }

    String newSessionKey() {
        return hex(16);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    Operation newOperation(Account account, String method, int type) {
        Operation op = new Operation();
        long seq = nextOperation++;
        op.id = String.valueOf(seq);
        op.number = String.valueOf(4200000 + seq);
        op.account = account;
        op.method = method;
        op.type = type;
        op.created = System.currentTimeMillis() / 1000L;
        op.approval = String.format("%06d", random.nextInt(1000000));
        op.rrn = String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L);
        operations.add(op);
        return op;
    }

    Receipt newReceipt(Operation op) {
        Receipt r = new Receipt();
        r.id = "r" + (nextReceipt++);
        r.account = op.account;
        r.operation = op;
        receipts.add(r);
        return r;
    }

    Account account(String phone) {
        return accounts.get(phone);
    }

    Operation operation(Account account, String numberOrId) {
        if (numberOrId == null) return null;
        for (Operation op : operations) {
            if (op.account == account && (numberOrId.equals(op.number) || numberOrId.equals(op.id))) return op;
        }
        return null;
    }

    Operation operationByUuid(Account account, String uuid, String method, int type) {
        if (uuid == null || uuid.isEmpty()) return null;
        for (Operation op : operations) {
            if (op.account == account && uuid.equals(op.uuid) && op.method.equals(method) && op.type == type) return op;
        }
        return null;
    }

    /** Builds the seed data: a merchant with a catalogue, one without, and one in delivery mode. */
    void seed() {
        accounts.clear();
        sessions.clear();
        operations.clear();
        receipts.clear();
        inbox.clear();
        readerKeys.clear();
        Account shop = new Account();
        shop.phone = SHOP_PHONE;
        shop.password = SHOP_PASSWORD;
        shop.name = "Ирина Петрова";
        shop.merchantId = "m-shop-1";
        shop.companyName = "ООО Ромашка";
        shop.companyInn = "7701234567";
        shop.companyAddress = "г. Москва, ул. Тестовая, д. 1";
        shop.tradePoint = "Кофейня на Тестовой";
        category(shop, "10", "Напитки", "#2679ff", null);
        category(shop, "11", "Кофе", "#ff6450", "10");
        category(shop, "20", "Выпечка", "#46c35a", null);
        category(shop, "30", "Развес", "#f0a020", null);
        item(shop.products, "101", "Вода 0,5 л", 60, "piece", "10", null, null, "4600000000017");
        item(shop.products, "102", "Капучино", 180, "piece", "11", null, null, "4600000000024");
        item(shop.products, "103", "Латте", 200, "piece", "11", null, null, "4600000000031");
        item(shop.products, "104", "Латте большой", 240, "piece", null, "103", null, null);
        item(shop.products, "201", "Круассан", 120, "piece", "20", null, null, "4600000000048");
        item(shop.products, "301", "Конфеты весовые", 850, "kg", "30", null, null, "2000000003010");
        item(shop.ingredients, "501", "Сироп ванильный", 30, "piece", null, null, "103", null);
        item(shop.ingredients, "502", "Молоко миндальное", 50, "piece", null, null, "103", null);
        SavedOrder order = new SavedOrder();
        order.id = 1;
        order.name = "Стол 3";
        order.number = "1001";
        order.phone = "79035550101";
        order.barcode = "2990000010010";
        order.updated = System.currentTimeMillis() / 1000L;
        order.items.add(line("102", "Капучино", 180, 2, "piece"));
        shop.orders.add(order);
        accounts.put(shop.phone, shop);

        Account plain = new Account();
        plain.phone = PLAIN_PHONE;
        plain.password = PLAIN_PASSWORD;
        plain.name = "Олег Смирнов";
        plain.merchantId = "m-plain-2";
        plain.companyName = "ИП Смирнов О.В.";
        plain.companyInn = "500100732259";
        plain.companyAddress = "г. Химки, ул. Пробная, д. 5";
        plain.tradePoint = "Киоск";
        plain.taxSystem = "usn6";
        plain.ia = false;
        plain.mc = false;
        plain.blackCash = false;
        plain.externalPos = false;
        plain.cloudPrint = false;
        accounts.put(plain.phone, plain);

        Account courier = new Account();
        courier.phone = DELIVERY_PHONE;
        courier.password = DELIVERY_PASSWORD;
        courier.name = "Курьер Иванов";
        courier.merchantId = "m-delivery-3";
        courier.companyName = "ООО Доставка";
        courier.companyInn = "7709876543";
        courier.companyAddress = "г. Москва, ул. Курьерская, д. 9";
        courier.tradePoint = "Доставка";
        courier.deliveryMode = true;
        courier.needBarcode = true;
        courier.mc = false;
        courier.cloudPrint = false;
        DeliveryOrder d = new DeliveryOrder();
        d.number = DELIVERY_ORDER;
        d.phone = "79267770011";
        d.email = "client@example.org";
        d.info = "Позвонить за 10 минут до приезда";
        d.inn = courier.companyInn;
        d.discount = 50;
        d.items.add(line("d1", "Пицца Маргарита", 550, 1, "piece"));
        d.items.add(line("d2", "Сок апельсиновый 1 л", 150, 2, "piece"));
        courier.deliveries.put(d.number, d);
        accounts.put(courier.phone, courier);
    }

    private static void category(Account a, String id, String name, String color, String parent) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.color = color;
        c.parentId = parent;
        c.image = true;
        a.categories.add(c);
    }

    private static void item(List<Item> list, String id, String name, double price, String unit,
                             String category, String parent, String product, String barcode) {
        Item i = new Item();
        i.id = id;
        i.name = name;
        i.price = price;
        i.unit = unit;
        i.categoryId = category;
        i.parentId = parent;
        i.productId = product;
        i.barcode = barcode;
        i.image = product == null;
        list.add(i);
    }

    static Line line(String id, String name, double price, double quantity, String unit) {
        Line l = new Line();
        l.id = id;
        l.gid = id;
        l.name = name;
        l.price = price;
        l.quantity = quantity;
        l.quantityRest = quantity;
        l.unit = unit;
        l.vat = 20;
        return l;
    }
}
