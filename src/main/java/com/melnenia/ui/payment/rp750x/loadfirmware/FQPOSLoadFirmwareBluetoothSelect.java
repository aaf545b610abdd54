/*
 * Shows the Bluetooth terminals found during a firmware update as a selectable list, and reports
 * the user's pick and refresh requests back to the host through the
 * FQPOSLoadFirmwareBluetoothSelectIntf set with setIntf. The view fields must be bound before init
 * runs, because init attaches the click listener and an empty adapter to lvTerminals. After that,
 * updateDevicesList refills the adapter or swaps the list for the empty-state text.
 */
package com.melnenia.ui.payment.rp750x.loadfirmware;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.payment.rp750x.BluetoothDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class FQPOSLoadFirmwareBluetoothSelect extends BaseFragment {
    protected String TAG = FQPOSLoadFirmwareBluetoothSelect.class.getSimpleName();
    protected TextView tvTerminalsEmpty;
    protected LinearLayout llTerminals;
    protected ListView lvTerminals;
    BluetoothDeviceAdapter adapter;
    /**
     * Host callback; it must be set before the first click, since the click listener and onResume
     * use it.
     */
    private FQPOSLoadFirmwareBluetoothSelectIntf intf;

    public void setIntf(FQPOSLoadFirmwareBluetoothSelectIntf intf) {
        this.intf = intf;
    }

    protected void init() {
        lvTerminals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.updateSelectedPosition(position);
                // Only the row index goes out, so the host must index a device list that is in the
                // same order as the names passed to updateDevicesList.
                intf.select(position);
            }
        });
        adapter = new BluetoothDeviceAdapter(context, new ArrayList<String>());
        lvTerminals.setAdapter(adapter);
    }

    public void updateDevicesList(List<String> data) {
        // The text view is null before binding and after the view is destroyed, so an update that
        // arrives then is dropped.
        if (tvTerminalsEmpty == null) {
            return;
        }

        // An empty list leaves the old adapter rows in place but hides them behind the empty-state
        // text.
        if (data.size() > 0) {
            adapter.clear();
            for (String name : data) {
                // Inserting at getCount appends, so the rows keep the order of data.
                adapter.insert(name, adapter.getCount());
            }
            adapter.setDeviceNames(data);
            adapter.notifyDataSetChanged();
            tvTerminalsEmpty.setVisibility(View.GONE);
            llTerminals.setVisibility(View.VISIBLE);
        } else {
            tvTerminalsEmpty.setVisibility(View.VISIBLE);
            llTerminals.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (intf != null) {
            if (getView() != null) {
                // The host is asked to refresh only when the fragment's root view is GONE at
                // resume time.
                if (getView().getVisibility() == View.GONE) {
                    intf.update();
                }
            }
        }
    }


    public interface FQPOSLoadFirmwareBluetoothSelectIntf {
        public void select(int id);

        public void update();
    }
}
