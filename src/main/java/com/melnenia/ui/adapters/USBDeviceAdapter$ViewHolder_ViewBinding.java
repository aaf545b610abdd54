/*
 * Looks up the single RadioButton of a USBDeviceAdapter.ViewHolder by ID and sets it back to null
 * on unbind. Unbind clears target first, so a second call throws IllegalStateException, and a
 * layout without rbtnDevice fails at binding time.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class USBDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private USBDeviceAdapter.ViewHolder target;

  public USBDeviceAdapter$ViewHolder_ViewBinding(USBDeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rbtnDevice = Utils.findRequiredViewAsType(source, R.id.rbtnDevice, "field 'rbtnDevice'", RadioButton.class);
  }

  @Override
  public void unbind() {
    USBDeviceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbtnDevice = null;
  }
}
