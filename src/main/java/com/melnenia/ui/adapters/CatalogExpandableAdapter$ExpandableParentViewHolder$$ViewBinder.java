/*
 * Binds the views of a catalog header row to the fields of ExpandableParentViewHolder by id, and
 * clears them in unbind.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenia.ui.R;

public class CatalogExpandableAdapter$ExpandableParentViewHolder$$ViewBinder<T extends com.melnenia.ui.adapters.CatalogExpandableAdapter.ExpandableParentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups throw when an id is missing from the inflated header, so binding fails at
    // once instead of leaving a null field. Each result is cast to its field's type.
    view = finder.findRequiredView(source, R.id.llBack, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.llBack, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.tvHeader, "field 'tvHeader'");
    target.tvHeader = finder.castView(view, R.id.tvHeader, "field 'tvHeader'");
    view = finder.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'");
    target.ivArrow = finder.castView(view, R.id.ivArrow, "field 'ivArrow'");
    view = finder.findRequiredView(source, R.id.tvProductShortName, "field 'tvProductShortName'");
    target.tvProductShortName = finder.castView(view, R.id.tvProductShortName, "field 'tvProductShortName'");
    view = finder.findRequiredView(source, R.id.vBottomShadow, "field 'vBottomShadow'");
    // vBottomShadow is a plain View and is assigned uncast.
    target.vBottomShadow = view;
  }

  /**
   * All five bound fields are reset to null.
   */
  @Override public void unbind(T target) {
    target.llBack = null;
    target.tvHeader = null;
    target.ivArrow = null;
    target.tvProductShortName = null;
    target.vBottomShadow = null;
  }
}
