/*
 * Keypad entry of a weight for the basket's last updated product. Each key reaches updateAmount,
 * which edits the typed string under length and decimal rules. updateUIAmount then shows the
 * weight with its unit and the product price times that weight. The add button parses the string,
 * passes it as the editing quantity and posts OnCatalogSelected to leave the screen.
 * quantityString is created in onCreate and shared by all these methods.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.eventbus_events.catalog.OnCatalogSelected;
import com.melnenia.models.Product;
import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;
import com.melnenia.utils.UiHelper;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TFEditProductWeight
        extends BaseKeyboardFragment {


    protected Product product;
    /**
     * Typed weight as a decimal string that uses '.' as separator, so Double.valueOf can parse it.
     */
    private StringBuilder quantityString;

    protected ImageView ivBackspace;
    protected View vBackspaceHighlightShadow;

    protected Button btnAddWeight;
    protected View vBtnAddWeightShadow;
    protected Button btnRemoveWeight;
    protected TextView tvProductName;
    protected TextView tvWeight;
    
    protected TextView tvPrice;
    protected TextView tvProductPriceTotal;

    public void init() {
        if(context == null) return;

        // Backspace is driven by touch events: press shows the highlight, release or cancel hides
        // it, and returning true consumes every event.
        ivBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        highlightBakspaceBtn();
                        break;
                    case MotionEvent.ACTION_UP:
                        unhighlightBakspaceBtn();
                        // The action fires only when the finger is released inside the view, so
                        // sliding off before release cancels the press.
                        if (UiHelper.isInside(view, motionEvent))
                            onBackspaceBtnClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        unhighlightBakspaceBtn();
                        break;
                }
                return true;
            }
        });


        // Same press handling for the add button, which changes colour and shadow while it is
        // held.
        btnAddWeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        highlightBtn();
                        break;
                    case MotionEvent.ACTION_UP:
                        unhightlightBtn();
                        if (UiHelper.isInside(view, motionEvent))
                            onAddWeightClicked();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        unhightlightBtn();
                        break;
                }
                return true;
            }
        });


        product = basketController.getLastUpdatedProduct();
        tvProductName.setText(product.getName());

        // The current quantity is prefilled only when it is positive and the product is being
        // edited. For example, 1.5 becomes "1.5" and 2.0 becomes "2".
        if(product.getQuantity() > 0 && basketController.isProductEditing()) {
            DecimalFormat df = new DecimalFormat("#.###");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            // Forces '.' whatever the locale, so the prefilled text parses later in
            // onContinueBtnClick and updateUIAmount.
            symbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(symbols);

            quantityString.setLength(0);
            quantityString.append(df.format(product.getQuantity()));
            tvProductPriceTotal.setText(String.format(Locale.US, "%s x %s", quantityString.toString(), Utils.priceFormat(product.getPrice())));
        } else {
            tvProductPriceTotal.setText("");
        }

        if(!basketController.isEdit()) {
            btnRemoveWeight.setVisibility(View.GONE);
        }

        updateUIAmount();
    }

    private void highlightBakspaceBtn() {
        vBackspaceHighlightShadow.setVisibility(View.VISIBLE);
    }

    private void unhighlightBakspaceBtn() {
        vBackspaceHighlightShadow.setVisibility(View.GONE);
    }


    private void onAddWeightClicked() {
        onContinueBtnClick();
    }

    private void unhightlightBtn() {
        // Released look: blue_dark background with the shadow shown; highlightBtn switches to blue
        // and hides the shadow.
        btnAddWeight.setBackgroundColor(ResourseUtils.getColor(context, R.color.blue_dark));
        vBtnAddWeightShadow.setVisibility(View.VISIBLE);
    }

    private void highlightBtn() {
        btnAddWeight.setBackgroundColor(ResourseUtils.getColor(context, R.color.blue));
        vBtnAddWeightShadow.setVisibility(View.GONE);
    }



    /**
     * Passes a quantity of zero for the product being edited, then posts the same event as cancel.
     */
    public void onRemovePositionBtnClick() {
        basketController.updateEditingProduct(0.0d);
        onCancelBtnClick();
    }


    public void onCancelBtnClick() {
        EventBus.getDefault().post(new OnCatalogSelected());
    }


    /**
     * Empty or unparsable text counts as 0. "5." parses as 5.0.
     */
    public void onContinueBtnClick() {
        double qty;
        try {
            qty = Double.valueOf(quantityString.toString());
        } catch (NumberFormatException ex) {
            qty = 0;
        }
        basketController.updateEditingProduct(qty);
        onCancelBtnClick();
    }



    @Override
    public void onCreate(Bundle saveInstantState) {
        super.onCreate(saveInstantState);
        // Created after super.onCreate, so it exists before init or any key press reaches
        // updateAmount.
        quantityString = new StringBuilder();
    }



    @Override
    public void updateAmount(String characters) {
        // если поинты
        if(characters.equals(".")) {
            // A point typed first yields "0.". Later points are dropped if one is already present.
            if(quantityString.length() == 0) {
                quantityString.append("0");
                quantityString.append(characters);
            } else {
                int index = quantityString.indexOf(".");
                if(index < 0) {
                    quantityString.append(characters);
                }
            }
            updateUIAmount();
            return;
        }

        // если 00 и еще ничего не ввели или начинается с 0 - не реагируем
        if (characters.equals("00") && (quantityString.length() == 0 || quantityString.charAt(0) == '0')) {
            return;
        }

        // .0
        if (characters.equals("0")) {
            // A first 0 becomes "0." at once, so the next key lands after the point.
            if (quantityString.length() == 0) {
                quantityString.append(characters).append(".");
                updateUIAmount();
                return;
            } else if (quantityString.length() == 1 && quantityString.charAt(0) == '0') {
                return;
            }
        }


        // An empty string means backspace; it does nothing when there is nothing typed.
        if(characters.length() == 0) {
            if (quantityString.length() > 0) {
                quantityString.deleteCharAt(quantityString.length() - 1);
                // A lone "0" left behind is removed too: "0." becomes "0" and then "" with one
                // press.
                if(quantityString.length() == 1 && quantityString.toString().equals("0")) {
                    quantityString.deleteCharAt(quantityString.length() - 1);
                }
                updateUIAmount();
            }
        } else {
            // Without a point, the whole string is capped at five characters: "12345" refuses "6",
            // and "1234" refuses "00".
            int pointIndex = quantityString.indexOf(".");

            /**
             * После десятичной запятой - не больше 3 символов
             */
            if(pointIndex >= 0) {
                // если длина 9 и больше то все
                if (quantityString.length() >= 9) return;
                // Limits input to three decimals: "1.23" (length 4, point at 1) still accepts a
                // digit, but "1.234" gives 5 - 1 + 1 = 5 > 4 and refuses.
                if (quantityString.length() - pointIndex + characters.length() > 4) return;
            } else {
                /**
                 * До десятичной запятой - 5 символов
                 */
                if (quantityString.length() + characters.length() > 5 && !characters.equals(".")) return;
            }
            // Reached only when every limit above allows the new characters.
            quantityString.append(characters);
            updateUIAmount();
        }
    }

    private void updateUIAmount() {
        // Shows the weight with a comma and the unit, for example "1.5" as "1,5" followed by the
        // unit.
        tvWeight.setText(String.format(Locale.US, "%s %s", quantityString.toString().replace(".", ","), Product.getRussianUnits(context, product.getUnit())));

        double qty;
        try {
            qty = Double.valueOf(quantityString.toString());
        } catch (NumberFormatException ex) {
            qty = 0;
        }

        // The price is shown only for a positive weight. Otherwise both the text and the hint are
        // cleared.
        if(qty > 0) {
            tvPrice.setText(Utils.priceFormat(product.getPrice() * qty));
        } else {
            tvPrice.setText("");
            tvPrice.setHint("");
        }
    }
}
