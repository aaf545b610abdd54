/*
 * Shows a settings screen where the user picks a printer type and a connection type from two
 * spinners, then chooses a device and connects through the shared printerController. updateUI
 * narrows the connection spinner to the options the selected printer supports and switches between
 * the connected and disconnected panels. The Connect button stores both choices, then either opens
 * a device list or connects at once. Bluetooth devices reach the list through a broadcast receiver
 * that is registered only between onStart and onStop, and USB devices come from a scan on a
 * background thread. When a connection or disconnection finishes, the code posts
 * OnPrinterConnectionChangedEvent and starts or stops the scanner; onStop resets the stored type
 * to NO when no device is connected.
 */
package com.melnenia.ui.fragments.register;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.entities.PrinterType;
import com.melnenia.eventbus_events.OnPrinterConnectionChangedEvent;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.BluetoothDeviceAdapter;
import com.melnenia.ui.adapters.LayoutManager.WrapContentGridLayoutManager;
import com.melnenia.ui.adapters.PrinterSettingsAdapter;
import com.melnenia.ui.adapters.USBDeviceAdapter;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;
import com.melnenia.utils.UiHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the device the user tapped in the list until the connect-selected-device button reads it,
 * so selecting and connecting are two separate steps.
 */
public class TFSettingsPrinterConnect extends BaseFragment {

    /**
     * Set in onCreate from BluetoothAdapter.getDefaultAdapter(), which returns null on hardware
     * without Bluetooth; every discovery call checks for null first.
     */
    private BluetoothAdapter bluetoothAdapter;
    private USBDeviceAdapter usbDeviceAdapter;
    private BluetoothDeviceAdapter bluetoothDeviceAdapter;
    private PrinterSettingsAdapter connectionsAdapter;
    private PrinterSettingsAdapter printerAdapter;
    /**
     * Stays null until the user taps a Bluetooth list item; while null,
     * onConnectSelectedDeviceBtnClick returns without connecting for connection type 0.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Filled by onUSBPrinterSelected from a list label; while null, a USB (type 1) connect attempt
     * returns early.
     */
    private USBDevice usbDevice;
    /**
     * A new thread is created each time the USB list opens, and hideSelectUSBDevice interrupts the
     * latest one.
     */
    private Thread usbSearchThread;

    protected Spinner sPrinters;

    protected Spinner sConnections;

    protected LinearLayout llBluetoothPrintersList;

    protected LinearLayout llPrinterConnected;

    protected LinearLayout llPrinterDisconnected;

    protected LinearLayout llConnectType;

    protected RecyclerView rvDevicesList;

    protected Button btnConnect;

    protected View vBtnConnectShadow;

    protected View vHighlight;

    protected LinearLayout llPrinterStatus;

    protected TextView tvConnectedPrinter;

    protected TextView geolocationDisableTextView;

    protected TextView tvPrinterStatus;

    protected ImageView ivPrinterConnectionStatus;


    /**
     * The index of each entry equals the integer connection code stored in printerController: 0
     * Bluetooth, 1 USB, 2 hub, 3 integral.
     */
    Integer[] connectionRes = new Integer[] {
            R.string.f_settings_printer_connect_bluetooth_header,
            R.string.f_settings_printer_connect_usb_header,
            R.string.f_settings_printer_connect_hub_header,
            R.string.f_settings_printer_connect_integral_header
    };

    /**
     * updateUI indexes this array by the printer spinner position, and init's printer-type switch
     * selects positions that match this order.
     */
    Integer[] printersRes = new Integer[] {
            R.string.f_settings_printer_connect_no_printer_header,
            R.string.f_settings_printer_connect_atol_header,
            R.string.f_settings_printer_connect_atol_ofd_header,
            R.string.f_settings_printer_connect_mercury_header,
            R.string.f_settings_printer_connect_winbond_header,
            R.string.f_settings_printer_connect_meshera_header};

    /**
     * Needs the view fields bound and printerController available, because both spinners are
     * filled and selected before the context check.
     */
    public void init() {
        connectionsAdapter = new PrinterSettingsAdapter(context, android.R.layout.simple_spinner_item,
                Arrays.asList(connectionRes));

        sConnections.setAdapter(connectionsAdapter);

        // connection types: 0 - bluetooth, 1 - usb, 2 - hub, 3 - integral
        switch (printerController.getConnectionType()) {
            case 3:
                sConnections.setSelection(3);
                break;
            case 1:
                sConnections.setSelection(1);
                break;
            case 0:
                sConnections.setSelection(0);
                break;
            case 2:
                sConnections.setSelection(2);
                break;
        }

        printerAdapter = new PrinterSettingsAdapter(context, android.R.layout.simple_spinner_item,
                Arrays.asList(printersRes));

        sPrinters.setAdapter(printerAdapter);

        // Several stored variants share one entry; for example, each of the three variants mapped
        // to 1 selects position 1, and NO or an unlisted type selects the no-printer entry at 0.
        switch (printerController.getPrinterType(context)) {
            case MERCURY:
                sPrinters.setSelection(3);
                break;
            case WINBOND:
                sPrinters.setSelection(4);
                break;
            case ATOL:
            case ATOL_RASBERY:
            case ATOL_USB:
                sPrinters.setSelection(1);
                break;
            case ATOL_OFD:
            case ATOL_OFD_USB:
            case ATOL_OFD_RASPBERY:
                sPrinters.setSelection(2);
                break;
            case MESHERA:
                sPrinters.setSelection(5);
                break;
            case NO:
            default:
                sPrinters.setSelection(0);
                break;
        }

        // Any change of printer rebuilds the connection choices and refreshes the connected and
        // disconnected panels.
        sPrinters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateUI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // NO OP
            }
        });

        // Without a context, the touch listener, the USB adapter and the initial UI refresh are
        // all skipped.
        if (context == null) {
            return;
        }

        // Returning true consumes the whole gesture so ACTION_UP arrives here; the press only
        // counts when UiHelper.isInside reports the finger still over the button on release, and
        // ACTION_CANCEL only restores the look.
        btnConnect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        highlightConnectBtn();
                        break;
                    case MotionEvent.ACTION_UP:
                        unhightlightConnectBtn();
                        if (UiHelper.isInside(v, event))
                            onConnectBtnClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        unhightlightConnectBtn();
                        break;
                }
                return true;
            }
        });

        // Starts empty and gets rows from startDiscovery after the USB list is opened.
        usbDeviceAdapter = new USBDeviceAdapter(context, new ArrayList<String>(), new USBDeviceAdapter.USBDeviceAdapterIntf() {
            @Override
            public void onItemClicked(String devInfo) {
                onUSBPrinterSelected(devInfo);
            }
        });

        rvDevicesList.setHasFixedSize(true);
        // The same two-column grid holds whichever adapter is swapped in, Bluetooth or USB.
        rvDevicesList.setLayoutManager(new WrapContentGridLayoutManager(context, 2));

        updateConnectedPrinterHeader();
        updateUI();
        // Hides the device-list overlay at startup and cancels any Bluetooth discovery still
        // running.
        hideSelectBluetoothDevice();
    }

    private void updateUI() {
        // getSelectedItemPosition returns -1 when nothing is selected, so printerId falls back to
        // 0, the no-printer entry.
        int printerId = 0;
        if (sPrinters.getSelectedItemPosition() >= 0) {
            printerId = sPrinters.getSelectedItemPosition();
        }

        ArrayList<Integer> resources = new ArrayList<>();

        // Maps the printer to its allowed connections by resource id; for example, position 3
        // yields only Bluetooth, and position 5 yields only the integral option.
        switch (printersRes[printerId]) {
            case R.string.f_settings_printer_connect_atol_header:
                resources.add(connectionRes[0]);
                resources.add(connectionRes[1]);
                resources.add(connectionRes[2]);
                break;
            case R.string.f_settings_printer_connect_atol_ofd_header:
                resources.add(connectionRes[0]);
                resources.add(connectionRes[1]);
                resources.add(connectionRes[2]);
                break;
            case R.string.f_settings_printer_connect_mercury_header:
                resources.add(connectionRes[0]);
                break;
            case R.string.f_settings_printer_connect_winbond_header:
                resources.add(connectionRes[0]);
                break;
            case R.string.f_settings_printer_connect_meshera_header:
                resources.add(connectionRes[3]);
                break;
            // Covers the no-printer entry: it resets the stored type to NO and notifies
            // subscribers, and it leaves resources empty so the connection row is hidden.
            default:
                printerController.setPrinterType(context, PrinterType.NO);
                EventBus.getDefault().post(new OnPrinterConnectionChangedEvent());
                break;
        }

        llConnectType.setVisibility(resources.size() > 0 ? View.VISIBLE : View.GONE);

        // The adapter is replaced only when there are choices; otherwise its old contents stay,
        // but hidden.
        if (resources.size() > 0) {
            connectionsAdapter.update(resources);
        }

        updateOnConnectionChanged();
    }

    /**
     * The connected panel shows only when a printer object exists and reports its device as
     * connected; a null printer counts as disconnected.
     */
    private void updateOnConnectionChanged() {
        if (printerController.getPrinter() != null && printerController.getPrinter().isDeviceConnected(context)) {
            llPrinterDisconnected.setVisibility(View.GONE);
            llPrinterConnected.setVisibility(View.VISIBLE);
        } else {
            llPrinterDisconnected.setVisibility(View.VISIBLE);
            llPrinterConnected.setVisibility(View.GONE);
        }
    }


    /**
     * The connection is read by adapter item, not position, because updateUI filters the list; for
     * a printer offering only Bluetooth, position 0 is Bluetooth and is stored as code 0.
     */
    public void onConnectBtnClick() {
        if (sConnections.getSelectedItemPosition() >= 0) {
            switch (connectionsAdapter.getItem(sConnections.getSelectedItemPosition())) {
                case R.string.f_settings_printer_connect_hub_header:
                    printerController.setConnectionType(context, 2);
                    break;
                case R.string.f_settings_printer_connect_bluetooth_header:
                    printerController.setConnectionType(context, 0);
                    break;
                case R.string.f_settings_printer_connect_usb_header:
                    printerController.setConnectionType(context, 1);
                    break;
                case R.string.f_settings_printer_connect_integral_header:
                    printerController.setConnectionType(context, 3);
            }
        } else {
            // With no connection selected, the integral code 3 is stored.
            printerController.setConnectionType(context, 3);
        }
        if (sPrinters.getSelectedItemPosition() >= 0) {
            // The printer adapter is never filtered, so its items keep the order of printersRes;
            // each entry stores the base variant of its type.
            switch (printerAdapter.getItem(sPrinters.getSelectedItemPosition())) {
                case R.string.f_settings_printer_connect_atol_header:

                    printerController.setPrinterType(context, PrinterType.ATOL);
                    break;
                case R.string.f_settings_printer_connect_atol_ofd_header:

                    printerController.setPrinterType(context, PrinterType.ATOL_OFD);
                    break;
                case R.string.f_settings_printer_connect_mercury_header:

                    printerController.setPrinterType(context, PrinterType.MERCURY);
                    break;
                case R.string.f_settings_printer_connect_winbond_header:

                    printerController.setPrinterType(context, PrinterType.WINBOND);
                    break;
                case R.string.f_settings_printer_connect_meshera_header:
                    printerController.setPrinterType(context, PrinterType.MESHERA);
                    break;
                default:
                    printerController.setPrinterType(context, PrinterType.NO);
                    // Returns before showSelectDevice, so choosing no printer never opens a device
                    // list.
                    return;
            }

            // showSelectDevice reads the connection code stored just above.
            showSelectDevice();
        } else {
            printerController.setPrinterType(context, PrinterType.NO);
        }
    }


    /**
     * Builds the connection map: Bluetooth puts keys name and address, USB puts name, vid and pid,
     * and hub and integral send an empty map.
     */
    public void onConnectSelectedDeviceBtnClick() {
        Map<String, String> devInfo = new HashMap<>();

        switch (printerController.getConnectionType()) {
            case 0:
                if (bluetoothDevice == null) {
                    return;
                }
                devInfo.put("name", bluetoothDevice.getName());
                devInfo.put("address", bluetoothDevice.getAddress());
                break;
            case 1:
                if (usbDevice == null) {
                    return;
                }

                // Values come from the parsed list label; for example, label "USB\n1A2B:0C3D"
                // gives name "USB", vid "1A2B" and pid "0C3D", all as hex strings.
                devInfo.put("name", usbDevice.name);
                devInfo.put("vid", usbDevice.vid);
                devInfo.put("pid", usbDevice.pid);
                break;

            case 2:
            case 3:

                break;
        }
        connect(printerController.getConnectionType(), devInfo);
    }

    /**
     * Codes 2 and 3 need no device choice, so they connect straight away with an empty map.
     */
    private void showSelectDevice() {
        switch (printerController.getConnectionType()) {

            case 0:
                showSelectBluetoothDevice();
                break;
            case 1:
                showSelectUSBDevice();
                break;
            case 2:
            case 3:
                onConnectSelectedDeviceBtnClick();
                break;

        }
    }

    /**
     * When the wait dialog's task finishes, the code refreshes the status overlay and panels,
     * posts the change event and tries to start the scanner, whatever the outcome of the
     * connection.
     */
    private void connect(int connectionType, Map<String, String> devInfo) {
        ConnectionParams connParams = new ConnectionParams(connectionType, devInfo);
        printerController.getPrinter().connectPrinter(context, connParams, new BaseWaitingTask.Listener() {
            @Override
            public void finished() {
                showPrinterStatus();
                updateUI();
                EventBus.getDefault().post(new OnPrinterConnectionChangedEvent());
                scannerController.tryStartScanner(context);
            }
        }, R.string.printer_wait_dialog_header, R.string.printer_connection_wait_dialog_message);
    }

    /**
     * Reuses the Bluetooth list container for USB devices: it starts a new scan thread and swaps
     * in the USB adapter.
     */
    private void showSelectUSBDevice() {
        vHighlight.setVisibility(View.VISIBLE);
        llBluetoothPrintersList.setVisibility(View.VISIBLE);
        initUSBSettings();
    }

    public void onCancelSelectDeviceBtnClick() {
        hideSelectDevice();
    }

    /**
     * Only codes 0 and 1 open a list, so other codes have nothing to hide.
     */
    private void hideSelectDevice() {
        switch (printerController.getConnectionType()) {

            case 0:
                hideSelectBluetoothDevice();
                break;
            case 1:
                hideSelectUSBDevice();
                break;
        }
    }

    public void onPrinterStatusOkBtnClick() {
        hidePrinterStatus();
    }

    /**
     * After disconnecting, the stored type is reset to NO before updateUI runs, and the scanner is
     * stopped.
     */
    public void onDisconnectPrinterBtnClick() {
        printerController.getPrinter().disconnectPrinter(context, new BaseWaitingTask.Listener() {
            @Override
            public void finished() {
                printerController.setPrinterType(context, PrinterType.NO);
                updateUI();
                EventBus.getDefault().post(new OnPrinterConnectionChangedEvent());
                scannerController.stopScanner();
            }
        }, R.string.printer_wait_dialog_header, R.string.printer_disconnection_wait_dialog_message);

    }

    /**
     * Builds the label from the stored printer type; the two network variants append the printer's
     * IP address, and any type not listed, including NO, leaves the label empty.
     */
    private void updateConnectedPrinterHeader() {
        String connectedPrinterText = "";

        switch (printerController.getPrinterType(context)) {
            case MERCURY:
                connectedPrinterText = "Меркурий";
                break;
            case WINBOND:
                connectedPrinterText = "Winbond";
                break;
            case ATOL_RASBERY:
                connectedPrinterText = "Атол (" + printerController.getPrinter().getIPAddress(context) + ")";
                break;
            case ATOL_USB:
            case ATOL:
                connectedPrinterText = "Атол";
                break;
            case ATOL_OFD_USB:
            case ATOL_OFD:
                connectedPrinterText = "Атол Ф";
                break;
            case ATOL_OFD_RASPBERY:
                connectedPrinterText = "Атол Ф (" + printerController.getPrinter().getIPAddress(context) + ")";
                break;
            case MESHERA:
                connectedPrinterText = "НЕВА";
                break;
        }

        // AccessUpdaterService is started only while the device reports connected, each time this
        // header is refreshed.
        if (printerController.getPrinter().isDeviceConnected(context)) {
            context.startService(new Intent(context, AccessUpdaterService.class));
        }
        tvConnectedPrinter.setText(connectedPrinterText);
        // The status text and icon repeat the connection check, so both reflect the state at the
        // moment of refresh.
        tvPrinterStatus.setText(String.format(Locale.getDefault(), "Принтер %s %s", connectedPrinterText, printerController.getPrinter().isDeviceConnected(context) ? "подключен" : "не подключен"));
        ivPrinterConnectionStatus.setImageDrawable(ResourseUtils.getDrawable(context, printerController.getPrinter().isDeviceConnected(context) ? R.drawable.ic_success : R.drawable.ic_error));
    }

    /**
     * Both highlight methods set the same background; only the shadow's visibility changes, giving
     * a pressed look while it is hidden.
     */
    private void unhightlightConnectBtn() {
        btnConnect.setBackgroundColor(ResourseUtils.getColor(context, R.color.blue_dark));
        vBtnConnectShadow.setVisibility(View.VISIBLE);
    }

    private void highlightConnectBtn() {
        btnConnect.setBackgroundColor(ResourseUtils.getColor(context, R.color.blue_dark));
        vBtnConnectShadow.setVisibility(View.INVISIBLE);
    }

    private void showSelectBluetoothDevice() {
        vHighlight.setVisibility(View.VISIBLE);
        llBluetoothPrintersList.setVisibility(View.VISIBLE);

        // The notice is reset first so it does not linger; on Android 10 and later it reappears
        // only when location services are off.
        geolocationDisableTextView.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
                    geolocationDisableTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        initBluetoothSettings();
        if (bluetoothAdapter != null) {
            // Found devices arrive as ACTION_FOUND broadcasts in selectPrinterReceiver, so the
            // list fills only while the receiver is registered.
            bluetoothAdapter.startDiscovery();
        }
    }

    private void hideSelectBluetoothDevice() {
        vHighlight.setVisibility(View.GONE);
        llBluetoothPrintersList.setVisibility(View.GONE);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    private void hideSelectUSBDevice() {
        vHighlight.setVisibility(View.GONE);
        llBluetoothPrintersList.setVisibility(View.GONE);
        if (usbSearchThread != null) {
            usbSearchThread.interrupt();
        }
    }

    /**
     * The Bluetooth adapter objects are made once per fragment, so the device list keeps the
     * devices found across repeated openings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        bluetoothDeviceAdapter = new BluetoothDeviceAdapter(context, new ArrayList<BluetoothDevice>(), new BluetoothDeviceAdapter.BluetoothDeviceAdapterIntf() {
            @Override
            public void onItemClicked(BluetoothDevice device) {
                onPrinterSelected(device);
            }
        });
    }

    private void initBluetoothSettings() {
        rvDevicesList.setAdapter(bluetoothDeviceAdapter);
    }

    /**
     * startDiscovery runs on the new thread, so usbDeviceAdapter.updateDevices is called off the
     * main thread.
     */
    private void initUSBSettings() {
        usbSearchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                startDiscovery();
            }
        });
        usbSearchThread.start();

        rvDevicesList.setAdapter(usbDeviceAdapter);
    }

    /**
     * Lists only attached devices this app already has permission for, labelled "USB" plus a
     * four-digit hex pair; for example, vendor 6699 and product 3133 become "1A2B:0C3D".
     */
    public void startDiscovery() {

        for (Map.Entry<String, UsbDevice> deviceEntry : ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList().entrySet()) {
            if (((UsbManager) context.getSystemService(Context.USB_SERVICE)).hasPermission(deviceEntry.getValue())) {
                usbDeviceAdapter.updateDevices(String.format("%s\n%04X:%04X", "USB", deviceEntry.getValue().getVendorId(), deviceEntry.getValue().getProductId()));
            }
        }
    }

    private void onPrinterSelected(BluetoothDevice device) {
        bluetoothDevice = device;
    }

    /**
     * Splits the label at the newline and then at the colon, so it expects exactly the format
     * written by startDiscovery.
     */
    private void onUSBPrinterSelected(String devInfo) {
        String[] info = devInfo.split("\n");
        usbDevice = new USBDevice(info[0], info[1].split(":")[0], info[1].split(":")[1]);
    }

    /**
     * Closing the status overlay also reruns updateUI so the panels match the current connection.
     */
    private void hidePrinterStatus() {
        llPrinterStatus.setVisibility(View.GONE);
        vHighlight.setVisibility(View.GONE);
        updateUI();
    }

    /**
     * The status overlay takes the place of the device list and the disconnected panel, and the
     * dim highlight stays visible behind it.
     */
    private void showPrinterStatus() {
        updateConnectedPrinterHeader();
        llPrinterStatus.setVisibility(View.VISIBLE);
        llPrinterDisconnected.setVisibility(View.GONE);
        vHighlight.setVisibility(View.VISIBLE);
        llBluetoothPrintersList.setVisibility(View.GONE);
    }

    // receiver
    private BroadcastReceiver selectPrinterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_FOUND is handled; each non-null device from the intent is passed to the
            // Bluetooth adapter.
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    bluetoothDeviceAdapter.updateDevices(device);
                }
            }
        }
    };

    /**
     * Registering here lets discovery results reach the list while the fragment is started.
     */
    @Override public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(selectPrinterReceiver, filter);
    }

    /**
     * Cancels discovery and unregisters the receiver; if no device is connected, the stored type
     * goes back to NO so a half-finished choice is not kept.
     */
    @Override public void onStop(){
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }

        if (selectPrinterReceiver != null) {
            context.unregisterReceiver(selectPrinterReceiver);
        }

        if (!printerController.getPrinter().isDeviceConnected(context)) {
            printerController.setPrinterType(context, PrinterType.NO);
        }
        super.onStop();
    }


    /**
     * An inner class holding the parsed USB selection, with vid and pid kept as hex strings, not
     * numbers.
     */
    class USBDevice {
        public String name;
        public String vid;
        public String pid;

        public USBDevice(String name, String vid, String pid) {
            this.name = name;
            this.vid = vid;
            this.pid = pid;
        }
    }

}
