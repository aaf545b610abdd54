/*
 * Shows one selectable modification row with a title and a price. init caches two text colours and
 * makes the whole row clickable. update, run on each bind, stores the listener and position and
 * restyles the row: selected rows get black text and a visible marker, unselected rows get grey
 * text and a hidden marker. A click reports the position from the latest update.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

public class ViewModification extends BaseView implements View.OnClickListener {

    protected TextView tvHeader;
    protected TextView tvPrice;
    protected View vSelection;

    private ViewModificationIntf intf;

    private int colorBlackText;
    private int colorGreyText;

    private int position;

    public ViewModification(Context context) {
        super(context);
    }

    public ViewModification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Relies on init having cached the colours, and replaces the listener and position on every
     * call.
     */
    public void update(String title, double price, boolean selected, ViewModificationIntf intf, int position) {
        this.intf = intf;
        this.position = position;
        tvHeader.setText(title);
        tvHeader.setTextColor(selected ? colorBlackText : colorGreyText);
        tvPrice.setText(Utils.priceFormat(price));
        vSelection.setVisibility(selected ? VISIBLE : View.GONE);
    }

    public void init() {
        if (context == null) {
            return;
        }
        colorGreyText = ResourseUtils.getColor(context, R.color.grey_text);
        colorBlackText = ResourseUtils.getColor(context, R.color.black_text);
        // The whole row is the click target, not just its text views.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        intf.onClicked(position);
    }

    public interface ViewModificationIntf {
        void onClicked(int position);
    }
}
