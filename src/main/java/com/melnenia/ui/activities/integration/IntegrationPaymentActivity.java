package com.melnenia.ui.activities.integration;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.view.ViewPaymentBtns;
import com.melnenia.ui.view.ViewPaymentBtns_;
import com.melnenia.utils.Utils;

/**
 * Payment of an order handed over by another app. The launch URI has already put the amount and
 * description into the stored order (InitActivity), so nothing is entered here: the screen shows
 * the payment method buttons for that order in flViewContainer, and the chosen method pays the
 * order as the only line of the basket.
 */
public class IntegrationPaymentActivity extends BaseFragmentActivity {

    protected ViewPaymentBtns vPaymentBtns;

    public void init() {
        if (context == null) return;

        Order order = Global.getOrderN(context);
        fToolbar.updateHeader(R.string.payment);
        fToolbar.updateSubHeader(order.getDescription());

        vPaymentBtns = ViewPaymentBtns_.build(context);
        vPaymentBtns.setIntf(new ViewPaymentBtns.ViewPaymentBtnsIntf() {
            @Override
            public void onCancel() {
                hideKeyboard();
            }

            @Override
            public void onPaymentTypeSelected(PaymentMethod paymentMethod, String phone, String email) {
                // The stored order is read again here, so the basket gets what is stored at the
                // moment of payment.
                Order order = Global.getOrderN(context);
                basketController.removeAllProducts();
                basketController.addCustomAmount();
                basketController.addCustomAmount(context, order.getDescription(), order.getAmount());
                basketController.saveOnDeviceOff(context);
                basketController.startPayment(context, paymentMethod, phone, email, navigationController, printerController, lifehubTerminalPaymentController);
            }

            @Override
            public void executeHideKeyboard() {
                hideKeyboard();
            }

            @Override
            public boolean checkParams() {
                return Global.getOrderN(context).getAmount() > 0;
            }

            @Override
            public String getAmount() {
                return Utils.priceFormat(Global.getOrderN(context).getAmount());
            }

            @Override
            public void btnsVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    fToolbar.hide();
                } else {
                    fToolbar.show();
                }
            }
        });
        replaceFrontView(vPaymentBtns);
    }

    /**
     * Leaving returns to the app that handed the order over.
     */
    @Override
    public void back() {
        finish();
    }

    @Override
    public void save() {

    }

    /**
     * Not stored as the current screen: the order belongs to one launch from another app.
     */
    @Override
    public void saveActivity() {

    }
}
