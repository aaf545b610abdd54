/*
 * Looks up the five required views of a MenuAdapter.ViewHolder in its item view and stores them in
 * the holder's fields, and sets those fields back to null in unbind. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails when the id is missing or the view has another type.
 * The quoted field name is used in that failure's message.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.ViewHolder target;

  public MenuAdapter$ViewHolder_ViewBinding(MenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvMenuHeader = Utils.findRequiredViewAsType(source, R.id.tvMenuHeader, "field 'tvMenuHeader'", TextView.class);
    target.ivTopShadow = Utils.findRequiredViewAsType(source, R.id.ivTopShadow, "field 'ivTopShadow'", ImageView.class);
    target.tvMenuNotifyCount = Utils.findRequiredViewAsType(source, R.id.tvMenuNotifyCount, "field 'tvMenuNotifyCount'", TextView.class);
    target.llBackLayout = Utils.findRequiredViewAsType(source, R.id.llBackLayout, "field 'llBackLayout'", LinearLayout.class);
    target.ivMenuItemIcon = Utils.findRequiredViewAsType(source, R.id.ivMenuItemIcon, "field 'ivMenuItemIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MenuAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first call has already set target to null, so each
    // binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMenuHeader = null;
    target.ivTopShadow = null;
    target.tvMenuNotifyCount = null;
    target.llBackLayout = null;
    target.ivMenuItemIcon = null;
  }
}
