// Stands in for the vendor's server (test stand-in, loopback only).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the vendor's server on the loopback interface. One instance per JVM serves every
 * host name the app calls: HTTPS on 127.0.0.1:443, plain HTTP on 127.0.0.1:80 (the socket API's
 * local host is an http URL) and the cloud-print websocket on a loopback port that
 * socket/handshake hands out.
 *
 * <p>The JVM that runs the app must resolve the app's host names to 127.0.0.1 and trust the
 * stand-in's self-signed certificate: start it with {@code -Djdk.net.hosts.file=<hostsFile>} and
 * {@code -Djavax.net.ssl.trustStore=<trustStore>} (type PKCS12, password {@value #STORE_PASSWORD}).
 * {@link #main} writes both, plus the server key, into a folder before that JVM starts;
 * {@link #start()} reuses them, or makes them where they are missing.
 */
public class VendorServer {

    public static final String STORE_PASSWORD = "changeit";
    public static final String DEFAULT_DIR = "target/vendor-server";
    public static final String HOSTS_FILE = "hosts";
    public static final String TRUST_STORE = "truststore.p12";
    public static final String KEY_STORE = "server.p12";
    /** Every host name the app reaches: API hosts, socket API hosts, image host. */
    public static final List<String> HOSTS = Collections.unmodifiableList(Arrays.asList(
            "api.vendor.example", "apitest1.vendor.example", "api.vendor-test3.example",
            "sapi.pay-service.example", "sapitest1.pay-service.example", "sapi-local.pay-service.example",
            "images.example"));

    /** Seed accounts: a shop with a catalogue, one without, one in delivery mode with an order. */
    public static final String SHOP_PHONE = VendorState.SHOP_PHONE, SHOP_PASSWORD = VendorState.SHOP_PASSWORD;
    public static final String PLAIN_PHONE = VendorState.PLAIN_PHONE, PLAIN_PASSWORD = VendorState.PLAIN_PASSWORD;
    public static final String DELIVERY_PHONE = VendorState.DELIVERY_PHONE, DELIVERY_PASSWORD = VendorState.DELIVERY_PASSWORD;
    public static final String DELIVERY_ORDER = VendorState.DELIVERY_ORDER;

    private static VendorServer instance;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final VendorState state = new VendorState();
    private final VendorApi api = new VendorApi(this);
    private final File dir;
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;
    CloudPrintSocket socket;

    private VendorServer(File dir) {
        this.dir = dir;
        state.seed();
    }

    /**
     * Writes the hosts file, the server key store and the trust store into the folder given as the
     * first argument (default {@value #DEFAULT_DIR}), so that a test JVM can be started with them.
     */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : DEFAULT_DIR);
        prepare(dir);
        System.out.println("-Djdk.net.hosts.file=" + new File(dir, HOSTS_FILE).getAbsolutePath());
        System.out.println("-Djavax.net.ssl.trustStore=" + new File(dir, TRUST_STORE).getAbsolutePath());
        System.out.println("-Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
        System.out.println("-Djavax.net.ssl.trustStoreType=PKCS12");
    }

    /**
     * Starts the stand-in once per JVM (later calls return the running instance). The folder is
     * taken from {@code -Dvendor.server.dir}, else from the folder of
     * {@code -Djavax.net.ssl.trustStore}, else {@value #DEFAULT_DIR}.
     */
    /** The loopback address the app's host names point at and the stand-in listens on (-Dvendor.server.address, 127.0.0.1 by default). */
    static String address() {
        return System.getProperty("vendor.server.address", "127.0.0.1");
    }

    public static synchronized VendorServer start() {
        if (instance != null) return instance;
        String d = System.getProperty("vendor.server.dir");
        if (d == null && System.getProperty("javax.net.ssl.trustStore") != null) {
            d = new File(System.getProperty("javax.net.ssl.trustStore")).getAbsoluteFile().getParent();
        }
        VendorServer server = new VendorServer(new File(d != null ? d : DEFAULT_DIR));
        try {
            prepare(server.dir);
            server.bind();
        } catch (Exception e) {
            server.stop();
            throw new IllegalStateException("vendor server stand-in could not start: " + e, e);
        }
        instance = server;
        return instance;
    }

    public File getHostsFile() {
        return new File(dir, HOSTS_FILE);
    }

    public File getTrustStore() {
        return new File(dir, TRUST_STORE);
    }

    /** Makes the folder's files that are missing. The trust store holds the server certificate only. */
    public static synchronized void prepare(File dir) throws IOException, InterruptedException {
        dir.mkdirs();
        File hostsFile = new File(dir, HOSTS_FILE);
        if (!hostsFile.isFile()) {
            // With this file in force no other name resolves, so the machine's own name is added
            // for libraries that look it up.
            StringBuilder hosts = new StringBuilder();
            for (String h : HOSTS) hosts.append(address()).append(' ').append(h).append('\n');
            hosts.append("127.0.0.1 localhost\n");
            File etc = new File("/etc/hostname");
            String self = etc.isFile() ? new String(Files.readAllBytes(etc.toPath()), StandardCharsets.UTF_8).trim() : System.getenv("HOSTNAME");
            if (self != null && !self.isEmpty()) hosts.append("127.0.0.1 ").append(self).append('\n');
            Files.write(hostsFile.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
        }
        File key = new File(dir, KEY_STORE);
        File trust = new File(dir, TRUST_STORE);
        if (key.isFile() && trust.isFile()) return;
        key.delete();
        trust.delete();
        File cert = new File(dir, "server.cer");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
        for (String h : HOSTS) san.append(",dns:").append(h);
        keytool("-genkeypair", "-alias", "vendor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOSTS.get(0) + ", O=Vendor stand-in", "-ext", san.toString(),
                "-keystore", key.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD,
                "-keypass", STORE_PASSWORD);
        keytool("-exportcert", "-alias", "vendor", "-keystore", key.getPath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-file", cert.getPath());
        // Certificates left unencrypted, so the trust store also loads without a password.
        keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                "-importcert", "-noprompt", "-alias", "vendor-stand-in", "-file", cert.getPath(),
                "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
        cert.delete();
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException("keytool " + String.join(" ", args) + " failed: " + new String(out, StandardCharsets.UTF_8));
        }
    }

    private void bind() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, KEY_STORE))) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        // The JDK's own provider, so that a security provider put first by the test runtime
        // (Conscrypt under Robolectric) does not serve the server side.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        warmUp(ssl);

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vendor-stand-in");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName(address());
        HttpHandler handler = this::handle;
        https = HttpsServer.create(new InetSocketAddress(loopback, port("vendor.server.httpsPort", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(executor);
        https.start();
        http = HttpServer.create(new InetSocketAddress(loopback, port("vendor.server.httpPort", 80)), 50);
        http.createContext("/", handler);
        http.setExecutor(executor);
        http.start();

        int wsPort;
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            wsPort = probe.getLocalPort();
        }
        socket = new CloudPrintSocket(this, new InetSocketAddress(loopback, wsPort));
        socket.start();
    }

    /**
     * The JDK's TLS classes set up their static tables from the first security provider that
     * offers each algorithm; a provider put ahead of the JDK's (Conscrypt under Robolectric) lacks
     * some curves and breaks that. They are set up here with the JDK's providers first.
     */
    private static void warmUp(SSLContext ssl) {
        List<Provider> ahead = new ArrayList<>();
        for (Provider p : Security.getProviders()) {
            if (p.getName().equals("SUN")) break;
            ahead.add(p);
        }
        for (Provider p : ahead) Security.removeProvider(p.getName());
        try {
            ssl.createSSLEngine().getSupportedCipherSuites();
        } finally {
            for (int i = 0; i < ahead.size(); i++) Security.insertProviderAt(ahead.get(i), i + 1);
        }
    }

    private static int port(String property, int port) {
        return Integer.getInteger(property, port);
    }

    /** Stops listening. The instance stays the JVM's one; {@link #start()} does not bind again. */
    public synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (socket != null) {
            try {
                socket.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (executor != null) executor.shutdownNow();
    }

    // ---------------------------------------------------------------- test controls

    /** Marks the account's cloud-cashbox subscription as paid (30 days) or unpaid. Only tests call this. */
    public void setPaid(String phone, boolean paid) {
        synchronized (state) {
            account(phone).paidUntil = paid ? System.currentTimeMillis() / 1000L + 30L * 24 * 60 * 60 : 0;
        }
    }

    /** Changes the account's password, as a change made from another device would. */
    public void setPassword(String phone, String password) {
        synchronized (state) {
            account(phone).password = password;
        }
    }

    /** Whether the account's login reply asks the app to choose its terminal type (it does by default). */
    public void setReaderChoice(String phone, boolean ask) {
        synchronized (state) {
            account(phone).readerChoose = ask;
        }
    }

    /** Whether the account's login reply requires the customer's phone or e-mail for every payment (it doesn't by default). */
    public void setRequireCustomerData(String phone, boolean require) {
        synchronized (state) {
            account(phone).requireCustomerData = require;
        }
    }

    /** The device ids (pid) the app sent when logging in to the account, first one first. */
    public List<String> devices(String phone) {
        synchronized (state) {
            return new ArrayList<>(account(phone).devices);
        }
    }

    /** Drops everything the stand-in learnt and lays the seed data anew. */
    public void reset() {
        synchronized (state) {
            state.seed();
        }
    }

    /**
     * Status polls after which a waiting IA/MC payment approves by itself; 0 leaves it waiting
     * until {@link #confirmPayment}.
     */
    public void setPollsToApprove(int polls) {
        synchronized (state) {
            api.pollsToApprove = polls;
        }
    }

    /** Makes the card issuer refuse the account's card payments with the message, or approve them again (null). */
    public void declineCards(String phone, String message) {
        synchronized (state) {
            account(phone).cardDecline = message;
        }
    }

    /**
     * Changes the session key of the PIN pad with this serial number at the host; the reply to the
     * PIN pad's next payment hands it the new key. Returns the new key's check value.
     */
    public String changeReaderKey(String serial) {
        synchronized (state) {
            return state.newReaderKey(serial)[1];
        }
    }

    /** Check value of the PIN pad's current session key at the host, or null. */
    public String readerKeyCheckValue(String serial) {
        synchronized (state) {
            String[] key = state.readerKeys.get(serial);
            return key == null ? null : key[1];
        }
    }

    /** Ends every session of the account, so its next call gets code 401. */
    public void expireSessions(String phone) {
        synchronized (state) {
            state.sessions.values().removeIf(s -> s.account.phone.equals(phone));
        }
    }

    /** Seconds a session lives after its last use. */
    public void setSessionTtl(long seconds) {
        synchronized (state) {
            state.sessionTtlSeconds = seconds;
        }
    }

    /**
     * Lets the payer answer a waiting mobile-commerce or internet-acquiring payment: approved or
     * declined. Returns false when no such waiting payment exists.
     */
    public boolean confirmPayment(String number, boolean approved) {
        synchronized (state) {
            for (VendorState.Operation op : state.operations) {
                if (op.number.equals(number) && "0".equals(op.status)) {
                    api.finish(op, approved, approved ? "" : "Плательщик отклонил платёж.");
                    return true;
                }
            }
            return false;
        }
    }

    /** Puts the fiscal receipt of an accepted operation into the account's cloud-print queue. */
    public String queueReceipt(String phone, String operationNumber) {
        synchronized (state) {
            VendorState.Account a = account(phone);
            VendorState.Operation op = state.operation(a, operationNumber);
            if (op == null) throw new IllegalArgumentException("no operation " + operationNumber);
            String id = state.newReceipt(op).id;
            socket.flush(a);
            return id;
        }
    }

    /**
     * Sends a receipt that went out once again, as the server does when its print result never arrived.
     * Returns false when there is no such receipt.
     */
    public boolean resendReceipt(String receiptId) {
        synchronized (state) {
            for (VendorState.Receipt r : state.receipts) {
                if (r.id.equals(receiptId)) {
                    r.state = "queued";
                    socket.flush(r.account);
                    return true;
                }
            }
            return false;
        }
    }

    /** Closes the account's cloud-print connections, as a restart of the server does; apps connect again by themselves. */
    public void dropCloudPrint(String phone) {
        socket.drop(account(phone));
    }

    /** Sends a ping command to every cloud-print connection of the account. */
    public int ping(String phone) {
        return socket.ping(account(phone));
    }

    /** How many pong answers the account's cloud-print connections sent. */
    public int pongs(String phone) {
        return socket.pongs(account(phone));
    }

    /** State of a queued receipt: queued, sent, printed or error. */
    public String receiptState(String receiptId) {
        synchronized (state) {
            for (VendorState.Receipt r : state.receipts) if (r.id.equals(receiptId)) return r.state;
            return null;
        }
    }

    /** Delivery order status as the app last reported it ("new" until then). */
    public String deliveryStatus(String phone, String order) {
        synchronized (state) {
            VendorState.DeliveryOrder d = account(phone).deliveries.get(order);
            return d == null ? null : d.status;
        }
    }

    /** Amount still refundable on an operation, or -1 when there is none with that number. */
    public double refundableRest(String phone, String number) {
        synchronized (state) {
            VendorState.Operation op = state.operation(account(phone), number);
            return op == null ? -1 : op.rest;
        }
    }

    /** Messages the app sent: feedback, receipts by phone/e-mail, acquiring requests, push tokens. */
    public List<Map<String, String>> inbox() {
        synchronized (state) {
            return new ArrayList<>(state.inbox);
        }
    }

    private VendorState.Account account(String phone) {
        VendorState.Account a = state.account(phone);
        if (a == null) throw new IllegalArgumentException("no account " + phone);
        return a;
    }

    // ---------------------------------------------------------------- HTTP

    /** One parsed call: the method path without "/v1/", and its parameters from query and body. */
    static class Call {
        String host, httpMethod, path, method;
        final Map<String, JsonElement> params = new LinkedHashMap<>();

        String get(String name) {
            JsonElement e = params.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** What goes back: status, content type and body. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = parse(ex);
            reply = api.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", ("internal error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Call parse(HttpExchange ex) throws IOException {
        Call call = new Call();
        String host = ex.getRequestHeaders().getFirst("Host");
        call.host = host == null ? "" : host.replaceAll(":\\d+$", "");
        call.httpMethod = ex.getRequestMethod();
        call.path = ex.getRequestURI().getPath();
        String m = call.path.replaceAll("^/+", "");
        if (m.startsWith("v1/")) m = m.substring(3);
        call.method = m.replaceAll("/+$", "");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, call.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) call.params.put(e.getKey(), e.getValue());
            } else if (type != null && type.contains("x-www-form-urlencoded")) {
                form(text, call.params);
            }
        }
        return call;
    }

    private static void form(String text, Map<String, JsonElement> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, new JsonPrimitive(v));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * The signing rule the app uses: every parameter but {@code sig} and those without a value, by
     * name in ascending order, as {@code name=value} with nothing between, then the private key;
     * MD5 of that in lower-case hex. A nested object is written the way the app's map prints it.
     */
    static String sig(Map<String, JsonElement> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            JsonElement v = params.get(k);
            if (k.equals("sig") || v == null || v.isJsonNull()) continue;
            sb.append(k).append('=').append(text(v));
        }
        return md5(sb.append(VendorState.PRIVATE_KEY).toString());
    }

    private static String text(JsonElement v) {
        if (v.isJsonNull()) return "null";
        if (v.isJsonPrimitive()) return v.getAsString();
        StringBuilder sb = new StringBuilder();
        if (v.isJsonArray()) {
            sb.append('[');
            for (int i = 0; i < v.getAsJsonArray().size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(text(v.getAsJsonArray().get(i)));
            }
            return sb.append(']').toString();
        }
        sb.append('{');
        boolean first = true;
        for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
            if (!first) sb.append(", ");
            first = false;
            sb.append(e.getKey()).append('=').append(text(e.getValue()));
        }
        return sb.append('}').toString();
    }

    static String md5(String s) {
        return digest("MD5", s.getBytes(StandardCharsets.UTF_8));
    }

    static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
