/*
 * Lets the user choose a printer model and how it connects, stores both choices, connects or
 * disconnects the printer and reflects the result. init() fills two spinners from resource-id
 * arrays and selects the stored printer and connection type. Changing the printer spinner runs
 * updateUI, which narrows the connection list to the types that model supports and shows the
 * connected or disconnected panel. The connect button stores the spinner choices, then opens a
 * Bluetooth or USB picker or connects at once for hub and integral types. After connecting or
 * disconnecting, the screen refreshes if its views still exist, an OnPrinterConnectionChangedEvent
 * is posted and the scanner is started or stopped.
 */
package com.melnenia.ui.fragments;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.entities.PrinterType;
import com.melnenia.eventbus_events.OnPrinterConnectionChangedEvent;
import com.melnenia.models.USBDevice;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.PrinterSettingsAdapter;
import com.melnenia.ui.dialog.SelectBluetoothDevicesDialog;
import com.melnenia.ui.dialog.SelectBluetoothDevicesDialog_;
import com.melnenia.ui.dialog.SelectUsbDevicesDialog;
import com.melnenia.ui.dialog.SelectUsbDevicesDialog_;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FPrinterSettings extends BaseFragment
{
    protected TextView tvConnectedPrinter;
    protected TextView tvPrinterStatus;
    protected ImageView ivPrinterConnectionStatus;
    protected Spinner sConnections;
    protected Spinner sPrinters;
    protected LinearLayout llBluetoothPrintersList;
    protected LinearLayout llConnectType;
    protected LinearLayout llPrinterConnected;
    protected LinearLayout llPrinterDisconnected;
    protected LinearLayout llPrinterStatus;
    protected View vHighlight;

    /**
     * Printer spinner entries. Positions 0 to 5 are the indices init() passes to
     * sPrinters.setSelection, so new entries must keep that order in step.
     */
    Integer[] printersRes = new Integer[]
            {
                R.string.f_settings_printer_connect_no_printer_header,
                R.string.f_settings_printer_connect_atol_header,
                R.string.f_settings_printer_connect_mercury_header,
                R.string.f_settings_printer_connect_atol_ofd_header,
                R.string.f_settings_printer_connect_winbond_header,
                R.string.f_settings_printer_connect_meshera_header,
            };

    /**
     * Connection spinner entries in type-code order 0 to 3 (bluetooth, USB, hub, integral); init()
     * relies on that order when it selects by code.
     */
    Integer[] connectionRes = new Integer[]
            {
                    R.string.f_settings_printer_connect_bluetooth_header,
                    R.string.f_settings_printer_connect_usb_header,
                    R.string.f_settings_printer_connect_hub_header,
                    R.string.f_settings_printer_connect_integral_header
            };


    /**
     * Both adapters hold string resource ids. Spinner positions are turned back into types through
     * these ids, not through the positions.
     */
    private PrinterSettingsAdapter printerAdapter;
    private PrinterSettingsAdapter connectionsAdapter;
    /**
     * Device last picked in the Bluetooth dialog; a connection of type 0 needs it.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Device last picked in the USB dialog; a connection of type 1 needs it.
     */
    private USBDevice usbDevice;

    /**
     * Overridable source of the printer list; updateUI and init read it through this method, not
     * through the field.
     */
    protected Integer[] getPrintersRes() {
        return printersRes;
    }


    /**
     * Stores the spinner choices first, because showSelectDevice branches on the connection type
     * it has just written.
     */
    public void onConnectBtnClick()
    {
        updateSelectedPrinter();
        showSelectDevice();
    }


    // Connection types: 0 - bluetooth, 1 - USB, 2 - hub, 3 - integral
    private void updateSelectedPrinter() {
        // A position of -1 means nothing is selected, and the code then falls back to type 0. The
        // resource id is matched instead of the position because updateUI may have reduced the
        // list: for an ATOL OFD on a phone the list is [bluetooth, hub], so position 1 still maps
        // to code 2. An id outside these four cases leaves the stored type unchanged.
        if (sConnections.getSelectedItemPosition() >= 0)
        {
            switch (connectionsAdapter.getItem(sConnections.getSelectedItemPosition()))
            {
                case R.string.f_settings_printer_connect_bluetooth_header:
                    printerController.setConnectionType(context, 0);
                    break;
                case R.string.f_settings_printer_connect_usb_header:
                    printerController.setConnectionType(context, 1);
                    break;
                case R.string.f_settings_printer_connect_hub_header:
                    printerController.setConnectionType(context, 2);
                    break;
                case R.string.f_settings_printer_connect_integral_header:
                    printerController.setConnectionType(context, 3);
                    break;
            }
        } else
        {
            printerController.setConnectionType(context, 0);
        }

        if (sPrinters.getSelectedItemPosition() >= 0)
        {
            switch (printerAdapter.getItem(sPrinters.getSelectedItemPosition()))
            {
                case R.string.f_settings_printer_connect_atol_header:
                    printerController.setPrinterType(context, PrinterType.ATOL);
                    break;
                case R.string.f_settings_printer_connect_mercury_header:
                    printerController.setPrinterType(context, PrinterType.MERCURY);
                    break;

                case R.string.f_settings_printer_connect_atol_ofd_header:
                    printerController.setPrinterType(context, PrinterType.ATOL_OFD);
                    break;

                case R.string.f_settings_printer_connect_winbond_header:
                    printerController.setPrinterType(context, PrinterType.WINBOND);
                    break;

                case R.string.f_settings_printer_connect_meshera_header:
                    printerController.setPrinterType(context, PrinterType.MESHERA);
                    break;

                // The no-printer entry and any unknown id both store PrinterType.NO.
                default:
                    printerController.setPrinterType(context, PrinterType.NO);
                    break;
            }
        } else
        {
            printerController.setPrinterType(context, PrinterType.NO);
        }
    }


    public void onConnectSelectedDeviceBtnClick()
    {
        // Stays empty for hub and integral types, which connect with no device properties.
        Map<String, String> deviceProps = new HashMap<String, String>();

        switch (printerController.getConnectionType())
        {
            case 0:
                // Without a picked Bluetooth device nothing happens and no connection is
                // attempted.
                if (bluetoothDevice == null)
                {
                    return;
                }

                deviceProps.put("name", bluetoothDevice.getName());
                deviceProps.put("address", bluetoothDevice.getAddress());

                break;

            case 1:
                // Same rule for USB: without a picked device the method returns silently.
                if (usbDevice == null)
                {
                    return;
                }

                deviceProps.put("name", usbDevice.name);
                deviceProps.put("vid", usbDevice.vid);
                deviceProps.put("pid", usbDevice.pid);

                break;
        }

        // The type is read again from the controller, so it is whatever updateSelectedPrinter
        // stored last.
        connect(printerController.getConnectionType(), deviceProps);
    }

    public void showSelectDevice()
    {
        switch (printerController.getConnectionType())
        {
            case 0:
                showSelectBluetoothDeviceDialog();
                break;

            case 1:
                showSelectUSBDevice();
                break;

            // Hub and integral connections need no device choice, so they connect straight away.
            case 2:
            case 3:
                onConnectSelectedDeviceBtnClick();
                break;
        }
    }

    private void connect(int connectionType, Map<String, String> deviceProperties)
    {
        ConnectionParams connectionParams = new ConnectionParams(connectionType, deviceProperties);

        printerController.getPrinter().connectPrinter(context, connectionParams, new BaseWaitingTask.Listener()
        {
            @Override
            public void finished()
            {
                // The task can finish after the fragment's views are gone; a null
                // tvConnectedPrinter skips the screen refresh, but the event and the scanner start
                // still run.
                if (tvConnectedPrinter != null)
                {
                    showPrinterStatus();
                    updateUI();
                }

                EventBus.getDefault().post(new OnPrinterConnectionChangedEvent());
                scannerController.tryStartScanner(context);
            }
        }, R.string.printer_wait_dialog_header, R.string.printer_connection_wait_dialog_message);
    }

    /**
     * Only forwards to the USB dialog.
     */
    private void showSelectUSBDevice()
    {
        showSelectUSBDeviceDialog();
    }

    /**
     * Picking a device in the dialog stores it and connects at once, so no further button press is
     * needed.
     */
    private void showSelectUSBDeviceDialog()
    {
        SelectUsbDevicesDialog selectUSBDevicesDialog = SelectUsbDevicesDialog_.builder().build();
        selectUSBDevicesDialog.setIntf(new SelectUsbDevicesDialog.SelectUSBDevicesDialogIntf()
        {
            @Override
            public void onSelectDevice(USBDevice usbDevice)
            {
                FPrinterSettings.this.usbDevice = usbDevice;
                onConnectSelectedDeviceBtnClick();
            }
        });
        selectUSBDevicesDialog.show(getFragmentManager(), "SelectUsbDevicesDialog");
    }


    public void onCancelSelectDeviceBtnClick()
    {
        hideSelectDevice();
    }

    /**
     * Hub and integral types have no picker to hide, so codes 2 and 3 do nothing here.
     */
    private void hideSelectDevice()
    {
        switch (printerController.getConnectionType())
        {
            case 0:
                hideSelectBluetoothDevice();
                break;

            case 1:
                hideSelectUSBDevice();
                break;
        }
    }


    public void onPrinterStatusOkBtnClick()
    {
        hidePrinterStatus();
    }

    public void onDisconnectPrinterBtnClick()
    {
        // When disconnection finishes, the stored type is reset to NO before updateUI runs, so the
        // screen and listeners of the posted event see no printer.
        printerController.getPrinter().disconnectPrinter(context, new BaseWaitingTask.Listener()
        {
            @Override
            public void finished()
            {
                printerController.setPrinterType(context, PrinterType.NO);
                if (tvConnectedPrinter != null)
                {
                    updateUI();
                }
                EventBus.getDefault().post(new OnPrinterConnectionChangedEvent());
                scannerController.stopScanner();
            }
        }, R.string.printer_wait_dialog_header, R.string.printer_disconnection_wait_dialog_message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Injection runs after the base fragment's onCreate and uses its context.
        DaggerUtils.injectDependencies(context, this);
    }


    private void updateUI()
    {
        // Falls back to the first entry when nothing is selected. The length check also resets to
        // 0 if the selected position lies beyond the printer list returned by getPrintersRes.
        int index = sPrinters.getSelectedItemPosition() >= 0 ? sPrinters.getSelectedItemPosition() : 0;

        ArrayList<Integer> connectList = new ArrayList<>();

        if (index >= getPrintersRes().length)
        {
            index = 0;
        }

        switch (getPrintersRes()[index])
        {
            case R.string.f_settings_printer_connect_atol_ofd_header:
                connectList.add(connectionRes[0]);
                // USB is offered for ATOL OFD only on tablets, so a phone lists [bluetooth, hub].
                if (((BaseFragmentActivity) context).isTablet())
                {
                    connectList.add(connectionRes[1]);
                }
                connectList.add(connectionRes[2]);
                break;
            case R.string.f_settings_printer_connect_atol_header:
                connectList.add(connectionRes[0]);
                connectList.add(connectionRes[1]);
                connectList.add(connectionRes[2]);
                break;
            case R.string.f_settings_printer_connect_mercury_header:
            case R.string.f_settings_printer_connect_winbond_header:
                connectList.add(connectionRes[0]);
                break;
            case R.string.f_settings_printer_connect_meshera_header:
                connectList.add(connectionRes[3]);
                break;
            // Choosing no printer clears the stored type and posts the change event, and with an
            // empty list the connection-type row is hidden.
            default:
                printerController.setPrinterType(context, PrinterType.NO);
                EventBus.getDefault().post(new OnPrinterConnectionChangedEvent());
                break;
        }

        llConnectType.setVisibility(connectList.size() > 0 ? View.VISIBLE : View.GONE);

        // With an empty list the adapter keeps its previous items, because only the row is hidden.
        if (connectList.size() > 0)
            connectionsAdapter.update(connectList);

        updateOnConnectionChanged();
    }

    private void updateOnConnectionChanged()
    {

        // A missing printer object counts as disconnected.
        if (printerController.getPrinter() == null || !printerController.getPrinter().isDeviceConnected(context))
        {
            llPrinterDisconnected.setVisibility(View.VISIBLE);
            llPrinterConnected.setVisibility(View.GONE);
        } else
        {
            llPrinterDisconnected.setVisibility(View.GONE);
            llPrinterConnected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early without a context. It builds both adapters and selects the stored values.
     * While the connection adapter holds the full list, position equals the type code.
     */
    public void init()
    {
        if (context == null)
        {
            return;
        }

        connectionsAdapter = new PrinterSettingsAdapter(context, android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(connectionRes)));
        sConnections.setAdapter(connectionsAdapter);
        switch (printerController.getConnectionType())
        {
            case 0:
                sConnections.setSelection(0);
                break;

            case 1:
                sConnections.setSelection(1);
                break;

            case 2:
                sConnections.setSelection(2);
                break;
            case 3:
                sConnections.setSelection(3);
                break;
        }

        printerAdapter = new PrinterSettingsAdapter(context, android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(getPrintersRes())));
        sPrinters.setAdapter(printerAdapter);

        // Several stored variants share one spinner entry: all ATOL kinds select position 1 and
        // all ATOL OFD kinds select position 3.
        switch (printerController.getPrinterType(context))
        {
            case ATOL:
            case ATOL_RASBERY:
            case ATOL_USB:
                sPrinters.setSelection(1);
                break;
            case MERCURY:
                sPrinters.setSelection(2);
                break;
            case ATOL_OFD_USB:
            case ATOL_OFD_RASPBERY:
            case ATOL_OFD:
                sPrinters.setSelection(3);
                break;
            case WINBOND:
                sPrinters.setSelection(4);
                break;
            case MESHERA:
                sPrinters.setSelection(5);
                break;
            default:
                sPrinters.setSelection(0);
                break;
        }


        // Each change of printer rebuilds the allowed connection list.
        sPrinters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                updateUI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        updateConnectedPrinterHeader();
        updateUI();
        hideSelectBluetoothDevice();
    }

    /**
     * Builds a display name from the stored printer type; the Raspberry variants add the printer's
     * IP address in parentheses, and types not listed leave the name empty.
     */
    private void updateConnectedPrinterHeader()
    {
        String printerDescr = "";
        switch (printerController.getPrinterType(context))
        {
            case ATOL_RASBERY:
                printerDescr = "Атол" + " (" + printerController.getPrinter().getIPAddress(context) + ")";
                break;
            case ATOL:
            case ATOL_USB:
                printerDescr = "Атол";
                break;
            case ATOL_OFD_USB:
            case ATOL_OFD:
                printerDescr = "Атол Ф";
                break;
            case ATOL_OFD_RASPBERY:
                printerDescr = "Атол Ф" + " (" + printerController.getPrinter().getIPAddress(context) + ")";
                break;
            case MERCURY:
                printerDescr = "Меркурий";
                break;
            case WINBOND:
                printerDescr = "Winbond";
                break;
            case MESHERA:
                printerDescr = "НЕВА";
                break;

        }
        // The access updater service is started only while the printer reports a connected device.
        if (printerController.getPrinter().isDeviceConnected(context))
        {
            context.startService(new Intent(context, AccessUpdaterService.class));
        }
        tvConnectedPrinter.setText(printerDescr);
        // The status line combines the display name with a connected or not-connected phrase, and
        // the icon below follows the same check.
        tvPrinterStatus.setText(String.format(Locale.getDefault(), "Принтер %s %s", printerDescr, printerController.getPrinter().isDeviceConnected(context) ? "подключен" : "не подключен"));
        ivPrinterConnectionStatus.setImageDrawable(ResourseUtils.getDrawable(context, printerController.getPrinter().isDeviceConnected(context) ? R.drawable.ic_success : R.drawable.ic_error));
    }


    /**
     * Works like the USB dialog: the picked device is stored and a connection starts at once.
     */
    private void showSelectBluetoothDeviceDialog()
    {
        SelectBluetoothDevicesDialog selectBluetoothDevicesDialog = SelectBluetoothDevicesDialog_.builder().build();
        selectBluetoothDevicesDialog.setIntf(new SelectBluetoothDevicesDialog.SelectBluetoothDevicesDialogIntf()
        {
            @Override
            public void onSelectDevice(BluetoothDevice bluetoothDevice)
            {
                FPrinterSettings.this.bluetoothDevice = bluetoothDevice;
                onConnectSelectedDeviceBtnClick();
            }
        });
        selectBluetoothDevicesDialog.show(getFragmentManager(), "SelectBluetoothDevicesDialog");
    }


    /**
     * Hides the highlight overlay and the device list panel.
     */
    private void hideSelectBluetoothDevice()
    {
        vHighlight.setVisibility(View.GONE);

        llBluetoothPrintersList.setVisibility(View.GONE);
    }

    /**
     * Hides the same overlay and list as the Bluetooth variant, since both pickers share
     * llBluetoothPrintersList.
     */
    private void hideSelectUSBDevice()
    {
        vHighlight.setVisibility(View.GONE);

        llBluetoothPrintersList.setVisibility(View.GONE);
    }

    /**
     * Closing the status panel also reruns updateUI so the connected or disconnected panels match
     * the current state.
     */
    private void hidePrinterStatus()
    {
        llPrinterStatus.setVisibility(View.GONE);
        vHighlight.setVisibility(View.GONE);
        updateUI();
    }

    /**
     * Refreshes the header text before showing the status panel, so the panel shows the state
     * after connecting.
     */
    private void showPrinterStatus()
    {
        updateConnectedPrinterHeader();

        llPrinterStatus.setVisibility(View.VISIBLE);
        llPrinterDisconnected.setVisibility(View.GONE);
        vHighlight.setVisibility(View.VISIBLE);

        llBluetoothPrintersList.setVisibility(View.GONE);
    }
}
