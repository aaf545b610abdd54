/*
 * Stand-in for the ATOL fiscal printer driver that reaches the register through the network HUB
 * (settings IPAddress and IPPort): the in-memory register of TestFiscalRegister behind a line
 * connection to the HUB, which must answer STATUS with OK; each printed document is handed to the
 * HUB (PRINT and the document in base64) and kept in TestFiscalRegister.PRINTED_DOCUMENTS.
 */
package com.obvonex.drivers.fptr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FptrProxy extends TestFiscalRegister {

    private static final int CONNECT_TIMEOUT = 3000;
    private static final int ANSWER_TIMEOUT = 5000;

    private Socket hub;
    private BufferedReader in;
    private Writer out;

    /**
     * New settings may name another HUB, so the connection to the old one is dropped.
     */
    @Override
    public int put_DeviceSettings(String xml) {
        disconnect();
        return super.put_DeviceSettings(xml);
    }

    /**
     * Enabling opens the connection to the HUB named by IPAddress and IPPort; a HUB that can't be
     * reached or doesn't answer gives "no connection".
     */
    @Override
    public int put_DeviceEnabled(boolean enable) {
        if (!enable) {
            disconnect();
            return super.put_DeviceEnabled(false);
        }
        if (hub == null && !connect()) {
            return fail(ERROR_NO_CONNECTION);
        }
        return super.put_DeviceEnabled(true);
    }

    /**
     * Asks the HUB first: a HUB that went away gives "no connection".
     */
    @Override
    public int GetStatus() {
        if (hub == null || !"OK".equals(ask("STATUS"))) {
            disconnect();
            return fail(ERROR_NO_CONNECTION);
        }
        return super.GetStatus();
    }

    @Override
    public void destroy() {
        disconnect();
        super.destroy();
    }

    /**
     * The document goes out through the HUB; one the HUB didn't take is lost with the connection.
     */
    @Override
    protected void output(String document) {
        if ("OK".equals(ask("PRINT " + Base64.getEncoder().encodeToString(document.getBytes(StandardCharsets.UTF_8))))) {
            super.output(document);
        } else {
            disconnect();
        }
    }

    private boolean connect() {
        String address = setting("IPAddress");
        int port;
        try {
            port = Integer.parseInt(setting("IPPort"));
        } catch (NumberFormatException e) {
            return false;
        }
        if (address == null) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(ANSWER_TIMEOUT);
            hub = socket;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // never opened
            }
            return false;
        }
        if (!"OK".equals(ask("STATUS"))) {
            disconnect();
            return false;
        }
        return true;
    }

    /**
     * Sends one line and returns the HUB's one-line answer, or null when the connection failed.
     */
    private String ask(String line) {
        if (hub == null) {
            return null;
        }
        try {
            out.write(line + "\n");
            out.flush();
            return in.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    private void disconnect() {
        if (hub != null) {
            try {
                hub.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        hub = null;
        in = null;
        out = null;
    }
}
