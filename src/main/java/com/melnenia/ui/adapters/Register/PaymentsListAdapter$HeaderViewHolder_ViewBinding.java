/*
 * Looks up the four views of a payment-list header row by resource ID and stores them in the
 * fields of a PaymentsListAdapter.HeaderViewHolder, then sets those fields back to null on unbind.
 * The constructor must run before unbind. Unbind may run only once, because it clears target and a
 * second call then fails the null check.
 */
package com.melnenia.ui.adapters.Register;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class PaymentsListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PaymentsListAdapter.HeaderViewHolder target;

  public PaymentsListAdapter$HeaderViewHolder_ViewBinding(PaymentsListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout lacks the ID or the view has another type, so the
    // tablet and phone header layouts must both contain all four views.
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.llDate = Utils.findRequiredViewAsType(source, R.id.llDate, "field 'llDate'", LinearLayout.class);
    target.flSpace = Utils.findRequiredViewAsType(source, R.id.flSpace, "field 'flSpace'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PaymentsListAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind throw instead of silently
    // doing nothing.
    this.target = null;

    target.tvTotal = null;
    target.tvDate = null;
    target.llDate = null;
    target.flSpace = null;
  }
}
