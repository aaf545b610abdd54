/*
 * Runs a keypad screen for entering a basket discount either as a percentage or as a fixed ruble
 * amount. The digit, point and backspace keys go through updateAmount, which edits the shared
 * amountString only when the result stays a valid number within the limit for the current type;
 * updateUIAmount then redraws it. init loads the current discount from basketController, and
 * updateBtns redraws the type toggle and clears amounts that no longer fit. The add, remove and
 * cancel keys write or leave the discount and then report to the FDiscountIntf callback, which
 * must be set before those keys are used.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.lib.beans.DiscountType;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.TextViewRuble;
import com.melnenia.utils.ResourseUtils;

import java.text.DecimalFormat;
import java.util.Locale;

public class TFDiscount extends BaseFragment {

    public void setIntf(FDiscountIntf intf) {
        this.intf = intf;
    }

    protected TextView tvDiscountAmountCurrent;

    protected ImageView ivPercent;

    protected ImageView ivDollar;

    protected Button btnRemoveDiscount;

    protected TextViewRuble tvDiscountAmount;

    protected FDiscountIntf intf;

    /**
     * Digits typed so far, with at most one point and two decimals; it is empty when no discount
     * is entered and is parsed with Double.valueOf when applied.
     */
    private StringBuilder amountString;

    /**
     * Selected kind of discount; it decides the upper limit (100 for PERCENT, the basket total for
     * AMOUNT) and the suffix shown after the number.
     */
    private DiscountType discountType = DiscountType.PERCENT;

    private int whiteColor;

    private int greenColor;

    private int greenLightColor;

    /**
     * Checked first by updateAmount; while false, every key, backspace included, is ignored.
     */
    private boolean isPointEnabled = true;

    private String currency;

    public void onPercentBtnClick() {
        if (discountType != DiscountType.PERCENT) {
            discountType = DiscountType.PERCENT;
            updateBtns();
        }
    }

    public void onDollarBtnClick() {
        if (discountType != DiscountType.AMOUNT) {
            discountType = DiscountType.AMOUNT;
            updateBtns();
        }
    }

    public void onCancelBtnClick() {
        intf.onDiscountUpdated();
    }

    /**
     * Clears the discount by storing a zero percent, whatever type was selected.
     */
    public void onRemoveDiscountBtnClick() {
        basketController.setDiscount(DiscountType.PERCENT, 0.0);
        intf.onDiscountUpdated();
    }

    public void on0BtnClick() {
        updateAmount("0");
    }

    public void on00BtnClick() {
        updateAmount("00");
    }

    public void on1BtnClick() {
        updateAmount("1");
    }

    public void on2BtnClick() {
        updateAmount("2");
    }

    public void on3BtnClick() {
        updateAmount("3");
    }

    public void on4BtnClick() {
        updateAmount("4");
    }

    public void on5BtnClick() {
        updateAmount("5");
    }

    public void on6BtnClick() {
        updateAmount("6");
    }

    public void on7BtnClick() {
        updateAmount("7");
    }

    public void on8BtnClick() {
        updateAmount("8");
    }

    public void on9BtnClick() {
        updateAmount("9");
    }

    public void onPointBtnClick() {
        updateAmount(".");
    }

    /**
     * An empty string is the backspace signal understood by updateAmount.
     */
    public void onBackspaceBtnClick() {
        updateAmount("");
    }

    /**
     * An empty or malformed amount falls back to 0.0, so pressing add with nothing typed stores a
     * zero discount of the selected type.
     */
    public void onAddDiscountBtnClick() {
        double discountValue = 0.0;
        try {
            discountValue = Double.valueOf(amountString.toString());
        } catch (NumberFormatException e) {
            // amount is empty or has wrong format
        }
        basketController.setDiscount(discountType, discountValue);
        intf.onDiscountUpdated();
    }

    public void init() {
        // Without a context no resources can be read, so nothing is loaded and amountString keeps
        // the empty value from onCreate.
        if (context == null) return;

        whiteColor = ResourseUtils.getColor(context, R.color.white);
        greenColor = ResourseUtils.getColor(context, R.color.green);
        greenLightColor = ResourseUtils.getColor(context, R.color.green_light);
        currency = getString(R.string.ruble);
        discountType = basketController.getDiscount().getDiscountType();

        // Formats the stored value with at most two decimals, matching the two-decimal limit of
        // typing; commas are turned into points because the default locale may use a comma, which
        // Double.valueOf would reject later. A value of 12.5 becomes "12.5", and zero or less
        // shows as an empty field.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        if (basketController.getDiscount().getValue() > 0) {
            amountString = new StringBuilder(
                    decimalFormat.format(
                            basketController.getDiscount().getValue()
                    ).replaceAll(",", ".")
            );
        } else {
            amountString = new StringBuilder();
        }

        if (TextUtils.isEmpty(amountString))
            tvDiscountAmountCurrent.setText("");
        else {
            switch (discountType) {
                case AMOUNT:
                    tvDiscountAmountCurrent.setText(String.format(Locale.US, "%s %s", amountString.toString(), currency));
                    break;
                case PERCENT:
                    tvDiscountAmountCurrent.setText(String.format(Locale.US, "%s %%", amountString.toString()));
                    break;
            }
        }
        // updateBtns also checks the loaded amount against the limit of the loaded type.
        updateBtns();
    }

    private void updateBtns() {
        switch (discountType) {
            case AMOUNT:
                ResourseUtils.updateDrawable(context, R.drawable.ic_percent_green, ivPercent);
                ivPercent.setBackgroundColor(greenLightColor);
                ResourseUtils.updateDrawable(context, R.drawable.ic_rub, ivDollar);
                ivDollar.setBackgroundColor(greenColor);
                break;

            case PERCENT:
                ResourseUtils.updateDrawable(context, R.drawable.ic_percent, ivPercent);
                ivPercent.setBackgroundColor(greenColor);
                ResourseUtils.updateDrawable(context, R.drawable.ic_rub_green, ivDollar);
                ivDollar.setBackgroundColor(greenLightColor);
                break;
        }
        // Revalidates the amount after a type switch: 150 entered as AMOUNT and switched to
        // PERCENT exceeds 100, so it is cleared and a zero discount is stored. An empty string
        // also throws NumberFormatException here, so switching type with nothing entered writes a
        // zero discount of the new type into the basket.
        try {
            double discountValue = Double.valueOf(amountString.toString());
            switch (discountType) {
                case AMOUNT:
                    if (discountValue > basketController.getTotalPrice()) {
                        amountString = new StringBuilder();
                        basketController.setDiscount(discountType, 0.0);
                    }
                    break;
                case PERCENT:
                    if (discountValue > 100.0) {
                        amountString = new StringBuilder();
                        basketController.setDiscount(discountType, 0.0);
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            amountString = new StringBuilder();
            basketController.setDiscount(discountType, 0.0);
        }

        updateUIAmount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so the key handlers have a builder even if init returns early.
        amountString = new StringBuilder();
    }

    public void updateAmount(String inc) {
        if (!isPointEnabled) return;
        // A point is refused when one is already present or nothing is typed yet; a leading 0 or
        // 00 instead becomes "0.", so "0.5" is typed as 0 then 5.
        if (inc.equals(".") && (amountString.indexOf(".") >= 0 || amountString.length() == 0))
            return;
        if ((inc.equals("0") || inc.equals("00")) && amountString.length() == 0) {
            amountString.append("0.");
            updateUIAmount();
            return;
        }
        // Stops a second single zero after a lone "0", which arises when backspace removes the
        // point from "0.".
        if (inc.equals("0") && amountString.length() == 1 && amountString.indexOf("0") == 0) {
            return;
        }
        if (inc.length() == 0) {
            if (amountString.length() > 0) {
                amountString.deleteCharAt(amountString.length() - 1);
                updateUIAmount();
            }
            return;
        }
        int pointIndex = amountString.indexOf(".");
        // Keeps at most two digits after the point, counting the digits of the key pressed. For
        // example, "12.34" has length 5 and the point at 2, and 5 - 2 - 1 + 1 = 3 > 2, so the key
        // is refused. "1.5" gives 3 - 1 - 1 + 1 = 2, so a digit is still accepted, but "00" is not.
        if (amountString.length() > 2 && pointIndex >= 0
                && amountString.length() - pointIndex - 1 + inc.length() > 2)
            return; // Только 2 цифры после запятой
        try {
            // Tries the amount with the key appended before changing anything, so a key that would
            // exceed the limit leaves amountString as it was; for PERCENT, "10" plus "5" gives 105
            // and is refused, while "10" plus "0" gives exactly 100 and is accepted.
            double newDiscount = Double.valueOf(amountString.toString() + inc);
            switch (discountType) {
                case AMOUNT:
                    if (newDiscount > basketController.getTotalPrice())
                        return;
                    break;
                case PERCENT:
                    if (newDiscount > 100.0)
                        return;
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            return;
        }
        amountString.append(inc);
        updateUIAmount();
    }

    private void updateUIAmount() {
        // Locale.US keeps the number as typed, and in the PERCENT format %% prints a literal
        // percent sign, so "12.5" shows as "12.5 %".
        switch (discountType) {
            case AMOUNT:
                tvDiscountAmount.setText(
                        String.format(Locale.US, "%s %s", amountString.toString(), currency)
                );
                break;
            case PERCENT:
                tvDiscountAmount.setText(
                        String.format(Locale.US, "%s %%", amountString.toString())
                );
                break;
        }
    }

    public interface FDiscountIntf {
        void onDiscountUpdated();
    }
}
