/*
 * Connects a breadcrumb row holder to its header text and arrow image. The views are required by
 * id, the lookups fail if either is absent, and there are no click bindings, so unbind only nulls
 * the two fields. A repeat call throws.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class PathAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PathAdapter.ViewHolder target;

  public PathAdapter$ViewHolder_ViewBinding(PathAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    PathAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.ivArrow = null;
  }
}
