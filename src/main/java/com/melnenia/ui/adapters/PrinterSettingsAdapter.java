/*
 * Supplies list rows for printer settings, each showing a header from a string resource id.
 * getView inflates a new row on every call and sets the text from the id at that position. update
 * swaps the list and refreshes the attached view.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import java.util.List;

public class PrinterSettingsAdapter extends BaseAdapter {

    private Context context;
    /**
     * These are string resource ids, not texts.
     */
    private List<Integer> headerRes;

    public PrinterSettingsAdapter(Context context, int type, List<Integer> headerRes){
        this.context = context;
        this.headerRes = headerRes;
    }

    @Override
    public int getCount() {
        return headerRes != null ? headerRes.size() : 0;
    }

    @Override
    public Integer getItem(int position) {
        return headerRes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be a BaseFragmentActivity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((BaseFragmentActivity) context).getLayoutInflater();
        convertView = inflater.inflate(R.layout.printer_settings_item_layout, parent, false);
        TextView tvHeader = convertView.findViewById(R.id.tvHeader);
        // positions beyond the list fall back to the first header
        Integer res = headerRes.size() > position ? getItem(position) : getItem(0);
        // The Integer is unboxed to int, so the setText(int) overload runs and loads that string
        // resource.
        tvHeader.setText(res);

        return convertView;
    }

    public void update(List<Integer> headerRes){
        this.headerRes = headerRes;
        notifyDataSetChanged();
    }
}
