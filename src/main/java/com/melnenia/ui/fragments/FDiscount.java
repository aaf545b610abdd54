/*
 * Screen for editing the basket discount, either as a percentage or as a ruble amount entered on
 * an on-screen keyboard. init() loads the basket's current discount type and value, puts the value
 * into the keyboard and highlights the matching button. Each keyboard change goes through
 * calculateAmount, which keeps amount within limits before the label is updated. Apply, remove and
 * cancel all end by calling FDiscountIntf.onDiscountUpdated, so setIntf must be called before any
 * button is pressed.
 */
package com.melnenia.ui.fragments;

import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.melnenia.lib.beans.DiscountType;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.TextViewRuble;
import com.melnenia.ui.view.ViewWhiteKeyboard;

import java.util.Locale;

public class FDiscount extends BaseFragment {

  protected ImageView ivRub;

  protected ImageView ivPercent;

  protected TextViewRuble tvDiscountAmount;

  protected Button btnRemoveDiscount;

  protected ViewWhiteKeyboard vKeyboard;

  /**
   * Defaults to percent, but init() replaces it with the basket's current discount type.
   */
  private DiscountType discountType = DiscountType.PERCENT;

  private String currency;
  /**
   * Last keyboard value that passed validation; this is what onAddDiscountBtnClick writes to the
   * basket.
   */
  private double amount;

  protected FDiscountIntf intf;

  public void setIntf(FDiscountIntf val) {
    this.intf = val;
  }

  public void onPercentBtnClick() {
    if (discountType != DiscountType.PERCENT) {
      discountType = DiscountType.PERCENT;

      updateBtns();
    }
  }

  public void onRubBtnClick() {
    if (discountType != DiscountType.AMOUNT) {
      discountType = DiscountType.AMOUNT;

      updateBtns();
    }
  }

  public void onCancelBtnClick() {
    // Cancel writes nothing to the basket and only reports back to the listener.
    intf.onDiscountUpdated();
  }

  public void onRemoveDiscountBtnClick() {
    // Removing the discount stores a 0 percent discount instead of clearing the type.
    basketController.setDiscount(DiscountType.PERCENT, 0);
    intf.onDiscountUpdated();
  }

  public void onAddDiscountBtnClick() {
    basketController.setDiscount(discountType, amount);
    intf.onDiscountUpdated();
  }

  // Parses the keyboard input; rejects values above 100% or above the basket total and restores the previous value.
  private boolean calculateAmount(String input) {
    double currentPrice = 0;
    try {
      // Commas become dots and every other character except digits and dots is dropped, so "12,5
      // %" parses as 12.5; input that still fails, such as "" or "1.2.3", leaves currentPrice at
      // 0, which is then accepted.
      currentPrice = Double.valueOf(input.replace(",", ".").replaceAll("[^\\d.]", ""));
    } catch (NumberFormatException nfe) {
      Log.d("","");
    }

    switch (discountType) {
      case PERCENT:
        if (currentPrice > 100) {
          // Example: the previous amount is 20 and the input is 150, so the keyboard is reset to
          // 20 and amount stays 20; a previous amount above 100 (left over from amount mode) is
          // reset to 0 instead.
          vKeyboard.setValue(amount > 100 ? 0 : amount);
          return false;
        }
        break;

      case AMOUNT:
        if (currentPrice > basketController.getTotalPrice()) {
          // Example: the total is 500, the previous amount is 700 and the input is 600, so the
          // keyboard is reset to 500, the cap, rather than to the out-of-range 700.
          vKeyboard.setValue(amount > basketController.getTotalPrice() ? basketController.getTotalPrice() : amount);
          return false;
        }
        break;
    }

    amount = currentPrice;

    return true;
  }

  public void init() {
    // Without a context the fragment is not attached, and getString below would need one, so
    // nothing is set up.
    if (context==null) return;

    currency = getString(R.string.ruble);
    amount = 0;
    discountType = basketController.getDiscount().getDiscountType();

    vKeyboard.setIntf(new ViewWhiteKeyboard.ViewKeyboardIntf() {
      @Override
      public void onKeyboardUpdated(String value) {
        updateUIAmount(value);
      }
    });
    // The listener is installed before the value is set, so whatever the keyboard reports for the
    // stored discount goes through validation and the label.
    vKeyboard.setValue(basketController.getDiscount().getValue());

    updateBtns();
  }

  private void updateBtns(){
    switch (discountType) {
      case PERCENT:
        ivPercent.setBackgroundResource(R.drawable.btn_cirle_green_reverce_drawable);
        ivRub.setBackgroundResource(R.drawable.btn_cirle_green_drawable);
        break;

      case AMOUNT:
        ivPercent.setBackgroundResource(R.drawable.btn_cirle_green_drawable);
        ivRub.setBackgroundResource(R.drawable.btn_cirle_green_reverce_drawable);
        break;
    }

    // Lets the keyboard report its value again through the listener from init(), so after a type
    // switch the input is checked against the limits of the new type.
    vKeyboard.notifyOnUpdated();
  }

  private void updateUIAmount(String value) {
    if (calculateAmount(value)) {
      switch (discountType) {
        case PERCENT:
          // "%%" writes a literal percent sign; Locale.US fixes the formatting regardless of the
          // device locale.
          tvDiscountAmount.setText(String.format(Locale.US, "%s %%", value));
          break;

        case AMOUNT:
          tvDiscountAmount.setText(String.format(Locale.US, "%s %s", value, currency));
          break;
      }
    }
  }

  public static interface FDiscountIntf {
    public void onDiscountUpdated();
  }
}
