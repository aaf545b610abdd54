/*
 * Lists device names as single-choice radio rows. Each holder records its row position when bound;
 * a tap stores that position as selectedPosition, tells the caller through
 * RX750xBluetoothDeviceAdapterIntf and redraws every row, so only the tapped row's button is
 * checked. updateDevices swaps the list and redraws.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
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

public class RX750xBluetoothDeviceAdapter extends RecyclerView.Adapter<RX750xBluetoothDeviceAdapter.ViewHolder> {

    private List<String> bluetoothDevices = new ArrayList<>();
    private Context context;
    private RX750xBluetoothDeviceAdapterIntf intf;
    /**
     * -1 means no row is checked; it is compared against each row's position in bind.
     */
    private int selectedPosition = -1;

    public RX750xBluetoothDeviceAdapter(Context context, List<String> bluetoothDevices, RX750xBluetoothDeviceAdapterIntf intf) {
        // The list may be null; getItemCount then reports no rows.
        this.bluetoothDevices = bluetoothDevices;
        this.intf = intf;
        this.context = context;
    }

    public void updateDevices(List<String> bluetoothDevices) {
        // selectedPosition is kept, so after an update the same index stays checked even if it now
        // names a different device.
        this.bluetoothDevices = bluetoothDevices;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Set in bind, so a click reports whichever row this holder shows now.
         */
        private int position;
        View view;

        @BindView(R.id.rbtnDevice) RadioButton rbtnDevice;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            ButterKnife.bind(this, view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            selectedPosition = position;
            intf.onItemClicked(position);
            // Redrawing every row is what unchecks the previously selected one.
            notifyDataSetChanged();
        }

        public void bind(String device, int position) {
            this.position = position;
            rbtnDevice.setText(device);
            // For example, with selectedPosition 2, only the row bound at position 2 is checked.
            rbtnDevice.setChecked(selectedPosition == position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String device = bluetoothDevices.get(position);
        holder.bind(device, position);
    }

    @Override
    public int getItemCount() {
        return bluetoothDevices == null ? 0 : bluetoothDevices.size();
    }

    public interface RX750xBluetoothDeviceAdapterIntf {
        void onItemClicked(int position);
    }

}
