/*
 * Connects a TCatalogAdapter.ViewHolder to the views of one inflated catalog item. The constructor
 * looks up each view by id in the given root and stores it in the matching holder field. unbind
 * later sets the same fields back to null. The constructor must run before the holder reads any of
 * these fields, and unbind may run only once per binding.
 */
package com.melnenia.ui.adapters.Register;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class TCatalogAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set in the constructor and cleared by unbind, which treats null
   * here as a sign that it was already called.
   */
  private TCatalogAdapter.ViewHolder target;

  public TCatalogAdapter$ViewHolder_ViewBinding(TCatalogAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the source view tree for the id and casts the result to the given
    // class. ButterKnife's required lookups throw when the id is absent and name the field from
    // the description string, so a layout missing any of these ids fails here rather than later.
    target.ivProductImage = Utils.findRequiredViewAsType(source, R.id.ivProductImage, "field 'ivProductImage'", ImageView.class);
    target.tvProductHeader = Utils.findRequiredViewAsType(source, R.id.tvProductHeader, "field 'tvProductHeader'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.flTransparentBack = Utils.findRequiredViewAsType(source, R.id.flTransparentBack, "field 'flTransparentBack'", FrameLayout.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tvProductPrice, "field 'tvProductPrice'", TextView.class);
    target.tvProductUnit = Utils.findRequiredViewAsType(source, R.id.tvProductUnit, "field 'tvProductUnit'", TextView.class);
    // These five fields are typed as plain View, so they are looked up without a cast.
    target.vBottomShadow = Utils.findRequiredView(source, R.id.vBottomShadow, "field 'vBottomShadow'");
    target.vTopShadow = Utils.findRequiredView(source, R.id.vTopShadow, "field 'vTopShadow'");
    target.vFront = Utils.findRequiredView(source, R.id.vFront, "field 'vFront'");
    target.vBlurFront = Utils.findRequiredView(source, R.id.vBlurFront, "field 'vBlurFront'");
    target.vFrontShadow = Utils.findRequiredView(source, R.id.vFrontShadow, "field 'vFrontShadow'");
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextView.class);
    target.llProductInfo = Utils.findRequiredViewAsType(source, R.id.llProductInfo, "field 'llProductInfo'", LinearLayout.class);
    target.ivBackBlur = Utils.findRequiredViewAsType(source, R.id.ivBackBlur, "field 'ivBackBlur'", ImageView.class);
  }

  @Override
  public void unbind() {
    TCatalogAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any second call hit the check above
    // and throw.
    this.target = null;

    // Nulling every view field leaves the holder with no references into the inflated layout.
    target.ivProductImage = null;
    target.tvProductHeader = null;
    target.tvCount = null;
    target.flTransparentBack = null;
    target.tvProductName = null;
    target.tvProductPrice = null;
    target.tvProductUnit = null;
    target.vBottomShadow = null;
    target.vTopShadow = null;
    target.vFront = null;
    target.vBlurFront = null;
    target.vFrontShadow = null;
    target.tvCategoryName = null;
    target.llProductInfo = null;
    target.ivBackBlur = null;
  }
}
