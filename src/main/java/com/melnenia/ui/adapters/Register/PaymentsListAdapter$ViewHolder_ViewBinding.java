/*
 * Looks up the seven views of a payment row by resource ID and stores them in the fields of a
 * PaymentsListAdapter.ViewHolder, then sets them back to null on unbind. Binding happens once, in
 * the constructor, and unbind can run only once: it clears target first, so a second call throws
 * IllegalStateException. Every lookup is required, so both row layouts must hold each ID with the
 * expected view type.
 */
package com.melnenia.ui.adapters.Register;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class PaymentsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaymentsListAdapter.ViewHolder target;

  public PaymentsListAdapter$ViewHolder_ViewBinding(PaymentsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvRefundAmount = Utils.findRequiredViewAsType(source, R.id.tvRefundAmount, "field 'tvRefundAmount'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvNotPrinted = Utils.findRequiredViewAsType(source, R.id.tvNotPrinted, "field 'tvNotPrinted'", TextView.class);
    // This field is the one whose name differs from its ID: ivPaymentType is filled from
    // R.id.iconTypePayment, so renaming either one means updating this line.
    target.ivPaymentType = Utils.findRequiredViewAsType(source, R.id.iconTypePayment, "field 'ivPaymentType'", ImageView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference to the holder before nulling its fields lets the holder and its views
    // be collected once the row is gone.
    this.target = null;

    target.tvTime = null;
    target.tvAmount = null;
    target.tvRefundAmount = null;
    target.tvDescription = null;
    target.tvNotPrinted = null;
    target.ivPaymentType = null;
    target.tvNumber = null;
  }
}
