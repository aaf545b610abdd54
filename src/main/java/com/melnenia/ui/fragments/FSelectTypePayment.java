/*
 * Fragment that shows the order total with discount as a ruble amount and passes a close click to
 * its listener. Each show() refreshes the amount before the base class shows the fragment.
 */
package com.melnenia.ui.fragments;

import android.widget.LinearLayout;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.TextViewRuble;

import java.util.Locale;

public class FSelectTypePayment extends BaseFragment {
    public interface FSelectTypePaymentIntf {
        void onClose();
    }

    protected TextViewRuble tvAmount;
    protected LinearLayout llBack;

    private FSelectTypePaymentIntf intf;

    public void setIntf(FSelectTypePaymentIntf value) {
        intf = value;
    }

    public void onCloseBtnClicked() {
        intf.onClose();
    }

    public void onBackClicked() {

    }

    public void init() {
        if (context == null)
            return;


    }

    @Override
    public void show() {
        updateUI();

        super.show();
    }

    private void updateUI() {
        // For a total of 250 the text is "250", a space, then the R.string.ruble text. tvAmount
        // must already be bound.
        tvAmount.setText(String.format(Locale.getDefault(), "%s %s", basketController.getTotalPriceWithDiscount(), getString(R.string.ruble)));
    }
}
