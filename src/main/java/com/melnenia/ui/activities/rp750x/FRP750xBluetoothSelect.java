/*
 * Shows the list of Bluetooth terminal names for the user to pick from, along with hints and a
 * shortcut to the system Bluetooth settings. The host sets a FP750xBluetoothSelectIntf. Tapping a
 * row marks it in the adapter and reports its index through select, and onResume asks for update
 * while the fragment's root view is hidden. The host pushes state in through setNeedParing and
 * updateDevicesList, and both do nothing while the views are unbound.
 */
package com.melnenia.ui.activities.rp750x;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.f_rp750x_bluetooth_select)
public class FRP750xBluetoothSelect extends BaseFragment {

    protected String TAG = FRP750xBluetoothSelect.class.getSimpleName();

    /**
     * Created in init once the views are bound. The item click handler and updateDevicesList both
     * use it.
     */
    BluetoothDeviceAdapter adapter;

    @ViewById
    protected LinearLayout llPaired;
    @ViewById
    protected ListView lwPaired;
    @ViewById
    protected TextView tvInfo;
    @ViewById
    protected TextView tvTerminalsEmpty;
    @ViewById
    protected Button btnSettings;

    private FP750xBluetoothSelectIntf intf;

    /**
     * Implemented by the host: select receives the tapped row index, and update is the request
     * made from onResume.
     */
    public interface FP750xBluetoothSelectIntf {
        void update();
        void select(int index);
    }

    public void setIntf(FP750xBluetoothSelectIntf intf) {
        this.intf = intf;
    }

    @AfterViews
    protected void init() {
        lwPaired.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index matches the position in the last list given to updateDevicesList,
                // because the names are inserted in that order.
                adapter.updateSelectedPosition(i);
                intf.select(i);
            }
        });
        adapter = new BluetoothDeviceAdapter(context, new ArrayList<String>());
        lwPaired.setAdapter(adapter);
    }

    @Click(R.id.btnSettings)
    public void onSettingsClick() {
        Intent intentOpenBluetoothSettings = new Intent();
        intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intentOpenBluetoothSettings);
    }

    @UiThread
    public void setNeedParing(boolean isNeedPairing) {
        // Skips everything while the views are unbound. With true it shows the settings button and
        // the pairing texts; with false it hides the button and shows the connect texts.
        if (tvTerminalsEmpty != null) {
            btnSettings.setVisibility(isNeedPairing ? View.VISIBLE : View.GONE);
            tvInfo.setText(isNeedPairing ? R.string.pinpad_paired_info : R.string.pinpad_connect_info);
            tvTerminalsEmpty.setText(isNeedPairing ? R.string.pinpad_paired_empty_list : R.string.pinpad_connect_empty_list);
        }
    }

    @UiThread
    public void updateDevicesList(List<String> data) {
        if (tvTerminalsEmpty != null) {
            // An empty list leaves the adapter as it was and only swaps in the empty message. For
            // two names, the adapter is cleared, then each name is inserted at the current count,
            // at positions 0 and 1, which keeps the input order.
            if (data.size() > 0) {
                adapter.clear();
                for (String item : data) {
                    adapter.insert(item, adapter.getCount());
                }
                adapter.setDeviceNames(data);
                adapter.notifyDataSetChanged();
                tvTerminalsEmpty.setVisibility(View.GONE);
                llPaired.setVisibility(View.VISIBLE);
            } else {
                tvTerminalsEmpty.setVisibility(View.VISIBLE);
                llPaired.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // update is requested only when a host is set, the view exists and the root is GONE.
        if (intf != null && getView() != null && getView().getVisibility() == View.GONE) {
            intf.update();
        }
    }

}
