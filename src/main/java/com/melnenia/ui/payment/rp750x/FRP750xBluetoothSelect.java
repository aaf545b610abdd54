/*
 * Fragment that lists terminal names and lets the user pick one, reporting the choice through a
 * callback interface. init wires the list to an initially empty adapter. updateDevicesList refills
 * the adapter and toggles between the list and the empty-state text. setNeedParing switches the
 * hints and the settings button between pairing mode and connect mode. onResume asks the callback
 * for a fresh list. The view-touching methods return early while tvTerminalsEmpty is unbound.
 */
package com.melnenia.ui.payment.rp750x;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.location.LocationManagerCompat;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FRP750xBluetoothSelect extends BaseFragment {

    protected String TAG = FRP750xBluetoothSelect.class.getSimpleName();


    protected TextView tvTerminalsEmpty;

    protected TextView tvInfo;

    protected LinearLayout llPaired;

    protected ListView lwPaired;

    protected Button btnSettings;

    BluetoothDeviceAdapter adapter;

    private FP750xBluetoothSelectIntf intf;

    public void setIntf(FP750xBluetoothSelectIntf intf){
        this.intf = intf;
    }

    protected void init(){
        // Marks the tapped row in the adapter before reporting its position. setIntf must have
        // been called before the user taps a row, because intf is used without a check.
        lwPaired.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.updateSelectedPosition(position);
                intf.select(position);
            }
        });

        // The adapter starts empty. Rows appear only through updateDevicesList.
        adapter = new BluetoothDeviceAdapter(context, new ArrayList<String>());
        lwPaired.setAdapter(adapter);
    }

    public void onSettingsClick(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    public void setNeedParing(boolean needParing){
        // A null field means the view is not bound yet or was destroyed, so the call is dropped
        // instead of touching missing widgets.
        if (tvTerminalsEmpty == null){
            return;
        }

        btnSettings.setVisibility(needParing ? View.VISIBLE : View.GONE);
        tvInfo.setText(needParing ? R.string.pinpad_paired_info : R.string.pinpad_connect_info);
        tvTerminalsEmpty.setText(needParing ? R.string.pinpad_paired_empty_list : (Build.VERSION.SDK_INT >= 29 ? R.string.pinpad_connect_empty_list_android_10 : R.string.pinpad_connect_empty_list));

        // For example, needParing false on API 30 with location services off gives a hidden
        // settings button, the connect hint, and the geolocation-disabled text in place of the
        // Android 10 empty-list text.
        if (!needParing && Build.VERSION.SDK_INT >= 29){
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null && !LocationManagerCompat.isLocationEnabled(locationManager)){
                tvTerminalsEmpty.setText(R.string.pinpad_geolocation_disable);
            }
        }

    }

    public void updateDevicesList(List<String> list){
        if (tvTerminalsEmpty == null){
            return;
        }

        // On an empty list only visibility changes. The adapter keeps its previous rows, hidden
        // behind the empty-state text.
        if (list.size() > 0) {
            adapter.clear();
            for (String item : list) {
                // Inserting at getCount appends, so the rows keep the order of list.
                adapter.insert(item, adapter.getCount());
            }
            adapter.setDeviceNames(list);
            adapter.notifyDataSetChanged();
            tvTerminalsEmpty.setVisibility(View.GONE);
            llPaired.setVisibility(View.VISIBLE);
        } else {
            tvTerminalsEmpty.setVisibility(View.VISIBLE);
            llPaired.setVisibility(View.GONE);
        }
    }


    /**
     * update asks the host for a refreshed device list, and select receives the tapped row index.
     */
    public interface FP750xBluetoothSelectIntf {
        void update();
        void select(int position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a refresh only when the view exists and is shown.
        if (intf != null && getView() != null && getView().getVisibility() == View.VISIBLE) {
            intf.update();
        }
    }
}
