/*
 * Lets the user enter a weight for the basket's last updated product on a keypad view, showing the
 * weight with its unit and the resulting price as they type. init reads the product from
 * basketController, listens to the keyboard and resets it to zero. The Add button parses the
 * keyboard value, passes it to updateEditingProduct and then closes through the same callback as
 * Cancel. The host supplies that callback with setIntf.
 */
package com.melnenia.ui.fragments.register;

import android.widget.TextView;

import com.melnenia.models.Product;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.TextViewRuble;
import com.melnenia.ui.view.ViewWhiteKeyboard;
import com.melnenia.utils.Utils;

import java.util.Locale;

public class FRegisterEditWeight extends BaseFragment {

    private FRegisterEditWeightIntf intf;

    public void setIntf(FRegisterEditWeightIntf intf) {
        this.intf = intf;
    }

    protected TextViewRuble tvPrice;
    protected TextView tvWeight;
    protected ViewWhiteKeyboard vKeyboard;

    private Product product;
    private String unit;

    public void onCancelBtnClicked () {
        intf.onCancel();
    }

    public void onAddBtnClicked() {
        double amount = 0;
        try {
            // An unparsable keyboard value leaves amount at 0, which is still sent to
            // updateEditingProduct.
            amount = Double.valueOf(vKeyboard.getValue());
        } catch(NumberFormatException ignored) { }

        basketController.updateEditingProduct(amount);

        // Add closes through the cancel path, so the host receives onCancel after either button.
        onCancelBtnClicked();
    }

    public void init () {
        if(context == null) { return; }

        product = basketController.getLastUpdatedProduct();
        unit = Product.getRussianUnits(context, basketController.getLastUpdatedProduct().getUnit());

        vKeyboard.setWeight();
        vKeyboard.setIntf(new ViewWhiteKeyboard.ViewKeyboardIntf() {
            @Override
            public void onKeyboardUpdated(String val) {
                double valD = 0;
                try {
                    // A comma becomes a point before parsing, so "1,5" at price 100 shows 150
                    // after priceFormat and "1.5" with the unit; unparsable text leaves 0 and a
                    // zero price.
                    valD = Double.parseDouble(val.replace(",", "."));
                } catch(Exception ignored) { }

                tvPrice.setText(String.format(Locale.getDefault(), "%s %s",
                        Utils.priceFormat(valD * product.getPrice()), getString(R.string.ruble)));
                tvWeight.setText(String.format(Locale.getDefault(), "%s %s",
                        val.replace(",", "."), unit));
            }
        });
        // Resets the entry to zero each time init runs, which is each time the view is bound.
        vKeyboard.setValue(0.0);
    }

    /**
     * Callback the host implements to close this screen; both Cancel and Add end in onCancel.
     */
    public interface FRegisterEditWeightIntf {
        void onCancel ();
    }
}
