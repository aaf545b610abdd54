/*
 * Looks up the five views of a top-level CategoryViewHolder by id, assigns them to the holder, and
 * nulls them on unbind. Unlike the nested-category binding it reads neither vTopShadow nor vLine,
 * so the root category layout does not need those ids.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class CatalogAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private CatalogAdapter.CategoryViewHolder target;

  public CatalogAdapter$CategoryViewHolder_ViewBinding(CatalogAdapter.CategoryViewHolder target,
      View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.tvProductShortName = Utils.findRequiredViewAsType(source, R.id.tvProductShortName, "field 'tvProductShortName'", TextView.class);
    // vBottomShadow is taken as a plain View, so any view class under that id is accepted.
    target.vBottomShadow = Utils.findRequiredView(source, R.id.vBottomShadow, "field 'vBottomShadow'");
  }

  @Override
  public void unbind() {
    CatalogAdapter.CategoryViewHolder target = this.target;
    // Clearing this.target first makes unbind single-use: a repeat call throws rather than
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.tvHeader = null;
    target.ivArrow = null;
    target.tvProductShortName = null;
    target.vBottomShadow = null;
  }
}
