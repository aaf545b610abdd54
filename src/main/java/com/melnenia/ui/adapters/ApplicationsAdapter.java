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

import java.util.List;

/**
 * Single-choice list of the card applications the terminal offers, shown as radio buttons. It
 * reuses the device row layout. The first application starts selected, so a confirm without a
 * tap picks it.
 */
public class ApplicationsAdapter extends RecyclerView.Adapter<ApplicationsAdapter.ViewHolder> {

    private final Context context;
    private final List<String> applications;
    private int selectedPosition;

    public ApplicationsAdapter(Context context, List<String> applications) {
        this.context = context;
        this.applications = applications;
        // -1 only for an empty list.
        this.selectedPosition = getItemCount() > 0 ? 0 : -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Position from the last bind, which the click handler uses.
         */
        private int position;

        @BindView(R.id.rbtnDevice) RadioButton rbtnDevice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // The row takes the click, so the button only shows the state.
            rbtnDevice.setClickable(false);
        }

        @Override
        public void onClick(View v) {
            selectedPosition = position;
            // The full rebind moves the check to this row.
            notifyDataSetChanged();
        }

        public void bind(String application, int position) {
            this.position = position;
            rbtnDevice.setText(application);
            // The checked state is set on every bind because holders are reused.
            rbtnDevice.setChecked(selectedPosition == position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(applications.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return applications == null ? 0 : applications.size();
    }
}
