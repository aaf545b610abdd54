/*
 * Connects a BluetoothDeviceAdapter row holder to the radio button in its row view, and later cuts
 * that link. The constructor looks the button up by id in the row view and stores it on the
 * holder. unbind() clears the holder's reference and marks this binder as spent.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class BluetoothDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BluetoothDeviceAdapter.ViewHolder target;

  @UiThread
  public BluetoothDeviceAdapter$ViewHolder_ViewBinding(BluetoothDeviceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails at once if the row view has no view with this id or the view is not a RadioButton; the
    // field string names the field in the error message.
    target.rbtnDevice = Utils.findRequiredViewAsType(source, R.id.rbtnDevice, "field 'rbtnDevice'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothDeviceAdapter.ViewHolder target = this.target;
    // A second unbind() throws instead of silently doing nothing, because target was set to null
    // by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbtnDevice = null;
  }
}
