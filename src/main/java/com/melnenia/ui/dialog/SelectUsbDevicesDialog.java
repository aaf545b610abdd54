/*
 * Lists USB devices that are attached and already permitted for this app, and passes the one the
 * user picks to a SelectUSBDevicesDialogIntf callback as a USBDevice. init builds the list
 * adapter, then initUSBSettings starts a background thread running startDiscovery, which posts one
 * "USB\nVVVV:PPPP" line per permitted device to the list. A row click parses its line into
 * usbDevice, and the select button forwards that and dismisses.
 */
package com.melnenia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.models.USBDevice;
import com.melnenia.ui.R;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.USBDeviceAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SelectUsbDevicesDialog extends BaseDialogFragment {
    protected RecyclerView rvBluetoothDevices;
    private USBDeviceAdapter usbDeviceAdapter;
    private SelectUSBDevicesDialogIntf intf;
    /**
     * Stays null until a row is clicked, so the select button does nothing before that.
     */
    private USBDevice usbDevice;
    private Thread usbSearchThread;

    public void setIntf(SelectUSBDevicesDialogIntf intf) {
        this.intf = intf;
    }

    public void onBackBtnClick() {
        dismiss();
    }

    public void onSelectBtnClick() {
        if(usbDevice == null) return;
        intf.onSelectDevice(usbDevice);
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends an interrupt to the search thread when the dialog leaves the foreground or is
        // dismissed.
        if(usbSearchThread != null) usbSearchThread.interrupt();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(usbSearchThread != null) usbSearchThread.interrupt();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void init() {
        if(context == null) return;
        usbDeviceAdapter = new USBDeviceAdapter(context, new ArrayList<>(), new USBDeviceAdapter.USBDeviceAdapterIntf() {
            @Override
            public void onItemClicked(String info) {
                onUSBPrinterSelected(info);
            }
        });
        rvBluetoothDevices.setHasFixedSize(true);
        rvBluetoothDevices.setLayoutManager(new WrapContentLinearLayoutManager(context));

        initUSBSettings();
    }

    private void initUSBSettings() {
        usbSearchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                startDiscovery();
            }
        });
        // usbDeviceAdapter is assigned in init before this method runs, so updates the thread
        // posts never meet a null adapter.
        usbSearchThread.start();

        rvBluetoothDevices.setAdapter(usbDeviceAdapter);
    }

    // Item text is "<name>\n<vendorId>:<productId>"
    private void onUSBPrinterSelected(String info) {
        // Worked example: "USB\n00FF:1000" splits into name "USB", vendor "00FF" and product
        // "1000", kept as hex strings rather than numbers.
        String splitInfo[] = info.split("\n");
        usbDevice = new USBDevice(splitInfo[0], splitInfo[1].split(":")[0], splitInfo[1].split(":")[1]);
    }

    /**
     * Runs on usbSearchThread; each device is handed to the adapter on the main thread, which alone
     * may touch the list once it is shown. Devices without permission are skipped, and none is
     * requested here.
     */
    public void startDiscovery() {
        // The UsbManager is looked up again for each permission check; only the map's values are
        // used, and an empty map posts nothing.
        for (Map.Entry<String, UsbDevice> device : ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList().entrySet())
        {
            UsbDevice usbDevice = device.getValue();
            if(((UsbManager) context.getSystemService(Context.USB_SERVICE)).hasPermission(usbDevice))
            {
                // %04X writes each ID as four upper-case hex digits, so vendor 255 and product
                // 4096 give "00FF:1000", the shape onUSBPrinterSelected splits on.
                final String info = String.format("%s\n%04X:%04X",
                        "USB", usbDevice.getVendorId(), usbDevice.getProductId());
                rvBluetoothDevices.post(new Runnable() {
                    @Override
                    public void run() {
                        usbDeviceAdapter.updateDevices(info);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Same layout as the Bluetooth picker, at the plain dialog width rather than the tablet
        // one.
        return inflater.inflate(R.layout.f_select_bluetooth_device_dialog_layout, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public interface SelectUSBDevicesDialogIntf {
        void onSelectDevice(USBDevice usbDevice);
    }

}
