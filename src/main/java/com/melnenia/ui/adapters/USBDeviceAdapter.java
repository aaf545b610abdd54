/*
 * Shows USB device ID strings as a list of radio buttons with at most one checked. A click stores
 * the row's position in selectedPosition, passes that device's ID to USBDeviceAdapterIntf and
 * redraws every row, so each bind checks only the selected position. updateDevices appends IDs
 * that are new and non-empty.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnenia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class USBDeviceAdapter extends RecyclerView.Adapter<USBDeviceAdapter.ViewHolder> {
    public interface USBDeviceAdapterIntf {
        void onItemClicked(String deviceId);
    }

    /**
     * The constructor replaces this empty list with the caller's list, and updateDevices then adds
     * to that same list.
     */
    private List<String> usbDevices = new ArrayList<>();

    /**
     * -1 means no selection, so no row is checked until the first click.
     */
    private int selectedPosition = -1;

    private USBDeviceAdapterIntf intf;
    private Context context;

    public USBDeviceAdapter(Context context, ArrayList<String> usbDevices, USBDeviceAdapterIntf intf) {
        this.usbDevices = usbDevices;
        this.intf = intf;
        this.context = context;
    }

    public void updateDevices(String deviceId) {
        // Duplicate, empty and null IDs are ignored, and the full redraw happens only when an ID
        // is actually added.
        if(!usbDevices.contains(deviceId) && !TextUtils.isEmpty(deviceId)) {
            usbDevices.add(deviceId);
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.rbtnDevice)
        RadioButton rbtnDevice;

        View view;
        private int position;


        public ViewHolder(View view) {
            super(view);

            this.view = view;
            ButterKnife.bind(this, view);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the position saved at bind time. This stays correct because every change to the
            // list or the selection is followed by notifyDataSetChanged, which rebinds all rows.
            selectedPosition = position;
            intf.onItemClicked(usbDevices.get(position));
            notifyDataSetChanged();
        }

        public void bind(String usbDevice, int position)
        {
            this.position = position;
            rbtnDevice.setText(usbDevice);
            // Setting the checked state on every bind clears any check a recycled button still
            // shows from its previous row.
            rbtnDevice.setChecked(selectedPosition == position);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bluetooth_device_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(usbDevices.get(position), position);
    }

    @Override
    public int getItemCount() {
        if(usbDevices == null)
            return 0;

        return usbDevices.size();
    }

}
