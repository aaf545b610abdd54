/*
 * Looks up the seven views of a CategoryInnerViewHolder in its item view by id and assigns them to
 * the holder's fields, and clears those fields again on unbind. The constructor needs an item view
 * holding every listed id, and unbind works only once per binding.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class CatalogAdapter$CategoryInnerViewHolder_ViewBinding implements Unbinder {
  private CatalogAdapter.CategoryInnerViewHolder target;

  public CatalogAdapter$CategoryInnerViewHolder_ViewBinding(
      CatalogAdapter.CategoryInnerViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent from source,
    // and the typed lookups also throw when the view has another class, so a mismatched layout
    // fails as soon as the holder is built.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.tvProductShortName = Utils.findRequiredViewAsType(source, R.id.tvProductShortName, "field 'tvProductShortName'", TextView.class);
    target.vBottomShadow = Utils.findRequiredView(source, R.id.vBottomShadow, "field 'vBottomShadow'");
    target.vTopShadow = Utils.findRequiredView(source, R.id.vTopShadow, "field 'vTopShadow'");
    target.vLine = Utils.findRequiredView(source, R.id.vLine, "field 'vLine'");
  }

  @Override
  public void unbind() {
    CatalogAdapter.CategoryInnerViewHolder target = this.target;
    // this.target is nulled before the fields, so a second unbind finds null and throws instead of
    // clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.tvHeader = null;
    target.ivArrow = null;
    target.tvProductShortName = null;
    target.vBottomShadow = null;
    target.vTopShadow = null;
    target.vLine = null;
  }
}
