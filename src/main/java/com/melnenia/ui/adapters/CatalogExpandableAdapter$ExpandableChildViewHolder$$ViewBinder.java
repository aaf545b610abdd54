/*
 * Binds the views of a catalog product row to the fields of ExpandableChildViewHolder by id, and
 * clears them again in unbind.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenia.ui.R;

public class CatalogExpandableAdapter$ExpandableChildViewHolder$$ViewBinder<T extends com.melnenia.ui.adapters.CatalogExpandableAdapter.ExpandableChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the row, so a layout lacking any of these
    // views cannot be bound. castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tvHeader, "field 'tvHeader'");
    target.tvHeader = finder.castView(view, R.id.tvHeader, "field 'tvHeader'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.vTopShadow, "field 'vTopShadow'");
    // The shadow fields are plain View, so they are assigned without a cast.
    target.vTopShadow = view;
    view = finder.findRequiredView(source, R.id.vBottomShadow, "field 'vBottomShadow'");
    target.vBottomShadow = view;
    view = finder.findRequiredView(source, R.id.ivRemove, "field 'ivRemove'");
    target.ivRemove = finder.castView(view, R.id.ivRemove, "field 'ivRemove'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvHeader = null;
    target.tvPrice = null;
    target.tvCount = null;
    target.vTopShadow = null;
    target.vBottomShadow = null;
    target.ivRemove = null;
  }
}
