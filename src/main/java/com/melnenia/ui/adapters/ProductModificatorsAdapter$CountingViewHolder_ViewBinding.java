/*
 * Connects the counting row's two buttons and text field to a
 * ProductModificatorsAdapter.CountingViewHolder, and later detaches them, as a ButterKnife
 * Unbinder. The constructor looks up each id in the source view and stores the result in the
 * holder's matching field. unbind clears those fields and the stored target, so it can succeed
 * only once.
 */
package com.melnenia.ui.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnenia.ui.R;

public class ProductModificatorsAdapter$CountingViewHolder_ViewBinding implements Unbinder {
  private ProductModificatorsAdapter.CountingViewHolder target;

  public ProductModificatorsAdapter$CountingViewHolder_ViewBinding(
      ProductModificatorsAdapter.CountingViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view found is not
    // of the requested class.
    target.btnDecrement = Utils.findRequiredViewAsType(source, R.id.btnDecrement, "field 'btnDecrement'", Button.class);
    target.btnIncrement = Utils.findRequiredViewAsType(source, R.id.btnIncrement, "field 'btnIncrement'", Button.class);
    target.etCount = Utils.findRequiredViewAsType(source, R.id.etCount, "field 'etCount'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductModificatorsAdapter.CountingViewHolder target = this.target;
    // A second call finds the target already cleared and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDecrement = null;
    target.btnIncrement = null;
    target.etCount = null;
  }
}
