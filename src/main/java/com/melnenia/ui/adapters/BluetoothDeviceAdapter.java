/*
 * Shows discovered Bluetooth devices as a single-choice radio list in a RecyclerView.
 * updateDevices() adds new named devices and redraws. A row click records the chosen position,
 * passes that device to the listener, and redraws every row so only the chosen row's button is
 * checked. The device list and the selected index are shared by the adapter and its row holders.
 */
package com.melnenia.ui.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnenia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so later additions also
     * change the caller's list.
     */
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    private BluetoothDeviceAdapterIntf intf;
    private Context context;
    /**
     * A value of -1 means nothing is chosen; no row index equals it, so every button starts
     * unchecked.
     */
    private int selectedPosition = -1;

    public BluetoothDeviceAdapter(Context context, ArrayList<BluetoothDevice> bluetoothDevices, BluetoothDeviceAdapterIntf intf) {
        this.bluetoothDevices = bluetoothDevices;
        this.intf = intf;
        this.context = context;
    }

    public List<BluetoothDevice> getDevices() {
        return bluetoothDevices;
    }

    public void updateDevices(BluetoothDevice bluetoothDevice) {
        // Skips a device already in the list, or one whose name is null or empty
        // (TextUtils.isEmpty covers both), so a repeated scan result does not add a second row.
        if (!bluetoothDevices.contains(bluetoothDevice) && !TextUtils.isEmpty(bluetoothDevice.getName())) {
            bluetoothDevices.add(bluetoothDevice);
            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device_layout, parent, false);
        return new BluetoothDeviceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(bluetoothDevices.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 if a null list was passed to the constructor, so the RecyclerView shows
        // nothing instead of failing.
        return bluetoothDevices == null ? 0 : bluetoothDevices.size();
    }

    public interface BluetoothDeviceAdapterIntf {
        void onItemClicked(BluetoothDevice bluetoothDevice);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        @BindView(R.id.rbtnDevice)
        RadioButton rbtnDevice;
        private int position;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, this.view);
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored by the last bind(), so the device reported is the one this
            // recycled holder currently shows.
            selectedPosition = position;
            intf.onItemClicked(bluetoothDevices.get(position));
            // Redraws every row rather than just this one, because the row checked before must be
            // unchecked too.
            notifyDataSetChanged();
        }

        public void bind(BluetoothDevice bluetoothDevice, int position) {
            this.position = position;

            rbtnDevice.setText(bluetoothDevice.getName());
            // The check state is taken from selectedPosition on each bind, so a recycled view
            // never keeps a stale checked state.
            rbtnDevice.setChecked(selectedPosition == position);
        }
    }

}
