/*
 * Connects a row holder of the saved-orders list to its layout. It stores the name, date and price
 * views and wires debounced clicks: the delete icon goes to onDeleteBtnClicked, and the row
 * container goes to onClick. The clickable views are also kept so unbind can detach their
 * listeners and clear every holder field, and unbind may run only once per instance.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class OrdersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrdersAdapter.ViewHolder target;

  private View ivDeleteView;

  private View flOrderBaseView;

  public OrdersAdapter$ViewHolder_ViewBinding(final OrdersAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvOrderName = Utils.findRequiredViewAsType(source, R.id.tvOrderName, "field 'tvOrderName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    // The description names both the field and the method, so a missing id makes clear what would
    // have been bound.
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onDeleteBtnClicked'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flOrderBase, "field 'flOrderBase' and method 'onClick'");
    target.flOrderBase = Utils.castView(view, R.id.flOrderBase, "field 'flOrderBase'", FrameLayout.class);
    flOrderBaseView = view;
    // The clicked view is passed through to the holder's onClick. The holder ignores it and uses
    // its stored order.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrdersAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderName = null;
    target.tvDate = null;
    target.tvPrice = null;
    target.ivDelete = null;
    target.flOrderBase = null;

    // Detaching the listeners drops the references the anonymous classes keep to the old holder.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    flOrderBaseView.setOnClickListener(null);
    flOrderBaseView = null;
  }
}
