/*
 * Connects a LifehubsAdapter row holder to its radio button and its nested printer list. The
 * constructor looks both up by id in the row view. unbind() clears both references and fails on a
 * second call.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class LifehubsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LifehubsAdapter.ViewHolder target;

  @UiThread
  public LifehubsAdapter$ViewHolder_ViewBinding(LifehubsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rbtnDevice = Utils.findRequiredViewAsType(source, R.id.rbtnDevice, "field 'rbtnDevice'", RadioButton.class);
    // The nested RecyclerView is required too; a row layout without it fails here.
    target.rvDevicesList = Utils.findRequiredViewAsType(source, R.id.rvDevicesList, "field 'rvDevicesList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifehubsAdapter.ViewHolder target = this.target;
    // Throws when this binder was already unbound, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbtnDevice = null;
    target.rvDevicesList = null;
  }
}
