/*
 * Shows template strings in a ListView-style list, one text row each. Rows are recycled: a new row
 * is inflated once, its TextView is kept in a ViewHolder stored as the view's tag, and a reused
 * row gets that holder back instead of looking the view up again.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnenia.ui.R;

import java.util.List;

public class TemplatesAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<String> templates;
	private String desc;
	
	public TemplatesAdapter(Context context, List<String> templates) {
		// The layout id 0 is passed because getView inflates its own layout rather than using
		// ArrayAdapter's default.
		super(context, 0, templates);
		this.context = context;
		this.templates = templates;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0 rather than relying on the superclass.
		if (templates == null) return 0;
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_list_templates, null);

			holder = new ViewHolder();
			holder.txtDesc = convertView.findViewById(R.id.textDesc);

			// The tag carries the holder so the branch below can reuse it when convertView comes
			// back.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		desc = templates.get(position);
		// A null entry leaves the TextView as it was, so a reused row keeps its earlier text.
		if (desc != null) {
			holder.txtDesc.setText(desc);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView txtDesc;
	}
}
