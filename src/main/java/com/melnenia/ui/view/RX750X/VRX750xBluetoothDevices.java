/*
 * Fills a RecyclerView with the pin pad devices that MelneNiaApi's pinPad has found, and sets the
 * help text and the settings button from the needPairing flag. init builds the adapter and applies
 * the help, setNeedPairing applies it again, and onResume refreshes the list. Cancel and settings
 * taps go to the listener from setIntf, while a row tap goes straight to pinPad selectDevice with
 * the row index.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.ui.R;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.RX750xBluetoothDeviceAdapter;
import com.melnenia.ui.view.BaseView;

/**
 * Lists the pin pad devices found over Bluetooth. Tapping a row selects that device through
 * MelneNiaApi. The help text and the settings button depend on whether pairing is needed.
 */
public class VRX750xBluetoothDevices extends BaseView {
    public interface VRX750xBluetoothDevicesIntf {
        void onCancelBtnClicked();

        void onBluetoothSettingsBtnClicked();
    }

    public void setIntf(VRX750xBluetoothDevicesIntf intf) {
        this.intf = intf;
    }

    private VRX750xBluetoothDevicesIntf intf;

    protected RecyclerView rvBluetoorhDevices;

    private RX750xBluetoothDeviceAdapter rx750xBluetoothDeviceAdapter;

    protected Button btnBluetoothSettigns;

    /**
     * Starts false, so until setNeedPairing is called the connect help is shown and the settings
     * button is hidden.
     */
    private boolean needPairing;

    protected TextView tvInfo;

    public VRX750xBluetoothDevices(Context context) {
        super(context);
    }

    public VRX750xBluetoothDevices(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Can be called before the views are bound: updateHelp then does nothing, and init applies the
     * stored flag later.
     */
    public void setNeedPairing(boolean needPairing) {
        this.needPairing = needPairing;
        updateHelp();
    }

    public void onCancelBtnClicked() {
        intf.onCancelBtnClicked();
    }

    public void onBluetoorhSettingsBtnClicked() {
        intf.onBluetoothSettingsBtnClicked();
    }

    public void init() {
        if (context == null) {
            return;
        }

        // The adapter gets the device list as it is at this moment; devices found later reach it
        // only through onResume.
        rx750xBluetoothDeviceAdapter = new RX750xBluetoothDeviceAdapter(context, MelneNiaApi.getInstance().pinPad().getFoundDevices(), new RX750xBluetoothDeviceAdapter.RX750xBluetoothDeviceAdapterIntf() {
            @Override
            public void onItemClicked(int index) {
                // The row index is passed unchanged, so it has to match the order of
                // getFoundDevices.
                MelneNiaApi.getInstance().pinPad().selectDevice(index);
            }
        });


        rvBluetoorhDevices.setHasFixedSize(true);
        rvBluetoorhDevices.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvBluetoorhDevices.setAdapter(rx750xBluetoothDeviceAdapter);

        updateHelp();
    }

    public void updateHelp() {
        // The button is null until the views are bound; tvInfo is used under the same check, so
        // the layout must provide both.
        if (btnBluetoothSettigns != null) {
            btnBluetoothSettigns.setVisibility(needPairing ? VISIBLE : GONE);
            tvInfo.setText(needPairing ? R.string.v_bluetooth_settings_pairing_help_text : R.string.v_bluetooth_settings_connect_help_text);

			// Scanning for devices needs location services on Android 10 and later
			if (!needPairing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// When location is off, the connect help is replaced by the location message; with
				// no LocationManager the connect help stays.
				if (locationManager != null && !LocationManagerCompat.isLocationEnabled(locationManager)) {
					tvInfo.setText(R.string.pinpad_geolocation_disable);
				}
			}
			
        }
    }

    /**
     * Needs init to have created the adapter first.
     */
    public void onResume() {
      	rx750xBluetoothDeviceAdapter.updateDevices(MelneNiaApi.getInstance().pinPad().getFoundDevices());
    }
}
