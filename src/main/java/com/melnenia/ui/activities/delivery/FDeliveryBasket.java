/*
 * Shows a delivery basket whose product counts can be raised or lowered per row, and keeps the
 * total and discount labels up to date. Goods arrive through updatePurchasedGoods, init builds the
 * list adapter on that same list, and setIntf wires the payment buttons. When a payment type is
 * chosen, checkTotalAmount validates the basket before the goods and total go to
 * intf.startPayment. Every path goes through updateTotal, which also writes each product's
 * discount total. init needs a context and the list view, and payment needs setIntf to have
 * supplied the button view.
 */
package com.melnenia.ui.activities.delivery;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.Product;
import com.melnenia.lib.utils.Utils;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.DeliveryPositionAdapter;
import com.melnenia.ui.view.ViewPaymentBtns;
import com.melnenia.utils.AlertHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FDeliveryBasket extends BaseFragment{

    /**
     * Receives payment start and button visibility events; assigned only through setIntf.
     */
    private FDeliveryBasketIntf intf;

    // get id from layout
    protected ListView lvPurchasedGoods;
    protected TextView tvTotal;
    protected TextView tvDiscount;
    protected ViewPaymentBtns vPaymentBtns;

    // logic variables
    protected String TAG = FDeliveryBasket.class.getSimpleName();
    /**
     * Shared with the adapter. Once it exists, it is refilled in place rather than replaced, so
     * the adapter keeps seeing the same list object.
     */
    private List<Product> purchasedGoods;                               // Список покупок
    private DeliveryPositionAdapter purchasedAdapter;

    /**
     * Basket-level discount that updateTotal adds on top of the per-product discounts.
     */
    private double commonDiscount;

    protected void initPaymentBtns() {
        vPaymentBtns.setIntf(new ViewPaymentBtns.ViewPaymentBtnsIntf() {
            @Override
            public void onPaymentTypeSelected(PaymentMethod paymentType, String sum, String subType) {
                // On a failed check an alert has already been shown and nothing is sent to the
                // listener.
                if(!checkTotalAmount(paymentType))
                    return;

                // The total is recomputed without touching the views. The sum and subType from the
                // buttons are passed through unchanged.
                intf.startPayment(purchasedGoods, updateTotal(false), paymentType, sum, subType);
            }

            @Override
            public String getAmount() {
                return Utils.priceFormat(updateTotal(false));
            }

            @Override
            public void onCancel() {
                executeHideKeyboard();
            }

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public void executeHideKeyboard() {
                hideKeyboard();
            }

            @Override
            public void btnsVisibilityChanged(boolean visible) {
                if(intf != null)
                    intf.btnsVisibilityChanged(visible);
            }
        });
    }

    public void init() {
        // Without a context no adapter is created, and updatePurchasedGoods then skips the adapter
        // refresh.
        if (context == null) {
            return;
        }
        // Init
        if (purchasedGoods == null) purchasedGoods = new ArrayList<>();
        purchasedAdapter = new DeliveryPositionAdapter(context, purchasedGoods);
        purchasedAdapter.setIntf(new DeliveryPositionAdapter.DeliveryPositionAdapterIntf() {
            @Override
            public void onAddBtnClick(int position) {
                addPurchasedGoods(position);
                // Redraws the rows so that the plus and minus visibility is evaluated again after
                // the count changes.
                purchasedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRemoveBtnClick(int position) {
                subPurchasedGoods(position);
                purchasedAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean showMinus(int position) {
                Product product = purchasedGoods.get(position);
                boolean canEdit = product != null && canEditGoods(product);
                // The minus button appears only for editable products whose count is above zero.
                return canEdit && product.getCount() > 0;
            }

            @Override
            public boolean showPlus(int position) {
                Product product = purchasedGoods.get(position);
                boolean canEdit = product != null && canEditGoods(product);
                // Both values are rounded up before comparing. For example, count 2 and quantity
                // 2.5 give 2 < 3, so the plus button still appears.
                return canEdit && Math.ceil(product.getCount()) < Math.ceil(product.getQuantity());
            }
        });
        purchasedAdapter.setOnlyPrice(true);
        lvPurchasedGoods.setAdapter(purchasedAdapter);

        updateTotal(true);
    }

    private boolean canEditGoods(Product product) {
        // A null or empty type counts as editable. Only the exact type "uneditable" blocks
        // changes.
        return TextUtils.isEmpty(product.getType()) || !product.getType().equals("uneditable");
    }

    private void addPurchasedGoods(int index) {
        // Positions past the end of the list are ignored.
        if (purchasedGoods != null && purchasedGoods.size() > index) {
            Product good = purchasedGoods.get(index);
            if (good != null && canEditGoods(good)) {
                good.add();
                updateTotal(true);
            }
        }
    }

    private void subPurchasedGoods(int index) {
        if (purchasedGoods != null && purchasedGoods.size() > index) {
            Product good = purchasedGoods.get(index);
            // Removal stops at zero, so the count is never decremented below it from here.
            if (good != null && canEditGoods(good) && good.getCount() > 0) {
                good.remove();
                updateTotal(true);
            }
        }
    }

    public void updatePurchasedGoods(List<Product> goods, double discount) {

        // Stored before the recompute so that the new discount is included in the total.
        commonDiscount = discount;

        if(purchasedGoods == null) {
            purchasedGoods = goods;
        }
        else {
            purchasedGoods.clear();
            purchasedGoods.addAll(goods);
        }

        // The adapter is null until init has run.
        if(purchasedAdapter != null) purchasedAdapter.updatePurchasedGoods(purchasedGoods);
        updateTotal(true);
    }

    //Проверка на выбранные продукты, если товаров нет или сумма не положительная, показываем соответсвующие сообщения
    private boolean checkTotalAmount(PaymentMethod paymentType) {
        boolean found = false;
        for(Product product : purchasedGoods)
            if(product.getCount() > 0) {
                found = true;
                break;
            }
        double total = updateTotal(false);

        // Cash accepts a zero total, and other methods need a positive one; in both cases at least
        // one product must have a count above zero. For example, one item with a total of 0 passes
        // for CASH but fails for any other method.
        if(found && (paymentType == PaymentMethod.CASH && total >= 0 || total > 0))
            return true;

        // A negative total shows the "below zero" message. Any other failure shows the "no goods
        // selected" message.
        AlertHelper.showAlert(context,
                total >= 0 ? "Не выбрано ни одного товара." : "Сумма к оплате не может быть меньше нуля.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        return false;
    }

    /**
     * Returns the sum of count×price over all goods, minus the discounts. For example, quantity 4
     * with a cached discount of 2.00, count 3 and price 10 gives a discount of 1.5 and a line of
     * 30; with commonDiscount 1 the result is 30 − 2.5 = 27.5.
     */
    private double updateTotal(boolean updateViews) {
        Double sum = 0d;
        Double discount = commonDiscount;

        if (purchasedGoods != null && purchasedGoods.size() > 0) {
            for(Product good : purchasedGoods) {

                // The product's cached discount is spread over its quantity and charged per
                // counted unit. A zero quantity gives zero, which avoids division by zero.
                Double goodsDiscount = good.getQuantity() == 0 ? 0 : (good.getCachedDiscountTotal() / good.getQuantity()) * good.getCount();
                goodsDiscount = com.melnenia.utils.Utils.round2(goodsDiscount);
                // This writes to the product even when updateViews is false, so every call updates
                // the discount totals.
                good.setDiscountTotal(goodsDiscount);
                discount += goodsDiscount;
                // Each line is rounded to two decimals before it is added.
                sum += com.melnenia.utils.Utils.round2(good.getCount()*good.getPrice());
            }
        }

        discount = com.melnenia.utils.Utils.round2(discount);
        sum = com.melnenia.utils.Utils.round2(sum - discount);

        if(updateViews) {
            if (tvTotal != null)
                tvTotal.setText(String.format(Locale.US, "Итого: %.2f", sum));
            if (tvDiscount != null) {
                tvDiscount.setText(String.format(Locale.US, "Скидка: %.2f", discount));
                // The discount label is hidden unless the discount is positive.
                com.melnenia.utils.Utils.setVisibility(tvDiscount, discount > 0);
            }
        }

        return sum;
    }

    /**
     * Must be called with the payment button view; the buttons are wired immediately.
     */
    public void setIntf(FDeliveryBasketIntf intf, ViewPaymentBtns viewPaymentBtns) {
        this.intf = intf;
        this.vPaymentBtns = viewPaymentBtns;
        initPaymentBtns();
    }

    /*************************************************************************************/
    // Interfaces

    public interface FDeliveryBasketIntf {
        /**
         * total is this fragment's computed basket total. sum and cardType are the values reported
         * by the payment buttons.
         */
        void startPayment(List<Product> purchasedGoods, double total, PaymentMethod paymentType, String sum, String cardType);
        void btnsVisibilityChanged(boolean btnsHide);
    }
}
