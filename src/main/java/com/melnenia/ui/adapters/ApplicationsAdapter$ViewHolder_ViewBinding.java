/*
 * Butter Knife binding for an ApplicationsAdapter row: the constructor stores the row's radio
 * button in the holder, and unbind clears it.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class ApplicationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ApplicationsAdapter.ViewHolder target;

  public ApplicationsAdapter$ViewHolder_ViewBinding(ApplicationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws IllegalStateException if the row has no R.id.rbtnDevice or that view is not a
    // RadioButton.
    target.rbtnDevice = Utils.findRequiredViewAsType(source, R.id.rbtnDevice, "field 'rbtnDevice'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbtnDevice = null;
  }
}
