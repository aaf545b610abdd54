/*
 * Looks up the six required views of a ModificationsAdapter.ViewHolder in its item view and
 * assigns them to the holder's fields, then sets those fields back to null in unbind. Name, price
 * and the background layout are cast to their widget types. The gradient and the two divider lines
 * are kept as plain View instances.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class ModificationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ModificationsAdapter.ViewHolder target;

  public ModificationsAdapter$ViewHolder_ViewBinding(ModificationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvModificatorName = Utils.findRequiredViewAsType(source, R.id.tvModificatorName, "field 'tvModificatorName'", TextView.class);
    target.tvModificatorPrice = Utils.findRequiredViewAsType(source, R.id.tvModificatorPrice, "field 'tvModificatorPrice'", TextView.class);
    target.llBackLayout = Utils.findRequiredViewAsType(source, R.id.llBackLayout, "field 'llBackLayout'", LinearLayout.class);
    target.vGradientTop = Utils.findRequiredView(source, R.id.vGradientTop, "field 'vGradientTop'");
    target.vBottomLine = Utils.findRequiredView(source, R.id.vBottomLine, "field 'vBottomLine'");
    target.vRightLine = Utils.findRequiredView(source, R.id.vRightLine, "field 'vRightLine'");
  }

  @Override
  public void unbind() {
    ModificationsAdapter.ViewHolder target = this.target;
    // Throws on a second call, since the first unbind has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvModificatorName = null;
    target.tvModificatorPrice = null;
    target.llBackLayout = null;
    target.vGradientTop = null;
    target.vBottomLine = null;
    target.vRightLine = null;
  }
}
