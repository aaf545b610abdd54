/*
 * Keypad screen for typing a custom amount with a description and adding it to the basket. Typed
 * characters build amountString, with '.' as the decimal point. updateAmount enforces its length
 * and decimal rules, and updateUI shows it with a comma. onAddBtnClick parses the string, requires
 * a description and a positive amount, adds the item, and posts OnCatalogSelected to leave the
 * screen. init must run after the views are bound. It pre-fills name and price when the basket is
 * editing a product.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.eventbus_events.catalog.OnCatalogSelected;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

public class TFCustomAmount extends BaseFragment {
    //region Fields
    protected LinearLayout llDescription;

    protected TextView tvAmount;

    protected EditText etDescription;

    protected TextView tvDescription;

    protected Button btnDescription;

    protected TextView tvTotalAmount;

    protected Button btnAdd;

    protected ImageView ivBackspace;

    protected View vBackspaceHighlightShadow;

    protected View vBtnAddShadow;
    private int colorGrey;
    private int colorBlack;
    /**
     * Raw amount text with '.' as separator; empty means zero.
     */
    private StringBuilder amountString;
    //endregion

    //region

    public void onCancelDescriptionClick() {
        // Closes the panel without copying the edited text into tvDescription.
        hideKeyboard();
        llDescription.setVisibility(View.GONE);
    }

    public void onDescriptionClick() {
        showDescription();
    }

    public void onSaveDescriptionClick() {
        hideKeyboard();
        // tvDescription, not the EditText, is what onAddBtnClick reads.
        tvDescription.setText(etDescription.getText().toString());
        onCancelDescriptionClick();
    }

    public void onCancelBtnClick() {
        // Leaves the screen without adding anything.
        EventBus.getDefault().post(new OnCatalogSelected());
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

    public void onBackspaceBtnClick() {
        // An empty string means backspace in updateAmount.
        updateAmount("");
    }

    public void onAddBtnClick() {
        // Text that cannot be parsed, such as an empty string, leaves 0, so nothing is added.
        double amount = 0d;
        try {
            amount = Double.valueOf(amountString.toString().replace(",", "."));
        } catch (NumberFormatException ignored) {
        }
        String description = tvDescription.getText().toString();
        // Checked before the amount, so the alert shows even when the amount is 0; a description
        // with a zero amount silently does nothing.
        if (TextUtils.isEmpty(description)) {
            AlertHelper.showAlert(context, R.string.register_custom_amount_empty_description_message);
            return;
        }
        if (amount > 0) {
            basketController.addCustomAmount(context, description, amount);
            tvDescription.setText("");
            // Resets input so the screen is blank on its next use.
            amountString = new StringBuilder();
            updateUI();
            EventBus.getDefault().post(new OnCatalogSelected());
        }
    }

    private void showDescription() {
        llDescription.setVisibility(View.VISIBLE);
        showKeyboard(etDescription);
    }

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void init() {
        if (context == null) {
            return;
        }
        //region =======================   custom logic & actions ======================= //
        ivBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        highlightBakspaceBtn();
                        break;
                    case MotionEvent.ACTION_UP:
                        unhighlightBakspaceBtn();
                        onBackspaceBtnClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        unhighlightBakspaceBtn();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Same touch handling as backspace: the add runs on ACTION_UP only.
        btnAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        highlightBtn();
                        break;

                    case MotionEvent.ACTION_UP:
                        unhightlightBtn();
                        onAddBtnClick();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        unhightlightBtn();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        etDescription.setFocusable(true);
        etDescription.setFocusableInTouchMode(true);
        etDescription.requestFocus();

        // When editing, the price is formatted and any comma turned to '.', so updateAmount's
        // decimal rules apply to it.
        if (basketController.isProductEditing()) {
            tvDescription.setText(basketController.getEditProduct().getName());
            etDescription.setText(basketController.getEditProduct().getName());
            amountString = new StringBuilder(Utils.doubleFormat(basketController.getEditProduct().getPrice()).replaceAll(",", "."));
        } else {
            amountString = new StringBuilder();
        }
        tvAmount.setText("");

        // Read before updateUI, which uses them.
        colorGrey = getResources().getColor(R.color.grey_text);
        colorBlack = getResources().getColor(R.color.black_text);

        updateUI();
    }

    private void highlightBakspaceBtn() {
        vBackspaceHighlightShadow.setVisibility(View.VISIBLE);
    }

    private void unhighlightBakspaceBtn() {
        vBackspaceHighlightShadow.setVisibility(View.GONE);
    }

    private void unhightlightBtn() {
        btnAdd.setBackgroundColor(ResourseUtils.getColor(context, R.color.blue_light));
        vBtnAddShadow.setVisibility(View.VISIBLE);
    }

    private void highlightBtn() {
        btnAdd.setBackgroundColor(ResourseUtils.getColor(context, R.color.blue));
        vBtnAddShadow.setVisibility(View.GONE);
    }

    /**
     * Builds the amount one key at a time. "." on empty gives "0.", otherwise it is added once.
     * "00" and "0" on empty give "0."; "00" after a leading 0 and "0" after a lone "0" are
     * ignored. "" deletes the last character. With a point the total is capped at 12 characters
     * and two decimals, e.g. "12.3" + "00" gives 3 > 2 and is rejected, while "12.3" + "0" gives
     * "12.30".
     */
    public void updateAmount(String numberStr) {
        if (numberStr.equals(".")) {
            if (amountString.length() == 0) {
                amountString.append("0");
                amountString.append(numberStr);
            } else {
                if (amountString.indexOf(".") < 0)
                    amountString.append(numberStr);
            }
            updateUI();
            return;
        } else if (numberStr.equals("00")) {
            if (amountString.length() == 0) {
                amountString.append("0.");
                updateUI();
                return;
            } else {
                if (amountString.charAt(0) == '0')
                    return;
            }
        }

        if (numberStr.equals("0")) {
            if (amountString.length() == 0) {
                amountString.append(numberStr).append(".");
                updateUI();
                return;
            } else if (amountString.length() == 1) {
                if (amountString.charAt(0) == '0')
                    return;
            }
        }
        if (numberStr.length() == 0) {
            if (amountString.length() > 0) {
                amountString.deleteCharAt(amountString.length() - 1);
                updateUI();
            }
            return;
        }
        int pointIndex = amountString.indexOf(".");
        if (pointIndex >= 0) {
            if (amountString.length() >= 12) {
                return;
            }
            int charAfterPoint = amountString.length() - 1 - pointIndex;
            if (charAfterPoint + numberStr.length() > 2) {
                return;
            }
        } else {
            // Without a point the integer part may reach 9 characters; e.g. "12345678" + "00"
            // gives 10 and is rejected.
            if (amountString.length() + numberStr.length() > 9 && !numberStr.equals(".")) return;
        }
        amountString.append(numberStr);
        updateUI();
    }

    private void updateUI() {
        // Empty or "0" shows a grey "0"; anything else shows in black with a comma, e.g. "12.5" as
        // "12,5" and "0." as "0,".
        if (amountString.length() == 0 || amountString.toString().equals("0")) {
            tvTotalAmount.setText("0");
            tvTotalAmount.setTextColor(colorGrey);
        } else {
            tvTotalAmount.setText(amountString.toString().replace(".", ","));
            tvTotalAmount.setTextColor(colorBlack);
        }
    }


    //endregion
}
