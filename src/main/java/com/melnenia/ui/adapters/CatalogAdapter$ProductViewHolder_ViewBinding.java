/*
 * Binds a plain product row: ten views are looked up by id and assigned to the holder's fields,
 * and the minus and plus icons get debounced click listeners that call the holder's onSubProduct
 * and onAddProduct. Those two clicked views are also stored here so unbind can remove their
 * listeners after nulling the holder's fields, and a repeated unbind throws. The whole-row click
 * is not set up here; the holder registers it on its item view itself.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class CatalogAdapter$ProductViewHolder_ViewBinding implements Unbinder {
  private CatalogAdapter.ProductViewHolder target;

  /**
   * Holds the ivSub view, and the next field the ivAdd view, only so unbind can detach their
   * listeners.
   */
  private View view2131231116;

  private View view2131231061;

  public CatalogAdapter$ProductViewHolder_ViewBinding(final CatalogAdapter.ProductViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.vTopShadow = Utils.findRequiredView(source, R.id.vTopShadow, "field 'vTopShadow'");
    target.vBottomShadow = Utils.findRequiredView(source, R.id.vBottomShadow, "field 'vBottomShadow'");
    view = Utils.findRequiredView(source, R.id.ivSub, "field 'ivSub' and method 'onSubProduct'");
    target.ivSub = Utils.castView(view, R.id.ivSub, "field 'ivSub'", ImageView.class);
    view2131231116 = view;
    // The minus tap goes to onSubProduct, which the holder turns into a -1.0 quantity change
    // reported for its position.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubProduct();
      }
    });
    // Plus works the same way through onAddProduct with +1.0.
    view = Utils.findRequiredView(source, R.id.ivAdd, "field 'ivAdd' and method 'onAddProduct'");
    target.ivAdd = Utils.castView(view, R.id.ivAdd, "field 'ivAdd'", ImageView.class);
    view2131231061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddProduct();
      }
    });
    target.flBtns = Utils.findRequiredViewAsType(source, R.id.flBtns, "field 'flBtns'", FrameLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.vLine = Utils.findRequiredView(source, R.id.vLine, "field 'vLine'");
  }

  @Override
  public void unbind() {
    CatalogAdapter.ProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.tvPrice = null;
    target.tvCount = null;
    target.vTopShadow = null;
    target.vBottomShadow = null;
    target.ivSub = null;
    target.ivAdd = null;
    target.flBtns = null;
    target.ivArrow = null;
    target.vLine = null;

    // Clearing the listeners removes the views' references to the holder captured by the anonymous
    // classes.
    view2131231116.setOnClickListener(null);
    view2131231116 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
  }
}
