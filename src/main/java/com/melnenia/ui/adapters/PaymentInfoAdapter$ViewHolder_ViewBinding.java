/*
 * Wires a product row holder to its layout. The constructor fills nine view fields from the row's
 * views, then attaches debounced click listeners to the add and subtract buttons that call the
 * holder's onAddBtnClicked and onSubBtnClicked. unbind nulls the view fields and detaches both
 * listeners, so the layout stops referring to the holder. Each instance can be unbound once.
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

public class PaymentInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaymentInfoAdapter.ViewHolder target;

  /**
   * Holds the subtract button found in the constructor so unbind can remove its listener later;
   * the field below does the same for the add button.
   */
  private View view7f0800a6;

  private View view7f080058;

  public PaymentInfoAdapter$ViewHolder_ViewBinding(final PaymentInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tvProductPrice, "field 'tvProductPrice'", TextView.class);
    target.ivSelector = Utils.findRequiredViewAsType(source, R.id.ivSelector, "field 'ivSelector'", ImageView.class);
    target.tvIngredientName = Utils.findRequiredViewAsType(source, R.id.tvIngredientName, "field 'tvIngredientName'", TextView.class);
    target.tvIngredientPrice = Utils.findRequiredViewAsType(source, R.id.tvIngredientPrice, "field 'tvIngredientPrice'", TextView.class);
    target.llRefundAmountEditor = Utils.findRequiredViewAsType(source, R.id.llRefundAmountEditor, "field 'llRefundAmountEditor'", LinearLayout.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.llRefund = Utils.findRequiredViewAsType(source, R.id.llRefund, "field 'llRefund'", LinearLayout.class);
    target.tvRefundAmount = Utils.findRequiredViewAsType(source, R.id.tvRefundAmount, "field 'tvRefundAmount'", TextView.class);
    // findRequiredView throws if the button is absent; the description string names the handler
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btnSub, "method 'onSubBtnClicked'");
    view7f0800a6 = view;
    // A debouncing listener drops repeated taps that arrive too close together, so one quick
    // double tap does not change the count twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onAddBtnClicked'");
    view7f080058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentInfoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProductName = null;
    target.tvProductPrice = null;
    target.ivSelector = null;
    target.tvIngredientName = null;
    target.tvIngredientPrice = null;
    target.llRefundAmountEditor = null;
    target.tvCount = null;
    target.llRefund = null;
    target.tvRefundAmount = null;

    // Removing the listeners matters because each anonymous listener captures the holder, and the
    // buttons would otherwise keep it reachable.
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
    view7f080058.setOnClickListener(null);
    view7f080058 = null;
  }
}
