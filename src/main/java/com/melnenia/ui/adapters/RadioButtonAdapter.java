/*
 * Shows a list of titles as single-choice radio rows, with the starting choice given by the
 * caller. Each holder keeps its bound position; a tap records it as selectedPosition, reports the
 * title and index through AdapterIntf, and redraws all rows so only one stays checked. It reuses
 * the Bluetooth device row layout.
 */
package com.melnenia.ui.adapters;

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

public class RadioButtonAdapter extends RecyclerView.Adapter<RadioButtonAdapter.ViewHolder> {

    private List<String> titles = new ArrayList<>();
    private AdapterIntf intf;
    private int selectedPosition = -1;

    public RadioButtonAdapter(List<String> titles, int selectedPosition, AdapterIntf intf) {
        // Passing -1, or any index outside the list, starts with no row checked.
        this.selectedPosition = selectedPosition;
        this.titles = titles;
        this.intf = intf;
    }

    public interface AdapterIntf {
        void onItemClicked(String device, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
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
            // The title is read from the list at the stored position, so the callback receives the
            // text shown on the tapped row.
            intf.onItemClicked(titles.get(position), position);
            // Redrawing all rows clears the check on the previously selected one.
            notifyDataSetChanged();
        }

        public void bind(String device, int position) {
            this.position = position;
            rbtnDevice.setText(device);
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
        String device = titles.get(position);
        holder.bind(device, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return titles == null ? 0 : titles.size();
    }


}
