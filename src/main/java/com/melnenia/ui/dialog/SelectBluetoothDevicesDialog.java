/*
 * Finds nearby Bluetooth devices through discovery, lists them, and passes the one the user picks
 * to a SelectBluetoothDevicesDialogIntf callback. init takes the default adapter and either
 * switches the radio on or, if it is already on, starts discovery. The receiver registered in
 * onStart adds each found device to the list and starts discovery when the radio reports STATE_ON,
 * so both paths end in a scan. A row click only remembers the device; the select button forwards
 * it and dismisses, while discovery is cancelled on pause and dismiss and the receiver is
 * unregistered in onStop.
 */
package com.melnenia.ui.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;
import com.melnenia.ui.adapters.BluetoothDeviceAdapter;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class SelectBluetoothDevicesDialog extends BaseDialogFragment {
    protected RecyclerView rvBluetoothDevices;
    protected TextView geolocationDisableTextView;
    private BluetoothDeviceAdapter bluetoothDeviceAdapter;
    private SelectBluetoothDevicesDialogIntf intf;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Last row clicked; it stays null until a click, and while it is null the select button does
     * nothing.
     */
    private BluetoothDevice bluetoothDevice;

    private BroadcastReceiver selectPrinterReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The literal is the value of BluetoothDevice.ACTION_FOUND, the same action added to
            // the filter in onStart; putting it first keeps this check from throwing on a null
            // action.
            if(("android.bluetooth.device.action.FOUND").equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if(bluetoothDevice != null) {
                    bluetoothDeviceAdapter.updateDevices(bluetoothDevice);
                }
            }else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                // A missing state extra yields ERROR, which matches no case and is ignored.
                int mBluetoothState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR);
                switch (mBluetoothState) {
                    case BluetoothAdapter.STATE_OFF:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // This is where a scan starts after init had to call enable(), since
                        // enabling is asynchronous and discovery can't run until the radio is on.
                        bluetoothAdapter.startDiscovery();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };

    public void setIntf(SelectBluetoothDevicesDialogIntf intf) {
        this.intf = intf;
    }

    public void onBackBtnClick() {
        dismiss();
    }

    public void onSelectBtnClick() {
        if (bluetoothDevice != null ) {
            intf.onSelectDevice(bluetoothDevice);
            dismiss();
        }
    }

    public void onPause() {
        super.onPause();
        // Stops the scan so it doesn't keep running while the dialog is in the background; the
        // null check covers devices without Bluetooth and a pause before init.
        if(bluetoothAdapter != null) bluetoothAdapter.cancelDiscovery();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
       if(bluetoothAdapter != null) bluetoothAdapter.cancelDiscovery();
    }

    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onStop, so broadcasts only arrive while the dialog
        // is started.
        context.registerReceiver(selectPrinterReceiver, filter);
    }

    public void onStop() {
        if(selectPrinterReceiver!=null)
            context.unregisterReceiver(selectPrinterReceiver);
        super.onStop();
    }

    public void init() {
        if(context == null) return;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()){
            bluetoothAdapter.enable();
        }else if (bluetoothAdapter != null) {
            bluetoothAdapter.startDiscovery();
        }
        boolean isEnable;
        // From Android 10 the notice appears when location services are off or no LocationManager
        // is available; on older versions it keeps the visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isEnable = lm != null && LocationManagerCompat.isLocationEnabled(lm);
            if(!isEnable){
                geolocationDisableTextView.setVisibility(View.VISIBLE);
            }
        }

        bluetoothDeviceAdapter = new BluetoothDeviceAdapter(context, new ArrayList<>(), new BluetoothDeviceAdapter.BluetoothDeviceAdapterIntf() {
            @Override
            public void onItemClicked(BluetoothDevice bluetoothDevice) {
               // The outer class name is needed because the parameter hides the field of the same
               // name.
               SelectBluetoothDevicesDialog.this.bluetoothDevice = bluetoothDevice;
            }
        });
        rvBluetoothDevices.setHasFixedSize(true);
        rvBluetoothDevices.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvBluetoothDevices.setAdapter(bluetoothDeviceAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return inflater.inflate(R.layout.f_select_bluetooth_device_dialog_layout, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public interface SelectBluetoothDevicesDialogIntf {
        void onSelectDevice(BluetoothDevice selectBluetoothDevice);
    }

}
