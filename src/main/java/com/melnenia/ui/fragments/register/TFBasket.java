/*
 * Shows the current basket on a register screen: the product list, the order name and time, the
 * discount and the total, plus overlay panels for confirming deletion, for saving or discarding an
 * order and for choosing a payment method. Product data lives in basketController. updateBasket
 * reads it, and the list edits, payments, saving and printing are handed back to it. The fragment
 * listens on the default EventBus between onStart and onStop, redraws on basket or discount
 * updates and opens the save panel when asked. Opening a panel posts OnLoading, and
 * highlightLoading(false) hides all three panels at once. init must run after the view fields are
 * bound, because it builds the adapter that updateBasket uses.
 */
package com.melnenia.ui.fragments.register;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;

import com.melnenia.entities.Order;
import com.melnenia.entities.PrinterType;
import com.melnenia.eventbus_events.OnBasketUpdated;
import com.melnenia.eventbus_events.OnCancelLoading;
import com.melnenia.eventbus_events.OnDiscountUpdated;
import com.melnenia.eventbus_events.OnLoading;
import com.melnenia.eventbus_events.basket.OnAskToSaveOrder;
import com.melnenia.eventbus_events.catalog.OnCatalogSelected;
import com.melnenia.eventbus_events.catalog.OnCatalogToTop;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.OrderAdapter;
import com.melnenia.ui.view.ShadowButton;
import com.melnenia.ui.view.TextViewRuble;
import com.melnenia.ui.view.ViewRegisterPaymentBtns;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class TFBasket extends BaseFragment {

    /**
     * Built in init over the controller's product list. updateBasket calls it on every redraw, so
     * init must have run first.
     */
    private OrderAdapter orderAdapter;
    /**
     * Hours and minutes on a 24-hour clock for the order's last update. For example, a timestamp
     * at 2:05 in the afternoon shows as 14:05.
     */
    private SimpleDateFormat orderTimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Set in init to the pattern 0.##, so a percent discount shows at most two decimals and no
     * trailing zeros: 12.5 shows as 12.5 and 10.0 shows as 10.
     */
    private DecimalFormat decimalFormat;

    protected TextView tvOrderHeader;

    protected TextView tvOrderTime;

    protected ImageView ivClear;

    protected RecyclerView rvOrder;

    protected TextView tvDiscountHeader;

    protected TextViewRuble tvDiscountAmount;

    protected TextView tvTotalAmount;

    protected LinearLayout llEmptyList;

    protected LinearLayout llOrderHeader;

    protected LinearLayout llOrderControlBtns;

    protected LinearLayout llTotal;

    protected FrameLayout flBottom;

    protected View vHeaderDevider;

    protected View vBottomDevider;

    protected LinearLayout llConfirmOrderDeleteBtns;

    protected ShadowButton sbtnConfirmDeleteOrder;

    protected ShadowButton sbtnConfirmCancel;

    protected ViewRegisterPaymentBtns viewRegisterPaymentBtns;

    protected LinearLayout llNewOrderBtns;

    protected ShadowButton sbtnSaveOrder;

    protected ShadowButton sbtnDeleteOrder;

    protected View vLoading;

    /**
     * Receiver for taps on the discount area. onDiscountClick forwards to it, so setIntf must be
     * called before the user can tap that area.
     */
    public interface FBasketIntf {
        void onDiscountClicked();
    }

    private FBasketIntf intf;

    public void setIntf(FBasketIntf intf) {
        this.intf = intf;
    }

    public void onDiscountClick() {
        intf.onDiscountClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means the onEvent handlers run only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Another component asks for the current order to be saved, so the save-or-discard panel
     * opens.
     */
    public void onEvent(OnAskToSaveOrder event) {
        showNewOrderBtns();
    }

    public void onEvent(OnBasketUpdated event) {
        updateBasket();
    }

    /**
     * A discount change needs the full redraw too, because the total shown depends on the
     * discount.
     */
    public void onEvent(OnDiscountUpdated event) {
        updateBasket();
    }

    /**
     * Asks for confirmation only when the basket has products. A tap on an empty basket is
     * ignored.
     */
    public void onClearClick() {
        int size = basketController.getProducts().size();

        if (size > 0) {
            showConfirmDeleteOrder();
        }
    }

    /**
     * A tap on the loading cover acts only while the payment panel is visible: it first closes an
     * open keyboard, and a later tap cancels loading. While that panel is hidden, taps do nothing.
     */
    public void onLoadingClick() {
        if (viewRegisterPaymentBtns.getVisibility() == View.VISIBLE) {
            if (viewRegisterPaymentBtns.keyboardVisible) {
                hideKeyboard();
            } else {
                EventBus.getDefault().post(new OnCancelLoading());
            }
        }
    }

    private void showConfirmDeleteOrder() {
        // OnLoading is posted before the confirm panel appears, the same step that
        // showNewOrderBtns and showSelectPaymentType take.
        EventBus.getDefault().post(new OnLoading());
        llConfirmOrderDeleteBtns.setVisibility(View.VISIBLE);
    }

    private void showNewOrderBtns() {
        EventBus.getDefault().post(new OnLoading());
        llNewOrderBtns.setVisibility(View.VISIBLE);
    }

    private void showSelectPaymentType() {
        // If the stored payment operation is already finished, its record is cleared before the
        // payment panel opens.
        if (OrderHelper.isFinished(context, MelneNiaApi.OperationType.PAYMENT)) {
            OrderHelper.clear(context, MelneNiaApi.OperationType.PAYMENT);
        }

        EventBus.getDefault().post(new OnLoading());
        viewRegisterPaymentBtns.show();
    }

    /**
     * Needs a non-empty basket and at least one payment type enabled in the payment panel. With no
     * payment type, an alert tells the user to enable one in the settings.
     */
    public void onPayBtnClick() {
        if (basketController.getProducts().size() <= 0) {
            return;
        }
        if (viewRegisterPaymentBtns.getPaymentTypeList().size() > 0) {
            showSelectPaymentType(); // если хоть один способ оплаты выбран
        } else {
            AlertHelper.showAlert(context,
                    "У вас не выбрано ни одного способа оплаты. Укажите доступные способы оплаты в личном кабинете, в меню \"настройки\".");
        }
    }

    public void onSaveOrderBtnClick() {
        basketController.saveCurrentOrder(context);
    }

    /**
     * Prints a pre-check only when a printer type is configured, the basket is not empty and the
     * printer reports that it is connected. If it is not connected, an alert is shown.
     */
    public void onPrintPrecheckBtnClick() {
        if (printerController.getPrinterType(context) == PrinterType.NO) {
            return;
        }
        if (basketController.getProducts().size() <= 0) {
            return;
        }

        if (printerController.getPrinter().isDeviceConnected(context)) {
            printerController.getPrinter().printPreCheck(context,
                    basketController.getProducts(), basketController.getDiscount(),
                    basketController.getTotalPrice(),
                    basketController.getTotalPriceWithDiscount(),
                    basketController.getOrderName(), new BaseWaitingTask.Listener() {
                        @Override
                        public void finished() {
                        }
                    });
        } else {
            AlertHelper.showAlert(context, R.string.printer_not_connected_message);
        }

    }

    /**
     * A tap on the background of the new-order panel closes it and cancels loading, without saving
     * or discarding the order.
     */
    public void onNewOrderLinearLayoutClick() {
        llNewOrderBtns.setVisibility(View.GONE);
        EventBus.getDefault().post(new OnCancelLoading());
    }

    /**
     * Without a context it returns at once and leaves orderAdapter unset. Otherwise it wires the
     * overlay buttons, builds the adapter and the list, and then draws the basket once.
     */
    public void init() {
        if (context == null)
            return;

        fromBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_from_bottom);

        sbtnConfirmCancel.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
            @Override
            public void onClicked() {
                llConfirmOrderDeleteBtns.setVisibility(View.GONE);
                EventBus.getDefault().post(new OnCancelLoading());
            }
        });

        sbtnConfirmDeleteOrder.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
            @Override
            public void onClicked() {
                // The products are cleared first and the stored order is deleted after that. The
                // adapter is then told directly that its data changed, before loading is
                // cancelled.
                llConfirmOrderDeleteBtns.setVisibility(View.GONE);
                basketController.clear(context);
                basketController.tryDeleteOrder(context);

                orderAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new OnCancelLoading());
            }
        });

        viewRegisterPaymentBtns.setIntf(new com.melnenia.ui.view.ViewRegisterPaymentBtns.ViewPaymentBtnsIntf() {

            @Override
            public String getAmount() {
                return null;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void executeHideKeyboard() {
                hideKeyboard();
            }

            @Override
            public void onPaymentTypeSelected(final PaymentMethod paymentMethod, String phoneOrEmail, String email) {
                basketController.savePhoneAndEmail(context, phoneOrEmail, email);
                basketController.setBlackCash(context, false);
                switch (paymentMethod) {
                    case CASH:
                        Global.generateCashUuid(context);
                        basketController.startCashPayment(context);
                        break;
                    case BLACK_CASH:
                        basketController.setBlackCash(context, true);
                        Global.generateCashUuid(context);
                        basketController.startCashPayment(context);
                        break;
                    case TERMINAL:
                        Customer customer = DataHelper.getCustomer(context);
                        byte[] signature = new byte[100];
                        Arrays.fill(signature, (byte) 0);
                        customer.setSignature(signature);
                        DataHelper.setCustomer(context, customer);
                        basketController.startCardPayment(context, printerController, lifehubTerminalPaymentController);
                        break;
                    case MC:
                        basketController.startMCPayment(context);
                        break;
                    case IA:
                        basketController.startIAPayment(context);
                        break;
                }
                viewRegisterPaymentBtns.setVisibility(View.GONE);
            }
        });

        sbtnSaveOrder.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
            @Override
            public void onClicked() {
                // Loading is cancelled and the panel hidden before the controller saves the order.
                EventBus.getDefault().post(new OnCancelLoading());
                llNewOrderBtns.setVisibility(View.GONE);
                basketController.saveOrder(context);
            }
        });

        sbtnDeleteOrder.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
            @Override
            public void onClicked() {
                // Discards the order, then scrolls the catalog to the top, cancels loading and
                // selects the catalog, in that order.
                llNewOrderBtns.setVisibility(View.GONE);
                basketController.notSaveOrder(context);

                EventBus.getDefault().post(new OnCatalogToTop());
                EventBus.getDefault().post(new OnCancelLoading());
                EventBus.getDefault().post(new OnCatalogSelected());
            }
        });

        // Swipe-delete and tap-to-edit both pass the adapter position straight to the controller,
        // so the rows must stay in the same order as getProducts.
        orderAdapter = new OrderAdapter(context, basketController.getProducts(), new OrderAdapter.OrderAdapterIntf() {
            @Override
            public void onDeletePosition(int position) {
                basketController.removeProduct(position);
            }

            @Override
            public void onPositionClicked(int position) {
                basketController.editProduct(position);
            }
        });

        rvOrder.setHasFixedSize(true);
        rvOrder.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvOrder.setAdapter(orderAdapter);

		/*
         * Включаем свайп
		 */
        SwipeOpenItemTouchHelper swipeOpenItemTouchHelper = new SwipeOpenItemTouchHelper(
                new SwipeOpenItemTouchHelper.SimpleCallback(12));

        swipeOpenItemTouchHelper.setPreventZeroSizeViewSwipes(true);
        swipeOpenItemTouchHelper.attachToRecyclerView(rvOrder);

        decimalFormat = new DecimalFormat("0.##");

        updateBasket();
    }

    /**
     * Redraws the header and the list, switches between the empty and filled layouts, and then
     * refreshes the discount and the total. getIndexLastUpdated picks the row to animate and
     * scroll to.
     */
    public void updateBasket() {
        updateHeader();

        orderAdapter.updateProducts(basketController.getProducts());

        if (basketController.getProducts().size() == 0)
            showEmptyList();
        else
            onListFills();

        // The animation runs only for a non-negative index. For example, index 2 animates row 2,
        // and -1 skips the animation.
        if (basketController.getIndexLastUpdated() >= 0)
            orderAdapter.startTextAnimation(basketController.getIndexLastUpdated());

        rvOrder.smoothScrollToPosition(basketController.getIndexLastUpdated());

        updateDiscount();
        updateTotal();
    }

    /**
     * Records which layout is showing, so the visibility switches run only when it changes. It
     * starts as false, so the first empty basket does hide the filled layout.
     */
    private boolean isEmpty = false;

    /**
     * Reverses showEmptyList and runs only after an empty state. Repeated calls while the list has
     * products change nothing.
     */
    private void onListFills() {
        if (isEmpty) {
            llEmptyList.setVisibility(View.GONE);
            llOrderHeader.setVisibility(View.VISIBLE);
            llOrderControlBtns.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            flBottom.setVisibility(View.VISIBLE);
            vHeaderDevider.setVisibility(View.VISIBLE);
            vBottomDevider.setVisibility(View.VISIBLE);

            isEmpty = false;
        }
    }

    private void showEmptyList() {
        if (!isEmpty) {
            llEmptyList.setVisibility(View.VISIBLE);
            llOrderHeader.setVisibility(View.GONE);
            llOrderControlBtns.setVisibility(View.GONE);
            llTotal.setVisibility(View.GONE);
            flBottom.setVisibility(View.GONE);
            vHeaderDevider.setVisibility(View.GONE);
            vBottomDevider.setVisibility(View.GONE);

            isEmpty = true;
        }
    }

    private void updateHeader() {
        // The order name comes from the controller. The time is left blank when there is no
        // current order.
        tvOrderHeader.setText(basketController.getOutputOrderName(context));

        String value = "";
        Order order = basketController.getOrder();
        if (order != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(order.getUpdatedTimestamp());

            value = orderTimeFormat.format(calendar.getTime());
        }
        tvOrderTime.setText(value);
    }

    private void updateTotal() {
        // The total with the discount applied, formatted by Utils.priceFormat.
        tvTotalAmount.setText(String.format(Locale.US, "%s",
                Utils.priceFormat(basketController.getTotalPriceWithDiscount().doubleValue())));
    }

    /**
     * A percent discount of 12.5 shows as "12.5 %", and an amount discount shows as a formatted
     * price followed by the ruble string. A value of zero or below shows just "%". A positive
     * value of any other discount type leaves the text as it was.
     */
    private void updateDiscount() {
        if (basketController.getDiscount().getValue() > 0) {
            if (basketController.getDiscount().getDiscountType() == DiscountType.PERCENT)
                tvDiscountAmount.setText(String.format(Locale.US, "%s %%",
                        decimalFormat.format(basketController.getDiscount().getValue())));
            else if (basketController.getDiscount().getDiscountType() == DiscountType.AMOUNT)
                tvDiscountAmount.setText(String.format(Locale.US, "%s %s",
                        Utils.priceFormat(basketController.getDiscount().getValue()),
                        getString(R.string.ruble)));

        } else
            tvDiscountAmount.setText("%");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hands the basket to saveOnDeviceOff on every pause, not only when the fragment is
        // destroyed.
        basketController.saveOnDeviceOff(context);
    }

    private Animation fromBottomAnimation;

    /**
     * Turning the cover off also hides all three overlay panels. Turning it on leaves the panels
     * as they are, because the show methods open them.
     */
    public void highlightLoading(boolean highlight) {
        if (!highlight) {
            llConfirmOrderDeleteBtns.setVisibility(View.GONE);
            viewRegisterPaymentBtns.setVisibility(View.GONE);
            llNewOrderBtns.setVisibility(View.GONE);
        }

        vLoading.setVisibility(highlight ? View.VISIBLE : View.GONE);
    }

}
