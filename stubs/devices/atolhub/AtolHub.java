// Stands in for the ATOL HUB, the network box a fiscal register and a barcode scanner hang on (test stand-in, loopback only).
package stubs.devices.atolhub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for an ATOL HUB on the loopback interface: the address is taken from
 * {@code -Dvendor.server.address} (127.0.0.1 by default), so that the app's scan of its Wi-Fi
 * network finds it there.
 *
 * <p>Port 8123 is the register's port. The ATOL driver's proxy (FptrProxy) holds a line
 * connection to it: {@code STATUS} is answered {@code OK}, {@code PRINT <base64 text>} hands over a
 * document that the register behind the HUB printed and is answered {@code OK}; anything else is
 * answered {@code ERROR}. A bare connect and close, as the app's port probe does, is accepted.
 *
 * <p>Port 9999 is the HUB's barcode scanner. The app connects, sends ping bytes (0x01), which are
 * read and dropped, and gets each scanned code as a frame: command 0x01, the size as two bytes
 * big-endian, then the code in UTF-8. Tests scan a code with {@link #pushBarcode(String)}.
 */
public class AtolHub {

    public static final int REGISTER_PORT = 8123;
    public static final int SCANNER_PORT = 9999;

    private static final byte CMD_BARCODE_SCANNED = 0x01;

    private static AtolHub instance;

    private final String address;
    private final List<String> printed = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<Socket> scannerClients = new CopyOnWriteArrayList<>();
    private ServerSocket registerServer;
    private ServerSocket scannerServer;
    private volatile boolean running;

    private AtolHub(String address) {
        this.address = address;
    }

    /** The loopback address the HUB listens on (-Dvendor.server.address, 127.0.0.1 by default). */
    public static String address() {
        return System.getProperty("vendor.server.address", "127.0.0.1");
    }

    /** Starts the HUB once per JVM (later calls return the running one). */
    public static synchronized AtolHub start() {
        if (instance != null && instance.running) return instance;
        AtolHub hub = new AtolHub(address());
        try {
            hub.registerServer = listen(hub.address, REGISTER_PORT);
            hub.scannerServer = listen(hub.address, SCANNER_PORT);
        } catch (IOException e) {
            hub.close();
            throw new IllegalStateException("ATOL HUB stand-in can't listen on " + hub.address, e);
        }
        hub.running = true;
        hub.acceptLoop(hub.registerServer, "atolhub-register", true);
        hub.acceptLoop(hub.scannerServer, "atolhub-scanner", false);
        instance = hub;
        return hub;
    }

    /** Takes the HUB off the network: both ports close and connected clients are dropped. */
    public synchronized void stop() {
        running = false;
        close();
        if (instance == this) instance = null;
    }

    /** Documents the register behind the HUB printed, oldest first. */
    public List<String> printed() {
        return new ArrayList<>(printed);
    }

    /**
     * Scans a code: sends it to every app connected to the scanner port. Returns how many
     * connections got it.
     */
    public int pushBarcode(String barcode) {
        byte[] data = barcode.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[3 + data.length];
        frame[0] = CMD_BARCODE_SCANNED;
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        int sent = 0;
        for (Socket client : scannerClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(frame);
                out.flush();
                sent++;
            } catch (IOException e) {
                scannerClients.remove(client);
                closeQuietly(client);
            }
        }
        return sent;
    }

    /** How many apps are connected to the scanner port now. */
    public int scannerClients() {
        return scannerClients.size();
    }

    private static ServerSocket listen(String address, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        return server;
    }

    private void acceptLoop(final ServerSocket server, String name, final boolean register) {
        Thread thread = new Thread(() -> {
            while (running) {
                try {
                    final Socket client = server.accept();
                    clients.add(client);
                    if (register) {
                        serve(client, this::register);
                    } else {
                        scannerClients.add(client);
                        serve(client, this::drainPings);
                    }
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    private interface Session {
        void run(Socket client) throws IOException;
    }

    private void serve(final Socket client, final Session session) {
        Thread thread = new Thread(() -> {
            try {
                session.run(client);
            } catch (IOException ignored) {
                // the app closed its end
            } finally {
                clients.remove(client);
                scannerClients.remove(client);
                closeQuietly(client);
            }
        }, "atolhub-client");
        thread.setDaemon(true);
        thread.start();
    }

    private void register(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
        String line;
        while ((line = in.readLine()) != null) {
            String answer;
            if (line.equals("STATUS")) {
                answer = "OK";
            } else if (line.startsWith("PRINT ")) {
                try {
                    printed.add(new String(Base64.getDecoder().decode(line.substring(6)), StandardCharsets.UTF_8));
                    answer = "OK";
                } catch (IllegalArgumentException e) {
                    answer = "ERROR";
                }
            } else {
                answer = "ERROR";
            }
            out.write(answer + "\n");
            out.flush();
        }
    }

    private void drainPings(Socket client) throws IOException {
        byte[] buffer = new byte[64];
        while (client.getInputStream().read(buffer) >= 0) {
            // pings only say that the app is there
        }
    }

    private void close() {
        closeQuietly(registerServer);
        closeQuietly(scannerServer);
        for (Socket client : clients) closeQuietly(client);
        clients.clear();
        scannerClients.clear();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
