/*
 * Connects a row holder of the order list to its layout. The constructor looks up each view by id,
 * stores it in the holder's fields, and attaches debounced click listeners that forward to the
 * holder's two click handlers. It also keeps the clickable views so unbind can clear them later.
 * unbind reverses all of this and may run only once per instance.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class OrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderAdapter.ViewHolder target;

  /**
   * These two clickable views are kept apart from the holder's fields so that unbind can still
   * detach their listeners after the holder fields are nulled.
   */
  private View llOrderSwipeView;

  private View ivDeleteView;

  public OrderAdapter$ViewHolder_ViewBinding(final OrderAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is missing from the inflated layout; the quoted
    // text names the field in that error.
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tvProductPrice, "field 'tvProductPrice'", TextView.class);
    target.tvProductQuantity = Utils.findRequiredViewAsType(source, R.id.tvProductQuantity, "field 'tvProductQuantity'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'tvTotalPrice'", TextView.class);
    target.tvSubProductName = Utils.findRequiredViewAsType(source, R.id.tvSubProductName, "field 'tvSubProductName'", TextView.class);
    // This view is looked up once and used for two things: it is cast into the holder field, and
    // it gets the click listener.
    view = Utils.findRequiredView(source, R.id.llOrderSwipe, "field 'llOrderSwipe' and method 'onItemClicked'");
    target.llOrderSwipe = Utils.castView(view, R.id.llOrderSwipe, "field 'llOrderSwipe'", LinearLayout.class);
    llOrderSwipeView = view;
    // A debounced listener ignores a repeat click that arrives before the previous click has
    // finished dispatching, so a double tap opens the row only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onDeleteBtnClicked'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrderAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProductName = null;
    target.tvProductPrice = null;
    target.tvProductQuantity = null;
    target.tvTotalPrice = null;
    target.tvSubProductName = null;
    target.llOrderSwipe = null;
    target.ivDelete = null;

    // Listeners are removed so that the views no longer hold a reference to the unbound holder
    // through the anonymous classes.
    llOrderSwipeView.setOnClickListener(null);
    llOrderSwipeView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
