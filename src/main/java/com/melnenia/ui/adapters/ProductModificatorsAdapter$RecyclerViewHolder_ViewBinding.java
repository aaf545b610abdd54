/*
 * Connects the modifications row's list and header to a
 * ProductModificatorsAdapter.RecyclerViewHolder, and later detaches them, as a ButterKnife
 * Unbinder. Views are looked up by id in the source view and written into the holder's fields.
 * unbind nulls them and the target, so only the first call succeeds.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class ProductModificatorsAdapter$RecyclerViewHolder_ViewBinding implements Unbinder {
  private ProductModificatorsAdapter.RecyclerViewHolder target;

  public ProductModificatorsAdapter$RecyclerViewHolder_ViewBinding(
      ProductModificatorsAdapter.RecyclerViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong class.
    target.rvModifications = Utils.findRequiredViewAsType(source, R.id.rvModifications, "field 'rvModifications'", RecyclerView.class);
    target.tvModificatorsHeader = Utils.findRequiredViewAsType(source, R.id.tvModificatorsHeader, "field 'tvModificatorsHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductModificatorsAdapter.RecyclerViewHolder target = this.target;
    // A repeated unbind lands here because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvModifications = null;
    target.tvModificatorsHeader = null;
  }
}
