/*
 * List adapter that shows device names as radio buttons and checks only the row at selectedIndex.
 * updateSelectedPosition moves the check and redraws the rows, and each row view carries a holder
 * so it can be reused.
 */
package com.melnenia.ui.payment.rp750x;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.melnenia.ui.R;

import java.util.List;

public class BluetoothDeviceAdapter extends ArrayAdapter<String> {
    private List<String> list;
    private Context context;
    /**
     * -1 matches no position, so no row starts checked.
     */
    int selectedIndex = -1;

    public BluetoothDeviceAdapter(Context context, List<String> list) {
        // Resource 0 is passed because getView inflates its own row layout.
        super(context, 0, list);

        this.list = list;
        this.context = context;
    }

    public void setDeviceNames(List<String> list) {
        // Rows read their text from this list, but the row count still comes from the list given
        // to the constructor.
        this.list = list;
    }

    public void updateSelectedPosition(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse; reused rows get their holder
        // back from the tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.bluetooth_item_list, null);
            holder = new ViewHolder();

            holder.rbTitle = (RadioButton) rowView.findViewById(R.id.rbTitle);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.rbTitle.setText(list.get(position));

        // Both branches are needed because a reused row keeps its previous checked state.
        if (selectedIndex == position) {
            holder.rbTitle.setChecked(true);
        } else {
            holder.rbTitle.setChecked(false);
        }

        return rowView;
    }

    static class ViewHolder {
        RadioButton rbTitle;
    }
}
