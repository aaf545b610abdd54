/*
 * Connects the ingredients row's list and header to a
 * ProductModificatorsAdapter.IngredientsViewHolder, and later detaches them, as a ButterKnife
 * Unbinder. Views are looked up by id in the source view and stored in the holder's fields. unbind
 * nulls them and the target, so only the first call succeeds.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class ProductModificatorsAdapter$IngredientsViewHolder_ViewBinding implements Unbinder {
  private ProductModificatorsAdapter.IngredientsViewHolder target;

  public ProductModificatorsAdapter$IngredientsViewHolder_ViewBinding(
      ProductModificatorsAdapter.IngredientsViewHolder target, View source) {
    this.target = target;

    // Both lookups must succeed, or construction stops with an exception before the holder is
    // usable.
    target.rvIngredients = Utils.findRequiredViewAsType(source, R.id.rvIngredients, "field 'rvIngredients'", RecyclerView.class);
    target.tvIngredientsHeader = Utils.findRequiredViewAsType(source, R.id.tvIngredientsHeader, "field 'tvIngredientsHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductModificatorsAdapter.IngredientsViewHolder target = this.target;
    // Clearing the target first is what makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvIngredients = null;
    target.tvIngredientsHeader = null;
  }
}
