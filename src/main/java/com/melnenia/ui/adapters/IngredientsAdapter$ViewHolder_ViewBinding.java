/*
 * Connects an IngredientsAdapter row holder to its six views: two labels, the background layout
 * and three decorative views. The constructor looks each one up by id in the row view. unbind()
 * clears every reference and fails if called twice.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class IngredientsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IngredientsAdapter.ViewHolder target;

  @UiThread
  public IngredientsAdapter$ViewHolder_ViewBinding(IngredientsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has the wrong type, naming the
    // field in the error.
    target.tvModificatorName = Utils.findRequiredViewAsType(source, R.id.tvModificatorName, "field 'tvModificatorName'", TextView.class);
    target.tvModificatorPrice = Utils.findRequiredViewAsType(source, R.id.tvModificatorPrice, "field 'tvModificatorPrice'", TextView.class);
    target.llBackLayout = Utils.findRequiredViewAsType(source, R.id.llBackLayout, "field 'llBackLayout'", LinearLayout.class);
    // These three are plain Views, so they are checked only for presence, not for type.
    target.vGradientTop = Utils.findRequiredView(source, R.id.vGradientTop, "field 'vGradientTop'");
    target.vBottomLine = Utils.findRequiredView(source, R.id.vBottomLine, "field 'vBottomLine'");
    target.vRightLine = Utils.findRequiredView(source, R.id.vRightLine, "field 'vRightLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    IngredientsAdapter.ViewHolder target = this.target;
    // The target is taken and nulled before the fields are cleared, so any second call throws
    // here.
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
