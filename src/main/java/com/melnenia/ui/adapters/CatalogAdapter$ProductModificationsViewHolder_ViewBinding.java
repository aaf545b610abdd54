/*
 * Connects an expanded-product holder to its item view: eighteen holder fields are filled by id,
 * and four views get debounced click listeners that forward to onSubProduct, onAddProduct,
 * onSubmitAmountClicked and onHeaderClicked on the holder. Three of those clickable views are also
 * holder fields, while the header row is only listened to. The four clicked views are kept in this
 * binding's own fields so unbind can null the holder's fields and then detach every listener.
 * Calling unbind a second time throws.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class CatalogAdapter$ProductModificationsViewHolder_ViewBinding implements Unbinder {
  private CatalogAdapter.ProductModificationsViewHolder target;

  /**
   * This and the next three fields keep the views that carry listeners, for tvAddBtn, ivSub, ivAdd
   * and the llHeader row in that order, purely so unbind can remove those listeners.
   */
  private View view2131231405;

  private View view2131231116;

  private View view2131231061;

  private View view2131231164;

  /**
   * target is final so that the anonymous click listeners below can call back into it.
   */
  public CatalogAdapter$ProductModificationsViewHolder_ViewBinding(
      final CatalogAdapter.ProductModificationsViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.vTopShadow = Utils.findRequiredView(source, R.id.vTopShadow, "field 'vTopShadow'");
    target.vBottomShadow = Utils.findRequiredView(source, R.id.vBottomShadow, "field 'vBottomShadow'");
    // One lookup serves both the typed field and the listener, so the holder's ivSub and the click
    // source are the same view object.
    view = Utils.findRequiredView(source, R.id.ivSub, "field 'ivSub' and method 'onSubProduct'");
    target.ivSub = Utils.castView(view, R.id.ivSub, "field 'ivSub'", ImageView.class);
    view2131231116 = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a fast double tap on minus reaches onSubProduct only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubProduct();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAdd, "field 'ivAdd' and method 'onAddProduct'");
    target.ivAdd = Utils.castView(view, R.id.ivAdd, "field 'ivAdd'", ImageView.class);
    view2131231061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddProduct();
      }
    });
    target.tvModificators = Utils.findRequiredViewAsType(source, R.id.tvModificators, "field 'tvModificators'", TextView.class);
    // The add button forwards to onSubmitAmountClicked, which itself decides whether the pending
    // choice is complete enough to report.
    view = Utils.findRequiredView(source, R.id.tvAddBtn, "field 'tvAddBtn' and method 'onSubmitAmountClicked'");
    target.tvAddBtn = Utils.castView(view, R.id.tvAddBtn, "field 'tvAddBtn'", TextView.class);
    view2131231405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitAmountClicked();
      }
    });
    target.llModifications = Utils.findRequiredViewAsType(source, R.id.llModifications, "field 'llModifications'", LinearLayout.class);
    target.llModificationsLeftList = Utils.findRequiredViewAsType(source, R.id.llModificationsLeftList, "field 'llModificationsLeftList'", LinearLayout.class);
    target.llModificationsCenterList = Utils.findRequiredViewAsType(source, R.id.llModificationsCenterList, "field 'llModificationsCenterList'", LinearLayout.class);
    target.llModificationsRightList = Utils.findRequiredViewAsType(source, R.id.llModificationsRightList, "field 'llModificationsRightList'", LinearLayout.class);
    target.tvIngredients = Utils.findRequiredViewAsType(source, R.id.tvIngredients, "field 'tvIngredients'", TextView.class);
    target.llIngredients = Utils.findRequiredViewAsType(source, R.id.llIngredients, "field 'llIngredients'", LinearLayout.class);
    target.llIngredientsLeftList = Utils.findRequiredViewAsType(source, R.id.llIngredientsLeftList, "field 'llIngredientsLeftList'", LinearLayout.class);
    target.llIngredientsCenterList = Utils.findRequiredViewAsType(source, R.id.llIngredientsCenterList, "field 'llIngredientsCenterList'", LinearLayout.class);
    target.llIngredientsRightList = Utils.findRequiredViewAsType(source, R.id.llIngredientsRightList, "field 'llIngredientsRightList'", LinearLayout.class);
    // llHeader is fetched only to attach a listener and is never stored on the holder, so unbind
    // has no holder field to clear for it.
    view = Utils.findRequiredView(source, R.id.llHeader, "method 'onHeaderClicked'");
    view2131231164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CatalogAdapter.ProductModificationsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.tvPrice = null;
    target.tvCount = null;
    target.vTopShadow = null;
    target.vBottomShadow = null;
    target.ivSub = null;
    target.ivAdd = null;
    target.tvModificators = null;
    target.tvAddBtn = null;
    target.llModifications = null;
    target.llModificationsLeftList = null;
    target.llModificationsCenterList = null;
    target.llModificationsRightList = null;
    target.tvIngredients = null;
    target.llIngredients = null;
    target.llIngredientsLeftList = null;
    target.llIngredientsCenterList = null;
    target.llIngredientsRightList = null;

    // The listeners are removed after the fields are cleared; each anonymous listener holds the
    // holder, so detaching them drops the views' references back to it.
    view2131231405.setOnClickListener(null);
    view2131231405 = null;
    view2131231116.setOnClickListener(null);
    view2131231116 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
    view2131231164.setOnClickListener(null);
    view2131231164 = null;
  }
}
