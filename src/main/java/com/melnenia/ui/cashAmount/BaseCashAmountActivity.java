/*
 * Abstract activity for entering cash against the current order, with BasketController injected in
 * onCreate. init needs fCashAmount assigned first. It hides the soft keyboard and sets the
 * fragment's continue callback, which holds the amount and then checks the change before going to
 * cash payment. back zeroes the order's client sum and returns to the payment start.
 */
package com.melnenia.ui.cashAmount;

import android.os.Bundle;
import android.view.WindowManager;

import com.melnenia.controller.BasketController;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DaggerUtils;

import javax.inject.Inject;

public abstract class BaseCashAmountActivity extends BaseFragmentActivity {

    @Inject
    BasketController basketController;

    protected FBaseCashAmount fCashAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no context, injection is skipped and basketController stays null.
        if (context == null)
            return;
        DaggerUtils.injectDependencies(context, this);

    }

    protected void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        fCashAmount.setIntf(new FBaseCashAmount.FBaseCashPaymentIntf() {
            @Override
            public void onNextClick() {
                // getAmount yields the order price when nothing was typed.
                basketController.holdPayment(context, fCashAmount.getAmount());
                next();
            }
        });

        if (fToolbar != null) {
            fToolbar.updateHeader(R.string.cash_payment_activity_header);
            fToolbar.showBackBtn();
        }
    }

    @Override
    public void back() {
        Order order = Global.getOrderN(context);
        // FBaseCashAmount.init only prefills the keyboard when this sum is above zero, so zeroing
        // it starts the next entry empty.
        order.setSumClient(0);
        Global.setOrder(context, order);

        navigationController.navigateToStartPayment(context);
    }

    @Override
    public void save() {

    }

    private void next() {
        String error = "";
        // Price 300 and amount 250 give change -50 and the input_amount alert; empty input gives
        // change 0 and passes.
        if (fCashAmount.getChange() < 0)
            error = getString(R.string.input_amount);

        if (!error.equals("")) {
            AlertHelper.showAlert(context, error);
            return;
        }

        navigationController.navigateToCashPayment(context);
    }

}
