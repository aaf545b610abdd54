/*
 * Abstract fragment where a cash amount is entered against the current order's price and the
 * change is shown. init reads the price and any saved client sum from the order held by Global and
 * hooks the keyboard, whose callback keeps amount and the change text in step. Denomination
 * buttons add to the amount through the keyboard, so the same callback runs. Continue goes to the
 * FBaseCashPaymentIntf set by the host, and cancel posts OnBackPressed on the default EventBus.
 * Views must be bound before init, since tvAmount and vKeyboard are used unchecked.
 */
package com.melnenia.ui.cashAmount;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melnenia.eventbus_events.OnBackPressed;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.ViewWhiteKeyboard;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

public abstract class FBaseCashAmount extends BaseFragment {

    protected TextView tvPrice;

    protected TextView tvAmount;

    protected TextView tvChange;

    protected ViewWhiteKeyboard vKeyboard;

    protected ImageView iv50rur;

    protected ImageView iv100rur;

    protected ImageView iv500rur;

    protected ImageView iv1000rur;

    protected ImageView iv5000rur;

    private double price;
    /**
     * -1 means nothing entered; getChange and getAmount treat any negative value that way.
     */
    private double amount;

    protected FBaseCashPaymentIntf intf;

    protected String TAG = FBaseCashAmount.class.getSimpleName();

    public void on50rurClicked() {
        YoYo.with(Techniques.Landing)
                .duration(700)
                .playOn(iv50rur);

        // Going through the keyboard lets its callback update amount and the change; from empty
        // input this gives 50, not 49.
        vKeyboard.setValue(getInputAmount() + 50);
    }

    public void on100rurClicked() {
        vKeyboard.setValue(getInputAmount() + 100);
    }

    public void on500rurClicked() {
        vKeyboard.setValue(getInputAmount() + 500);
    }

    public void on1000rurClicked() {
        vKeyboard.setValue(getInputAmount() + 1000);
    }

    public void on5000rurClicked() {
        vKeyboard.setValue(getInputAmount() + 5000);
    }

    // A negative amount means nothing has been entered yet
    private double getInputAmount() {
        return amount < 0 ? 0 : amount;
    }

    public void onCancelBtnClick() {
        EventBus.getDefault().post(new OnBackPressed());
    }

    public void onContinueBtnClick() {
        // With no callback set, continue does nothing.
        if(intf != null)
            intf.onNextClick();
    }

    public interface FBaseCashPaymentIntf {
        public void onNextClick();
    }

    public void setIntf(FBaseCashPaymentIntf intf) {
        this.intf = intf;
    }

    public void init() {
        if (context == null)
            return;

        Order order = Global.getOrderN(context);
        price = order.getAmount();
        if (tvPrice != null)
            tvPrice.setText(Utils.priceFormat(price));

        amount = -1;
        tvAmount.setHint(com.melnenia.lib.utils.Utils.priceFormat(order.getAmount()));

        vKeyboard.setIntf(new ViewWhiteKeyboard.ViewKeyboardIntf() {
            @Override
            public void onKeyboardUpdated(String value) {
                tvAmount.setText(value);

                // A value made only of dots, such as ".", counts as empty; other text is parsed as
                // a double.
                if (TextUtils.isEmpty(value.replace(".", "")))
                    amount = -1;
                else
                    amount = Double.parseDouble(value);

                onAmountChange();
            }
        });

        // Refills the keyboard with a client sum kept on the order, which fires the callback
        // above.
        if (order.getSumClient() > 0)
            vKeyboard.setValue(order.getSumClient());

        onAmountChange();
    }

    protected void onAmountChange() {
        if (tvChange != null) {
            double change = getChange();
            // Too little cash shows blank: price 300 and amount 250 give -50, so the field is
            // cleared.
            if (change < 0) {
                tvChange.setText("");
            } else {
                tvChange.setText(Utils.priceFormat(change));
            }
        }
    }

    public double getChange() {
        if (amount < 0)
            return 0;
        return amount - price;
    }

    public double getAmount() {
        // Empty input counts as paying exactly the price.
        return amount < 0 ? price : amount;
    }

}
