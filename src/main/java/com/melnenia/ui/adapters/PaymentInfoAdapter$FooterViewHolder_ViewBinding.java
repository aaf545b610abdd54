/*
 * Looks up the five footer views in the inflated footer layout and stores them in the holder's
 * fields, failing at once if any is missing or of the wrong type. unbind clears those fields again
 * so the holder no longer refers to the layout.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class PaymentInfoAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private PaymentInfoAdapter.FooterViewHolder target;

  public PaymentInfoAdapter$FooterViewHolder_ViewBinding(PaymentInfoAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.tvDiscountHeader = Utils.findRequiredViewAsType(source, R.id.tvDiscountHeader, "field 'tvDiscountHeader'", TextView.class);
    target.tvDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDiscountAmount, "field 'tvDiscountAmount'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'tvTotalPrice'", TextView.class);
    target.ivSelector = Utils.findRequiredViewAsType(source, R.id.ivSelector, "field 'ivSelector'", ImageView.class);
    target.tvCheckTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvCheckTotalPrice, "field 'tvCheckTotalPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentInfoAdapter.FooterViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding instance can be released
    // once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDiscountHeader = null;
    target.tvDiscountAmount = null;
    target.tvTotalPrice = null;
    target.ivSelector = null;
    target.tvCheckTotalPrice = null;
  }
}
