/*
 * Lists hubs as radio rows, each with a nested list of its printers, and allows one hub and at
 * most one of its printers to be chosen. Every selection goes through update(), which stores the
 * hub index and printer index, tells the listener the hub and the matching device, and redraws all
 * rows. Clicking a hub row selects it with no printer. A printer clicked in a nested list selects
 * both its hub and that printer.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnenia.controller.printer.devices.lifehub.DeviceInfo;
import com.melnenia.ui.R;
import com.melnenia.ui.adapters.LayoutManager.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifehubsAdapter extends RecyclerView.Adapter<LifehubsAdapter.ViewHolder> {

    private List<String> lifehubs;
    private List<List<DeviceInfo>> printers;
    private LifehubsAdapterIntf intf;
    private Context context;
    /**
     * Both indices are -1 until a first selection; -1 for the printer means the hub is chosen
     * without a printer.
     */
    private int selectedPosition = -1;
    private int selectedPrinterPosition = -1;

    public LifehubsAdapter(Context context,
                           Map<String, List<DeviceInfo>> lifehubsPrinters,
                           LifehubsAdapterIntf intf) {
        // Keys and values are copied from the same map, so index i of lifehubs is meant to pair
        // with index i of printers.
        this.lifehubs = new ArrayList<>(lifehubsPrinters.keySet());
        this.printers = new ArrayList<>(lifehubsPrinters.values());
        this.intf = intf;
        this.context = context;
    }

    protected void update(int lifehubPosition, int selectedPrinterPosition) {
        this.selectedPrinterPosition = selectedPrinterPosition;
        this.selectedPosition = lifehubPosition;
        // With printer index 1 on hub 2, this gives the second device of the third hub's list; a
        // negative index gives null.
        DeviceInfo deviceInfo = selectedPrinterPosition >= 0 ?
                printers.get(lifehubPosition).get(selectedPrinterPosition) :
                null;
        intf.onItemClicked(lifehubs.get(lifehubPosition), deviceInfo);
        // Redraws every row, so the previously chosen hub loses its check and its nested list
        // drops its printer selection.
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lifehub_device_layout, parent, false);
        return new LifehubsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(lifehubs.get(position), printers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return lifehubs == null ? 0 : lifehubs.size();
    }

    public interface LifehubsAdapterIntf {
        void onItemClicked(String lifehub, DeviceInfo deviceInfo);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        @BindView(R.id.rbtnDevice)
        RadioButton rbtnDevice;
        @BindView(R.id.rvDevicesList)
        RecyclerView rvDevicesList;
        private int position;
        RadioButtonAdapter adapter;
        private boolean inited;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, this.view);
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A hub row click always clears the printer choice by passing -1.
            update(position, -1);
        }

        public void bind(String lifehub, List<DeviceInfo> devices, int position) {
            // Holders are reused, so the layout manager is set up only once per holder and not on
            // every bind.
            if (!inited) {
                rvDevicesList.setHasFixedSize(true);
                GridLayoutManager layoutManager = new WrapContentGridLayoutManager(context, 1);
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);

                rvDevicesList.setLayoutManager(layoutManager);
                inited = true;
            }

            // Only the chosen hub passes selectedPrinterPosition on to its nested adapter; every
            // other row passes -1, so no printer shows as chosen outside that hub.
            boolean checked = selectedPosition == position;

            this.position = position;

            List<String> titles = new ArrayList<>();
            for (DeviceInfo device : devices) {
                titles.add(device.getName());
            }
            // A printer tapped in this hub's list selects the hub with that printer.
            adapter = new RadioButtonAdapter(titles, checked ? selectedPrinterPosition : -1, new RadioButtonAdapter.AdapterIntf() {
                @Override
                public void onItemClicked(String device, int printerPosition) {
                    // Reads the holder's current position at click time, so a reused holder
                    // reports the hub it now shows.
                    update(ViewHolder.this.position, printerPosition);
                }
            });
            rvDevicesList.setAdapter(adapter);
            rbtnDevice.setText(lifehub);
            // Check state comes from selectedPosition on each bind, so reused rows never keep an
            // old check.
            rbtnDevice.setChecked(checked);
        }

    }

}
