/*
 * Drives a networked hub that fronts a fiscal printer and a card payment terminal, talking to it
 * over plain TCP sockets with JSON commands. Discovery scans the phone's Wi-Fi subnet with many
 * threads, asking each responding host for its device list; the chosen host, printer and terminal
 * are then persisted in a devices repository. Every printer operation builds a typed request, runs
 * it on a background task that opens a fresh socket to the stored host, sends one command and
 * waits for one reply. Results are not returned directly: each operation writes an error code and
 * message into inherited fields that callers read after the listener fires.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melnenia.controller.SessionLogger;
import com.melnenia.controller.printer.BasePrinter;
import com.melnenia.controller.printer.devices.lifehub.BlackCashReceiptRequest;
import com.melnenia.controller.printer.devices.lifehub.CashboxActionRequest;
import com.melnenia.controller.printer.devices.lifehub.ConfigRequest;
import com.melnenia.controller.printer.devices.lifehub.ConnectResponse;
import com.melnenia.controller.printer.devices.lifehub.DeviceInfo;
import com.melnenia.controller.printer.devices.lifehub.FiscalPrinterConfig;
import com.melnenia.controller.printer.devices.lifehub.FiscalReceiptRequest;
import com.melnenia.controller.printer.devices.lifehub.LifeHubException;
import com.melnenia.controller.printer.devices.lifehub.LifehubDevicesRepository;
import com.melnenia.controller.printer.devices.lifehub.LifehubInfo;
import com.melnenia.controller.printer.devices.lifehub.LifehubSelectedDevices;
import com.melnenia.controller.printer.devices.lifehub.PreliminaryReceiptRequest;
import com.melnenia.controller.printer.devices.lifehub.PrinterCommandRequest;
import com.melnenia.controller.printer.devices.lifehub.Request;
import com.melnenia.controller.printer.devices.lifehub.Response;
import com.melnenia.controller.printer.devices.lifehub.SlipReceiptRequest;
import com.melnenia.controller.printer.devices.lifehub.TerminalCommandRequest;
import com.melnenia.controller.printer.devices.lifehub.TerminalPurchaseRequest;
import com.melnenia.controller.printer.devices.lifehub.TerminalPurchaseResponse;
import com.melnenia.controller.printer.devices.lifehub.TerminalRefundRequest;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalPosition;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.controller.printer.params.OfdCustomerDetails;
import com.melnenia.entities.PaymentInfo;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.AdditionalReceiptData;
import com.melnenia.models.SocketModels.BlackCashReceiptData;
import com.melnenia.models.SocketModels.CashboxActionData;
import com.melnenia.models.SocketModels.PreliminaryReceiptData;
import com.melnenia.models.SocketModels.Purchase;
import com.melnenia.models.SocketModels.ReceiptData;
import com.melnenia.models.SocketModels.TransactionInfo;
import com.melnenia.utils.asynctasks.BaseWaitingTask;
import com.melnenia.utils.asynctasks.WaitingTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 * Printer driver whose every operation is a single request/reply exchange with the hub; the
 * outcome of the most recent operation lives in the inherited lastPrintResult and
 * lastPrintMessage, where 0 means success.
 */
public class PrinterLifeHub extends BasePrinter {

    /**
     * Persists the selected hub host, printer and terminal; getIPAddress and every request read
     * the host from here, so an empty host means no connection has been chosen.
     */
    private LifehubDevicesRepository devicesRepository = new LifehubDevicesRepository();
    /**
     * Reply of the last purchase or refund that succeeded; it is assigned only when the request
     * returns, so a failed call leaves the earlier value in place.
     */
    private TerminalPurchaseResponse lastTerminalPurchaseResponse;
    /**
     * Background thread for terminal reconciliation started after a Z report; held only so the
     * reference is kept, it is never joined.
     */
    private Thread reconcilliationThread;

    /**
     * Hubs found by the last successful scan, keyed by host address; null until searchHub has
     * found at least one.
     */
    private Map<String, LifehubInfo> lifehubs;
    /**
     * Device list of the currently stored host, filled by getDevices.
     */
    private LifehubInfo foundLifehubInfo;

    /**
     * Negative error codes written into lastPrintResult for local failures: socket or unexpected
     * errors, reply timeouts and an empty scan respectively.
     */
    private static int CONNECT_EXCEPTION_CODE = -234568;
    private static int TIMEOUT_EXCEPTION_CODE = -234567;
    private static int SEARCH_EXCEPTION_CODE = -234566;
    /**
     * Each port serves one role: discovery and device listing, printer commands, and terminal
     * commands.
     */
    private static int LIFEHUB_CONNECT_PORT = 8565;
    private static int LIFEHUB_PRINTER_PORT = 8567;
    private static int LIFEHUB_TERMINAL_PORT = 8569;
    private static String TIMEOUT_EXCEPTION_MSG = "LifeHub не отвечает.";
    private static String CONNECT_EXCEPTION_MSG = "Не удалось подключиться к LifeHub";
    private static String SEARCH_EXCEPTION_MSG = "Не удалось найти LifeHub.";

    /**
     * Injectable constructor; the context is not kept, since every method that needs one receives
     * it as an argument.
     */
    @Inject
    public PrinterLifeHub(Context context) {
    }

    /**
     * Returns the map from the last scan, or null if no scan has succeeded yet.
     */
    public Map<String, LifehubInfo> getFoundLifehubs() {
        return lifehubs;
    }

    /**
     * Returns the result of the last getDevices call, or null before one has finished.
     */
    public LifehubInfo getFoundLifehubDevices() {
        return foundLifehubInfo;
    }

    /**
     * Reads the printer persisted by config; null when config ran without a printer or after
     * disconnect.
     */
    public DeviceInfo getSelectedPrinter(Context context) {
        return devicesRepository.getPrinter(context);
    }

    public DeviceInfo getSelectedTerminal(Context context) {
        return devicesRepository.getTerminal(context);
    }

    /**
     * Asks a freshly connected socket for its devices with a 5 second reply limit; synchronized on
     * this instance, so the scan threads that find a hub query them one at a time.
     */
    private synchronized ConnectResponse connectRequestToSocket(Socket socket) throws Throwable {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());

        // With no payload the request data becomes "{}", and the reply data is parsed into
        // ConnectResponse for the printers and pos lists.
        ConnectResponse connectResponse = request("lifehubGetDevices", null, 5000, Object.class, ConnectResponse.class, out, in, socket.getInetAddress().getHostAddress());
        return connectResponse;
    }

    /**
     * Turns the Wi-Fi address int, which stores the first octet in its lowest byte, into dotted
     * form; for example 0x0A01A8C0 gives 192.168.1.10.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                ((i >> 24) & 0xFF);
    }

    /**
     * Finds the prefix length of the local interface whose IPv4 address equals ip; returns 0 when
     * none matches or interfaces cannot be listed.
     */
    private int getNetmaskPrefix(int ip) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                try {
                    for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses()) {
                        if (interfaceAddress.getAddress() instanceof Inet4Address) { // ignore anything else
                            Inet4Address inet4Address = (Inet4Address) interfaceAddress.getAddress();
                            byte inet4Box[] = inet4Address.getAddress();
                            if (inet4Box != null && inet4Box.length == 4) {
                                // Packs the four octets with the first in the lowest byte, the
                                // same order the Wi-Fi manager uses, so the two ints can be
                                // compared directly.
                                int inet4IP = (inet4Box[0] & 0xFF) + ((inet4Box[1] & 0xFF) << 8) + ((inet4Box[2] & 0xFF) << 16) + ((inet4Box[3] & 0xFF) << 24);
                                if (inet4IP == ip) {
                                    return interfaceAddress.getNetworkPrefixLength();
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                }
            }
        } catch (SocketException e) {
        }
        // Reached when no interface matched; searchHub raises this 0 to the minimum prefix of 22.
        return 0;
    }

    /**
     * Scans the local subnet for hubs and stores every responder in lifehubs; blocks the calling
     * thread until all scan threads end, and throws the search error when nothing answers.
     */
    private void searchHub(Context context) throws LifeHubException {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // IP of the current Wi-Fi connection in low-byte-first order.
        int ip = wm.getConnectionInfo().getIpAddress();
        int maskPrefix = getNetmaskPrefix(ip);

        SessionLogger.logInfo("android maskPrefix: " + maskPrefix);

        // The prefix is clamped to 22..24, so at most four values of the third octet are scanned,
        // which bounds the scan to about 1024 hosts.
        if (maskPrefix < 22) {
            maskPrefix = 22;
        } else {
            if (maskPrefix > 24) {
                maskPrefix = 24;
            }
        }

        // Builds the third-octet mask by clearing its low 32 - prefix - 8 bits: prefix 24 clears
        // none (255), prefix 22 clears two (255 - 1 - 2 = 252).
        int maskThirdNumber = 255;
        int t = 1;
        // Prefix 24 runs zero iterations, prefix 23 one and prefix 22 two.
        for (int i = 0; i < 32 - maskPrefix - 8; i++) {
            maskThirdNumber = maskThirdNumber - t;
            t = t * 2;
        }

        // Holds the first two octets with a trailing dot, for example "192.168."; only the third
        // and fourth octets vary in the scan.
        String hostPrefix = (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." + "";
        int hostThirdNumber = (ip >> 16) & 0xFF;

        // Fixed network part of the third octet; with mask 252 and a third octet of 13 this is 12,
        // so octets 12 through 15 are scanned.
        int constantPartOfHostThirdNumber = maskThirdNumber & hostThirdNumber;
        // Count of third-octet values to scan: mask 252 gives 3 + 1 = 4, mask 255 gives 1.
        int maxVariablePartOfHostThirdNumber = ((~maskThirdNumber) & 0xFF) + 1;

        SessionLogger.logInfo("ip: " + intToIp(ip));
        SessionLogger.logInfo("maskPrefix: " + maskPrefix);
        SessionLogger.logInfo("hostThirdNumber: " + hostThirdNumber);
        SessionLogger.logInfo("maskThirdNumber: " + maskThirdNumber);
        SessionLogger.logInfo("constantPartOfHostThirdNumber: " + constantPartOfHostThirdNumber);
        SessionLogger.logInfo("maxVariablePartOfHostThirdNumber: " + maxVariablePartOfHostThirdNumber);

        // 52 threads each take five last-octet values, covering 0..259; values above 255 are
        // dropped by the break inside the thread.
        final int CHECK_HUB_THREAD_COUNT = 52;
        // Starts with no permits; only the thread that finishes last releases one, so acquire
        // below waits for all 52.
        final Semaphore semaphore = new Semaphore(0);
        final AtomicInteger threadFinishCount = new AtomicInteger(0);
        final Map<String, LifehubInfo> foundLifehubs = new ConcurrentHashMap<>();
        // Every thread shares hostPrefix, the mask values and foundLifehubs, which is concurrent
        // because several threads may insert at once.
        for (int i = 0; i < CHECK_HUB_THREAD_COUNT; i++) {
            final int threadNum = i;
            Runnable connectionRunnable = new Runnable() {

                @Override
                public void run() {
                    // Thread n covers last octets 5n to 5n + 4; thread 51 covers 255 and then
                    // breaks at 256.
                    for (int idx = 0; idx < 5; idx++) {
                        int ipForTest = threadNum * 5 + idx;
                        // Values above 255 are not valid octets, so the thread stops its range
                        // here.
                        if (ipForTest > 255) break;
                        for (int idx2 = 0; idx2 < maxVariablePartOfHostThirdNumber; idx2++) {
                            // Skips the very first and very last address of the scanned block,
                            // last octet 0 in the first third-octet value and 255 in the last one.
                            boolean isNetworkAddress = (ipForTest == 255 && idx2 + 1 == maxVariablePartOfHostThirdNumber);
                            boolean isBroadcastAddress = (ipForTest == 0 && idx2 == 0);
                            if (isNetworkAddress || isBroadcastAddress) {
                                continue;
                            }
                            String host = hostPrefix + (constantPartOfHostThirdNumber + idx2) + "." + ipForTest;
                            // An 800 ms connect limit keeps unreachable hosts from stalling a
                            // thread; with four third octets a thread tries up to 20 hosts.
                            Socket socket = checkSocket(host, LIFEHUB_CONNECT_PORT, 800);
                            if (socket != null) {
                                try {
                                    // A host that accepts the connection but fails the device
                                    // request is logged and left out of the results.
                                    ConnectResponse cr = connectRequestToSocket(socket);
                                    LifehubInfo lifehubInfo = new LifehubInfo(host, cr.printers, cr.pos);
                                    foundLifehubs.put(host, lifehubInfo);
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                } finally {
                                    try {
                                        socket.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // incrementAndGet gives each thread a distinct count, so exactly one thread
                    // sees 52 and releases the semaphore.
                    if (threadFinishCount.incrementAndGet() == CHECK_HUB_THREAD_COUNT) {
                        semaphore.release();
                    }
                }
            };
            Thread thread = new Thread(connectionRunnable);
            thread.start();
        }
        try {
            // Blocks until every scan thread has ended; an interrupt is only printed, and the
            // search continues with whatever was found.
            semaphore.acquire();
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // An empty scan becomes the search error so the caller's task can record it through
        // catchException.
        if (foundLifehubs.isEmpty())
            throw new LifeHubException(SEARCH_EXCEPTION_CODE, SEARCH_EXCEPTION_MSG, "");

        // Replaces the previous scan's results only on success; a failed search leaves the old map
        // intact.
        lifehubs = foundLifehubs;
    }

    /**
     * Returns a connected socket that the caller must close, or null when the connection fails or
     * times out, closing the half-made socket first.
     */
    private Socket checkSocket(String host, int port, int timeout) {
        Socket socket = null;
        try {
            socket = new Socket();
            // The timeout bounds only the TCP connect; any exception, including a bad host name,
            // falls through to the null result.
            socket.connect(new InetSocketAddress(host, port), timeout);
            return socket;
        } catch (Exception e) {
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Stores the chosen host; all later requests connect to it.
     */
    public void selectLifehub(Context context, String host) {
        devicesRepository.setHost(context, host);
    }

    /**
     * Returns the fallback when str is null or empty.
     */
    private String strDefault(String str, String strDefault) {
        if (TextUtils.isEmpty(str)) {
            return strDefault;
        }
        return str;
    }

    /**
     * Saves the terminal choice at once, then pushes a fiscal config to the selected printer and
     * stores that printer only when the hub accepts it.
     */
    public void config(final Context context, final LifehubSelectedDevices lifehubSelectedDevices, BaseWaitingTask.Listener listener, int timeOut, int datSrvTimeOut) {

        // The terminal is stored even when the printer step later fails or is skipped.
        devicesRepository.setTerminal(context, lifehubSelectedDevices.getTerminal());

        // With no printer nothing is sent: the stored printer is cleared, the result marked as
        // success and the listener called directly on the caller's thread.
        if (lifehubSelectedDevices.getPrinter() == null) {
            devicesRepository.setPrinter(context, null);
            lastPrintResult = 0;
            listener.finished();
            return;
        } else {
            // When the printer changes, the old one is cleared first, so a failed config leaves no
            // printer stored rather than a stale one.
            if (!lifehubSelectedDevices.getPrinter().equals(devicesRepository.getPrinter(context))) {
                devicesRepository.setPrinter(context, null);
            }
        }

        // Runs on the printer port through the shared task wrapper, which records connection or
        // hub errors in lastPrintResult.
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                FiscalPrinterConfig fiscalPrinterConfig = new FiscalPrinterConfig();
                // Both administrator names use the operator name, falling back to fixed defaults
                // when it is empty.
                fiscalPrinterConfig.setAdministrator_name(strDefault(getOperatorName(context), "Администратор"));
                fiscalPrinterConfig.setSystem_administrator_name(strDefault(getOperatorName(context), "Системный администратор"));
                fiscalPrinterConfig.setMc_enabled(true);
                fiscalPrinterConfig.setQr_enabled(true);

                ConfigRequest configRequest = new ConfigRequest();
                configRequest.printerInfo = lifehubSelectedDevices.getPrinter();
                configRequest.config = fiscalPrinterConfig;

                // Throws on a non-zero reply code, which skips the save below.
                request("printerConfig", configRequest, 5000, ConfigRequest.class, Object.class, out, in);

                // Reached only after the hub reported success.
                devicesRepository.setPrinter(context, lifehubSelectedDevices.getPrinter());

            }
        });
        WaitingTask.startNewTask(task, listener, timeOut, datSrvTimeOut);
    }

    /**
     * Asks the stored host for its printers and terminals on the discovery port and keeps them in
     * foundLifehubInfo.
     */
    public void getDevices(final Context context, BaseWaitingTask.Listener listener, int timeOut, int datSrvTimeOut) {

        WaitingTask task = createLifeHubTask(context, LIFEHUB_CONNECT_PORT, new PrinterLifeHub.SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                ConnectResponse connectResponse;
                connectResponse = request("lifehubGetDevices", null, 5000, Object.class, ConnectResponse.class, out, in);
                // Records the repository's host alongside the lists so the result matches the
                // connected hub.
                foundLifehubInfo = new LifehubInfo(devicesRepository.getHost(context), connectResponse.printers, connectResponse.pos);
            }
        });
        WaitingTask.startNewTask(task, listener, timeOut, datSrvTimeOut);
    }

    /**
     * Connecting means scanning the subnet; params is ignored, and the found hubs are only listed,
     * not selected, until selectLifehub stores one.
     */
    @Override
    public void connectPrinter(final Context ctx, ConnectionParams params, BaseWaitingTask.Listener listener, int timeOut, int datSrvTimeOut) {
        WaitingTask task = new WaitingTask(ctx) {
            @Override
            public void run() {
                try {
                    lastPrintResult = 0;
                    // Reset first so a successful scan reports 0 even after an earlier failure.
                    searchHub(ctx);
                } catch (LifeHubException e) {
                    catchException(e);
                }
            }
        };
        WaitingTask.startNewTask(task, listener, timeOut, datSrvTimeOut);
    }

    /**
     * Disconnecting only clears stored choices; no socket is kept open between calls, so none is
     * closed here.
     */
    @Override
    public void disconnectPrinter(final Context ctx, BaseWaitingTask.Listener listener, int timeOut, int datSrvTimeOut) {
        WaitingTask task = new WaitingTask(ctx) {
            @Override
            public void run() {
                disconnect(ctx);
            }
        };
        WaitingTask.startNewTask(task, listener, timeOut, datSrvTimeOut);
    }

    /**
     * Clears host, printer and terminal, which makes isDeviceConnected return false.
     */
    private void disconnect(Context context) {
        devicesRepository.setHost(context, null);
        devicesRepository.setPrinter(context, null);
        devicesRepository.setTerminal(context, null);
    }

    /**
     * Sends an X report command with a 20 second reply limit after the inherited access check.
     */
    @Override
    public void printXReport(final Context context, BaseWaitingTask.Listener listener) {
        // When the access check fails the method returns without starting a task.
        if (!checkAccess(context, listener)) return;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                PrinterCommandRequest printerCommandRequest = new PrinterCommandRequest();
                printerCommandRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printXReport", printerCommandRequest, 20000, PrinterCommandRequest.class, Object.class, out, in);
            }
        });
        WaitingTask.startNewTask(task, listener);
    }

    /**
     * Unlike the other printer commands this one skips the access check, and it also starts
     * terminal reconciliation in parallel.
     */
    @Override
    public void printZReport(final Context context, BaseWaitingTask.Listener listener) {
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                PrinterCommandRequest printerCommandRequest = new PrinterCommandRequest();
                printerCommandRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printZReport", printerCommandRequest, 20000, PrinterCommandRequest.class, Object.class, out, in);
            }
        });
        WaitingTask.startNewTask(task, listener);
        // Reconciliation runs on its own thread on the terminal port at the same time as the Z
        // report task, so neither waits for the other and its result never reaches the listener.
        reconcilliationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                terminalReconcilliation(context);
            }
        });
        reconcilliationThread.start();
    }

    /**
     * Opens a fiscal shift on the stored printer with a 10 second reply limit.
     */
    @Override
    public void openSession(final Context context, BaseWaitingTask.Listener listener) {
        if (!checkAccess(context, listener)) return;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                PrinterCommandRequest printerCommandRequest = new PrinterCommandRequest();
                printerCommandRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printerOpenSession", printerCommandRequest, 10000, PrinterCommandRequest.class, Object.class, out, in);
            }
        });
        WaitingTask.startNewTask(task, listener);
    }

    /**
     * Records a cash deposit with amount, receiver and reason on the stored printer.
     */
    @Override
    public void cashIn(final Context context, final double amount, final String receiver, final String reason, BaseWaitingTask.Listener listener) {
        if (!checkAccess(context, listener)) return;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                CashboxActionData cashboxActionData = new CashboxActionData();
                cashboxActionData.setAmount(amount);
                cashboxActionData.setReason(reason);
                cashboxActionData.setReceiver(receiver);

                CashboxActionRequest cashboxActionRequest = new CashboxActionRequest();
                cashboxActionRequest.data = cashboxActionData;
                cashboxActionRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printerCashIn", cashboxActionRequest, 10000, CashboxActionRequest.class, Object.class, out, in);
            }
        });
        WaitingTask.startNewTask(task, listener);
    }

    /**
     * Same payload as cashIn, sent under the cash-out command.
     */
    @Override
    public void cashOut(final Context context, final double amount, final String receiver, final String reason, BaseWaitingTask.Listener listener) {
        if (!checkAccess(context, listener)) return;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                CashboxActionData cashboxActionData = new CashboxActionData();
                cashboxActionData.setAmount(amount);
                cashboxActionData.setReason(reason);
                cashboxActionData.setReceiver(receiver);

                CashboxActionRequest cashboxActionRequest = new CashboxActionRequest();
                cashboxActionRequest.data = cashboxActionData;
                cashboxActionRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printerCashOut", cashboxActionRequest, 10000, CashboxActionRequest.class, Object.class, out, in);
            }
        });
        WaitingTask.startNewTask(task, listener);
    }

    /**
     * Asks the printer to open the cash drawer.
     */
    @Override
    public void openCashbox(final Context context, BaseWaitingTask.Listener listener) {
        if (!checkAccess(context, listener)) return;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                PrinterCommandRequest printerCommandRequest = new PrinterCommandRequest();
                printerCommandRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printerOpenCashbox", printerCommandRequest, 10000, PrinterCommandRequest.class, Object.class, out, in);
            }
        });
        WaitingTask.startNewTask(task, listener);
    }

    /**
     * Prints a non-fiscal pre-check; only the products and clientName reach the hub, while
     * discount, totalPrice and cashFromCustomer are not sent.
     */
    @Override
    public void printPreCheck(final Context context, final List<Product> products, Discount discount, double totalPrice, double cashFromCustomer, String clientName, BaseWaitingTask.Listener listener) {
        if (!checkAccess(context, listener)) return;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                Purchase purchase = new Purchase();
                List<Product> productsForRequest = new ArrayList<>();
                for (Product product : products) {
                    Product productRequest = new Product();
                    productRequest.setName(product.getCheckPositionDescription());
                    // Sends the price of one unit with the quantity as a separate field, so the
                    // hub multiplies them itself.
                    productRequest.setPrice(product.getTotalPriceWithQuantity(1.0));
                    productRequest.setQuantity(product.getQuantity());
                    // Converts each product's discount into an absolute amount, computed against
                    // the product's total price.
                    productRequest.setDiscount(new Discount(DiscountType.AMOUNT, product.getDiscount().calculateDisount(product.getTotalPrice())));
                    productsForRequest.add(productRequest);
                }
                purchase.setProducts(productsForRequest);
                PreliminaryReceiptData preliminaryReceiptData = new PreliminaryReceiptData();
                preliminaryReceiptData.setPurchase(purchase);
                preliminaryReceiptData.setOrderName(clientName);
                PreliminaryReceiptRequest preliminaryReceiptRequest = new PreliminaryReceiptRequest();
                preliminaryReceiptRequest.receiptData = preliminaryReceiptData;
                preliminaryReceiptRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printPreliminaryReceipt", preliminaryReceiptRequest, 10000, PreliminaryReceiptRequest.class, Object.class, out, in);
            }
        });
        WaitingTask.startNewTask(task, listener);
    }

    /**
     * Prints a card slip by copying the payment details into a transaction record.
     */
    @Override
    public void printSlipReceipt(final Context context, final PaymentInfo paymentInfo, final double totalPriceWithDiscount, BaseWaitingTask.Listener listener) {
        if (!checkAccess(context, listener)) return;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.setAid(paymentInfo.getAid());
                transactionInfo.setApproval(paymentInfo.getApproval());
                transactionInfo.setCardHolder(paymentInfo.getCardHolder());
                transactionInfo.setCardLabel(paymentInfo.getCardLabel());
                transactionInfo.setCode(paymentInfo.getCode());
                transactionInfo.setCompanyName(paymentInfo.getCompanyName());
                transactionInfo.setCreated(paymentInfo.getCreated());
                transactionInfo.setInn(paymentInfo.getInn());
                transactionInfo.setPan(paymentInfo.getPan());
                transactionInfo.setPaymentNumber(paymentInfo.getPaymentNumber());
                transactionInfo.setPaymentSystem(paymentInfo.getPaymentSystem());
                transactionInfo.setRrn(paymentInfo.getRrn());
                transactionInfo.setTermId(paymentInfo.getTermId());
                transactionInfo.setTvr(paymentInfo.getTvr());
                // The amount comes from the argument, not from paymentInfo.
                transactionInfo.setAmount(totalPriceWithDiscount);
                transactionInfo.setPinEntered(paymentInfo.isPinEntered());
                transactionInfo.setSignEntered(paymentInfo.isSignEntered());

                SlipReceiptRequest slipReceiptRequest = new SlipReceiptRequest();
                slipReceiptRequest.receiptData = transactionInfo;
                slipReceiptRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printSlipReceipt", slipReceiptRequest, 10000, SlipReceiptRequest.class, Object.class, out, in);
            }
        });
        WaitingTask.startNewTask(task, listener);
    }

    /**
     * Prints a non-fiscal receipt from ready-made data; returns false when access is denied,
     * otherwise the result of starting the task.
     */
    @Override
    public boolean printBlackCashReceipt(final Context context, final BlackCashReceiptData blackCashReceiptData, BaseWaitingTask.Listener listener) {
        if (!checkAccess(context, listener)) return false;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                BlackCashReceiptRequest blackCashReceiptRequest = new BlackCashReceiptRequest();
                blackCashReceiptRequest.receiptData = blackCashReceiptData;
                blackCashReceiptRequest.printerInfo = devicesRepository.getPrinter(context);

                request("printBlackCashReceipt", blackCashReceiptRequest, 20000, BlackCashReceiptRequest.class, Object.class, out, in);
            }
        });
        return WaitingTask.startNewTask(task, listener);
    }

    /**
     * Prints a fiscal sale or refund with a 60 second reply limit, choosing delivery mode and
     * payment split from the receipt.
     */
    @Override
    public boolean printFiscalReceipt(final Context context, final FiscalReceipt receipt, BaseWaitingTask.Listener listener) {
        if (!checkAccess(context, listener)) return false;
        WaitingTask task = createLifeHubTask(context, LIFEHUB_PRINTER_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {

                final OfdCustomerDetails customerDetails = receipt.getCustomerDetails();
                // The contact is null when the receipt has no customer details.
                final String receiver = customerDetails != null ? customerDetails.getEmailOrPhone() : null;

                ReceiptData receiptData = new ReceiptData();
                // A contact containing "@" is treated as an email, anything else as a phone
                // number.
                if (!TextUtils.isEmpty(receiver)) {
                    if (receiver.contains("@")) {
                        receiptData.setEmail(receiver);
                    } else {
                        receiptData.setPhone(receiver);
                    }
                }
                // No contact gives "print"; with a contact, isPrintReceipt chooses "print_email"
                // or "email" only, and customerDetails is non-null here because the contact is not
                // empty.
                receiptData.setMode(TextUtils.isEmpty(receiver) ? "print" : (customerDetails.isPrintReceipt()) ? "print_email" : "email");
                receiptData.setType(receipt.isRefund() ? "refund" : "payment");
                Purchase purchase = new Purchase();
                List<Product> productsForRequest = new ArrayList<>();
                for (FiscalPosition position : receipt.getPositions()) {
                    Product productRequest = new Product();
                    productRequest.setName(position.getName());
                    productRequest.setPrice(position.getPrice());
                    productRequest.setQuantity(position.getQuantity());
                    productRequest.setVat(position.getTax());
                    productRequest.setDiscount(new Discount(DiscountType.AMOUNT, position.getDiscount()));
                    productsForRequest.add(productRequest);
                }
                purchase.setProducts(productsForRequest);
                receiptData.setPurchase(purchase);
                AdditionalReceiptData additionalReceiptData = new AdditionalReceiptData();
                additionalReceiptData.setTax_system(getTaxSystem(context));
                additionalReceiptData.setOperator_name(getOperatorName(context));
                // Exactly one payment field is set: cash, mobile or, for any other method, card.
                if (receipt.getPaymentMethod() == PaymentMethod.CASH) {
                    if (receipt.isRefund()) {
                        additionalReceiptData.setCash_amount(receipt.getAmount() - receipt.getDiscount());
                    } else {
                        // A cash sale sends the amount taken from the customer; below 0.01 no cash
                        // amount is sent.
                        if (receipt.getTaken() >= 0.01) {
                            additionalReceiptData.setCash_amount(receipt.getTaken());
                        }
                    }
                } else if (receipt.getPaymentMethod() == PaymentMethod.MC) {
                    // Non-cash and cash-refund amounts are the total less the discount, for
                    // example 500 - 50 = 450.
                    additionalReceiptData.setMc_amount(receipt.getAmount() - receipt.getDiscount());

                } else {
                    additionalReceiptData.setCard_amount(receipt.getAmount() - receipt.getDiscount());
                }
                receiptData.setData(additionalReceiptData);

                FiscalReceiptRequest fiscalReceiptRequest = new FiscalReceiptRequest();
                fiscalReceiptRequest.receiptData = receiptData;
                fiscalReceiptRequest.printerInfo = devicesRepository.getPrinter(context);

                // The reply data is parsed into Object and discarded; success is shown only by the
                // missing exception.
                request("printFiscalReceipt", fiscalReceiptRequest, 60000, FiscalReceiptRequest.class, Object.class, out, in);
            }
        });
        return WaitingTask.startNewTask(task, listener);
    }

    /**
     * Only checks that a host is stored; no network contact is made.
     */
    @Override
    public boolean isDeviceConnected(Context context) {
        return !TextUtils.isEmpty(getIPAddress(context));
    }

    /**
     * True when the last operation recorded code 0.
     */
    @Override
    public boolean isPrintedOk() {
        return lastPrintResult == 0;
    }

    /**
     * Every printer behind the hub is treated as fiscal.
     */
    @Override
    public boolean isDeviceFiscal(Context context) {
        return true;
    }

    @Override
    public String getIPAddress(Context context) {
        return devicesRepository.getHost(context);
    }

    @Override
    public boolean isAllowCashInOutAdditionalFields() {
        return true;
    }

    @Override
    public boolean isAllowCashInOutOperations() {
        return true;
    }

    @Override
    public boolean isAllowOpenCashboxOperation() {
        return true;
    }

    /**
     * Reads the same field as isPrintedOk, so it reflects whatever operation ran last, printer or
     * terminal.
     */
    public boolean isTerminalOperationSuccess() {
        return lastPrintResult == 0;
    }

    /**
     * Message of the last failure; not cleared on success, only the code is reset.
     */
    public String getTerminalErrorMessage() {
        return lastPrintMessage;
    }

    /**
     * Starts a purchase on a raw thread and returns true at once; the outcome is read through
     * isTerminalOperationSuccess and getPurchaseResponse after the listener fires.
     */
    public boolean terminalPurchase(final Context context, final double price, BaseWaitingTask.Listener listener) {
        startLifeHubThread(context, LIFEHUB_TERMINAL_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                TerminalPurchaseRequest terminalPurchaseRequest = new TerminalPurchaseRequest();
                terminalPurchaseRequest.amount = price;
                terminalPurchaseRequest.device = devicesRepository.getTerminal(context);
                // A 90 second limit leaves time for the customer to interact with the terminal.
                lastTerminalPurchaseResponse = request("posPurchase", terminalPurchaseRequest, 90000, TerminalPurchaseRequest.class, TerminalPurchaseResponse.class, out, in);

            }
        }, listener);
        // Always true, whatever happens on the thread.
        return true;
    }

    /**
     * Refunds the given amount against the original transaction identified by rrn; the reply
     * replaces lastTerminalPurchaseResponse on success.
     */
    public boolean terminalRefund(final Context context, final double price, final String rrn, BaseWaitingTask.Listener listener) {
        startLifeHubThread(context, LIFEHUB_TERMINAL_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                TerminalRefundRequest terminalRefundRequest = new TerminalRefundRequest();
                terminalRefundRequest.amount = price;
                terminalRefundRequest.rrn = rrn;
                terminalRefundRequest.device = devicesRepository.getTerminal(context);
                lastTerminalPurchaseResponse = request("posUniversalRefund", terminalRefundRequest, 90000, TerminalRefundRequest.class, TerminalPurchaseResponse.class, out, in);
            }
        }, listener);
        return true;
    }

    /**
     * Cancels the terminal's last operation; the reply is discarded and only the result code is
     * recorded.
     */
    public boolean terminalCancelLast(final Context context, BaseWaitingTask.Listener listener) {
        startLifeHubThread(context, LIFEHUB_TERMINAL_PORT, new SocketPrintIntf() {
            @Override
            public void action(DataOutputStream out, DataInputStream in) throws Throwable {
                TerminalCommandRequest terminalCommandRequest = new TerminalCommandRequest();
                terminalCommandRequest.device = devicesRepository.getTerminal(context);
                request("posCancelLast", terminalCommandRequest, 30000, TerminalCommandRequest.class, Object.class, out, in);
            }
        }, listener);
        return true;
    }

    /**
     * Runs terminal reconciliation synchronously on the calling thread with its own socket,
     * touching neither lastPrintResult nor any listener.
     */
    private void terminalReconcilliation(Context context) {

        final String host = getIPAddress(context);

        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, LIFEHUB_TERMINAL_PORT), 4000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            TerminalCommandRequest terminalCommandRequest = new TerminalCommandRequest();
            terminalCommandRequest.device = devicesRepository.getTerminal(context);
            // A 90 second reply limit; any failure, including a timeout, is swallowed by the catch
            // below.
            request("posReconciliation", terminalCommandRequest, 90000, TerminalCommandRequest.class, Object.class, out, in);
        } catch (Throwable e) {
            // reconciliation errors are ignored
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the last successful purchase or refund reply, or null if none has succeeded.
     */
    public TerminalPurchaseResponse getPurchaseResponse() {
        return lastTerminalPurchaseResponse;
    }

    /**
     * Wraps one socket exchange in a WaitingTask: connect to the stored host, run intf, map
     * failures to result codes and close the socket in every case.
     */
    private WaitingTask createLifeHubTask(final Context ctx, final int port, final SocketPrintIntf intf) {
        return new WaitingTask(ctx) {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    // Reset first so a success after an earlier failure reports 0.
                    lastPrintResult = 0;

                    final String host = getIPAddress(ctx);

                    socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), 4000);
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    DataInputStream in = new DataInputStream(socket.getInputStream());

                    // LifeHubException carries hub reply codes and the reply timeout; anything
                    // else, including a refused connection or an empty host, becomes the connect
                    // error.
                    if (intf != null) intf.action(out, in);
                } catch (LifeHubException e) {
                    catchException(e);
                } catch (Throwable th) {
                    lastPrintResult = CONNECT_EXCEPTION_CODE;
                    lastPrintMessage = CONNECT_EXCEPTION_MSG;
                } finally {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Same exchange as createLifeHubTask but on a plain thread, used for terminal commands; the
     * listener is always called afterwards on the main thread.
     */
    private void startLifeHubThread(final Context context, final int port, final SocketPrintIntf intf, final BaseWaitingTask.Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    lastPrintResult = 0;
                    final String host = getIPAddress(context);

                    socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), 4000);
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    DataInputStream in = new DataInputStream(socket.getInputStream());

                    if (intf != null) intf.action(out, in);
                } catch (LifeHubException e) {
                    catchException(e);
                } catch (Throwable th) {
                    lastPrintResult = CONNECT_EXCEPTION_CODE;
                    lastPrintMessage = CONNECT_EXCEPTION_MSG;
                } finally {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // Posting to the main looper lets listener code touch the UI; it runs after the
                // socket is closed, whether the call succeeded or failed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.finished();
                    }
                });
            }
        }).start();
    }

    /**
     * Sends one length-prefixed string and polls until reply bytes arrive or timeOut milliseconds
     * pass, then reads one length-prefixed reply.
     */
    private String sendRequest(DataOutputStream out, DataInputStream in, String strForSend, long timeOut) throws Throwable {
        // writeUTF writes a two-byte length followed by modified UTF-8, so a message over 65535
        // encoded bytes throws instead of being sent.
        out.writeUTF(strForSend);
        out.flush();
        long timeStart = new Date().getTime();
        boolean isTimeOut = false;
        // Polls every 100 ms; the timeout is checked only between sleeps, so it may overrun by up
        // to one interval.
        while (in.available() <= 0) {
            if (new Date().getTime() - timeStart > timeOut) {
                isTimeOut = true;
                break;
            }
            Thread.sleep(100);
        }
        if (isTimeOut) {
            throw new LifeHubException(TIMEOUT_EXCEPTION_CODE, TIMEOUT_EXCEPTION_MSG, "");
        }
        // Blocks until the whole reply string has arrived, even though the wait above saw only its
        // first bytes.
        return in.readUTF();
    }

    /**
     * Shorthand for the overload below without a host.
     */
    private <T> T request(String cmd, Object data, long timeOut, Type gsonType, Class<T> cls, DataOutputStream out, DataInputStream in) throws Throwable {
        return request(cmd, data, timeOut, gsonType, cls, out, in, null);
    }

    /**
     * Wraps data in a command envelope, sends it and returns the reply's data parsed as cls,
     * throwing when the hub reports a non-zero code.
     */
    private <T> T request(String cmd, Object data, long timeOut, Type gsonType, Class<T> cls, DataOutputStream out, DataInputStream in, String host) throws Throwable {
        Gson gson = new Gson();
        Request request = new Request();
        request.cmd = cmd;
        request.number = 1;
        // The payload travels as a JSON string nested inside the envelope, "{}" when there is
        // none; gsonType picks the class used for serialization.
        request.data = data == null ? "{}" : gson.toJson(data, gsonType);
        String response = sendRequest(out, in, gson.toJson(request), timeOut);
        Response lifeHubResponce = new Gson().fromJson(response, Response.class);
        // Non-zero codes are hub errors; the message and debug text are carried in the exception
        // for catchException.
        if (lifeHubResponce.code != 0) {
            throw new LifeHubException(lifeHubResponce.code, lifeHubResponce.msg, lifeHubResponce.debug);
        }
        // For Object.class replies the parsed value is ignored by every caller in this class.
        return gson.fromJson(lifeHubResponce.data, cls);
    }

    /**
     * Copies the hub's code and message into the result fields and logs them together with the
     * debug text.
     */
    private void catchException(LifeHubException e) {
        lastPrintResult = e.getCode();
        lastPrintMessage = e.getMessage();
        Log.i("melnenia_debug", "LIFEHUB exception:\n" + lastPrintResult + "\n" + "msg: " + e.getMessage() + "\n" + "debug: " + e.getDebug());
    }

    /**
     * One exchange over an already connected socket; any Throwable it raises is turned into a
     * result code by the runner.
     */
    interface SocketPrintIntf {
        void action(DataOutputStream out, DataInputStream in) throws Throwable;
    }

}
