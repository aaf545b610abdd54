/*
 * Shows the current order as a bottom panel that the user can drag or tap between a collapsed
 * height and the full height of the surrounding layout, and lists, totals and acts on the order
 * held by basketController. init wires the touch layouts, the order list and a one-shot layout
 * listener that measures the full height. While the finger is down, drag deltas flow through
 * invalidateBasket, and when it lifts invalidateBasketOnFinishedTouch snaps the panel open or
 * closed. isBasketOpen is the single state that updateBasketState turns into a height animation,
 * the visibility of the extra total row and whether the clear-order swipe is allowed. Pay and
 * discount go to the host through FBasketIntf, and an OnBasketUpdated event received between
 * onStart and onStop refreshes the list, header, discount and totals.
 */
package com.melnenia.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;

import com.melnenia.entities.Order;
import com.melnenia.eventbus_events.OnBasketUpdated;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.OrderAdapter;
import com.melnenia.ui.view.InterceptTouchFrameLayout;
import com.melnenia.ui.view.NotInterceptTouchFrameLayout;
import com.melnenia.ui.view.SwipeLayout;
import com.melnenia.utils.ActivityUtils;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FBasket extends BaseFragment {
    /**
     * Distance in pixels from the collapsed or expanded height that a released drag must exceed to
     * flip the panel state; a drag of exactly 50 keeps the current state.
     */
    private static int MAX_PULL_DELTA = 50;

    protected InterceptTouchFrameLayout flBasketTotal;
    protected NotInterceptTouchFrameLayout flBasket;
    protected ImageView ivPull;
    protected FrameLayout flBasketBack;
    protected LinearLayout llBasketTotalAddon;
    protected TextView tvOrderName;
    protected RecyclerView rvCheck;
    protected Button btnDiscount;
    protected Button btnPrecheck;
    protected Button btnSave;
    protected Button btnPay;
    protected TextView tvTotal;
    protected TextView tvDiscount;
    protected TextView tvPrice;
    protected SwipeLayout slClearOrder;
    protected ImageView ivClear;

    /**
     * Host callbacks; must be set through setIntf before any pay or discount click or the end of
     * any panel animation, since those call it without a null check.
     */
    private FBasketIntf intf;

    private OrderAdapter orderAdapter;

    private SimpleDateFormat orderTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Collapsed panel height in pixels, copied in init from the layout's height; it must be a
     * fixed size, as MATCH_PARENT or WRAP_CONTENT would be read as a negative constant.
     */
    private int basketHeight = 0;
    /**
     * Expanded panel height, the measured height of flBasketBack; it stays 0 until layoutListener
     * has read the first layout pass.
     */
    private int fragmentHeight = 0;
    /**
     * Target state of the panel; every change goes through updateBasketState, which moves the
     * height and the related views.
     */
    private boolean isBasketOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerUtils.injectDependencies(context, this);
    }

    public void setIntf(FBasketIntf intf) {
        this.intf = intf;
    }

    /**
     * Shows a message and stops for an empty basket or when no payment types are available; only
     * then is the host asked to start payment.
     */
    public void onPayBtnClicked() {
        if (basketController.getProducts().size() == 0) {
            ActivityUtils.showMessage(context, getString(R.string.category_empty_check));
            return;
        }

        if (!Global.isPaymentTypesAvailable(context)) {
            AlertHelper.showAlert(context, R.string.f_basket_no_payments_type_available);
            return;
        }

        intf.onPayBtnClicked();
    }

    /**
     * Prints a pre-check only when the basket has products, passing the items, discount, both
     * totals and the order name; this fragment does nothing when printing finishes.
     */
    public void onPrecheckBtnClicked() {
        if (basketController.getProducts().size() > 0) {
            printerController.getPrinter().printPreCheck(context,
                    basketController.getProducts(),
                    basketController.getDiscount(),
                    basketController.getTotalPrice(),
                    basketController.getTotalPriceWithDiscount(),
                    basketController.getOrderName(),
                    new BaseWaitingTask.Listener() {
                        @Override
                        public void finished() {
                        }
                    });
        }
    }

    public void onDiscountBtnClicked() {
        intf.onDiscountBtnClicked();
    }

    public void onSaveBtnClicked() {
        basketController.saveOrder(context, false);
    }

    /**
     * Toggles between collapsed and expanded; the pull image's click is routed here.
     */
    public void onPullBtnClicked() {
        isBasketOpen = !isBasketOpen;
        updateBasketState();
    }

    /**
     * Closes the revealed clear control first, then replaces the basket contents with a new, empty
     * Order.
     */
    public void onCrearClicked() {
        slClearOrder.close();
        basketController.updateBasket(new Order(), context);
    }

    /**
     * Forces the panel open; it relies on fragmentHeight having been measured, because the show
     * animation targets that value.
     */
    public void showBasket() {
        isBasketOpen = true;
        updateBasketState();
    }

    //
    // component initialization, called once the views are bound
    //
    public void init() {
        // Does nothing without a context. Otherwise it sets up the clear-order swipe, records the
        // collapsed height, registers the measuring listener, routes touches to flBasket and
        // builds the order list, then fills every view once through updateBasket.
        if (context == null)
            return;

        slClearOrder.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Swiping to clear starts disabled because the panel starts collapsed; updateBasketState
        // switches it with the panel state.
        slClearOrder.setSwipeEnabled(false);
        slClearOrder.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });

        // The pre-check button appears only when a printer reports as connected; updateBasket
        // checks this again and also hides the button for an empty basket.
        btnPrecheck.setVisibility(printerController.getPrinter().isDeviceConnected(context) ? View.VISIBLE : View.GONE);

        // Must be set before any drag, since invalidateBasket and the hide animation use it as the
        // lower bound.
        basketHeight = flBasket.getLayoutParams().height;

        // The height is read in a posted runnable, after the layout pass has set it. The first run
        // stores the height and removes this listener, and runs already queued do nothing once
        // fragmentHeight is nonzero.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (flBasketBack != null) {
                    flBasketBack.post(new Runnable() {
                        @Override
                        public void run() {
                            //
                            // take the full height once, then stop listening
                            //
                            if (flBasketBack != null && fragmentHeight == 0) {
                                fragmentHeight = flBasketBack.getHeight();
                                // removeOnGlobalLayoutListener exists only from API 16, so older
                                // versions use the older method name.
                                if (Build.VERSION.SDK_INT < 16) {
                                    flBasketBack.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                                } else {
                                    flBasketBack.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                                }
                            }
                        }
                    });

                }
            }
        };

        // Touches on the total area are fed to flBasket as well, so a drag that starts there also
        // resizes the panel.
        flBasketTotal.setIntf(new InterceptTouchFrameLayout.InterceptTouchFrameLayoutIntf() {
            @Override
            public void onEvent(MotionEvent ev) {
                flBasket.onTouchEvent(ev);
            }
        });

        // layoutListener is assigned above before it is registered, because its runnable removes
        // the listener through this field.
        flBasketBack.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // flBasket reports each drag step as a pixel delta, then the end of the gesture.
        flBasket.setIntf(new NotInterceptTouchFrameLayout.NotInterceptTouchFrameLayoutIntf() {
            @Override
            public void onMotionEvent(float delta) {
                invalidateBasket(delta);
            }

            @Override
            public void onEventCompleted() {
                invalidateBasketOnFinishedTouch();
            }
        });

        //
        // adapter
        //
        orderAdapter = new OrderAdapter(context, basketController.getProducts(), new OrderAdapter.OrderAdapterIntf() {
            @Override
            public void onDeletePosition(int pos) {
                // Only the controller changes here; the list is redrawn from the controller's
                // products on the next updateBasket call.
                basketController.removeProduct(pos);
            }

            @Override
            public void onPositionClicked(int pos) {
            }
        });

        rvCheck.setHasFixedSize(true);
        rvCheck.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvCheck.setAdapter(orderAdapter);

        // Rows can be swiped left or right to reveal their actions, and rows of zero size cannot
        // be swiped.
        SwipeOpenItemTouchHelper swipeCallback = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT));
        swipeCallback.setPreventZeroSizeViewSwipes(true);
        swipeCallback.attachToRecyclerView(rvCheck);
        // orderAdapter exists from here on; updateBasket must not run before this point.
        updateBasket();
    }

    /**
     * Decides the final state when the finger lifts, from how far the panel moved away from the
     * height of its current state. Collapsed at 200 and released at 260: 60 > 50, so it opens,
     * while a release at 230 moves it back to 200. Expanded at 1000, a release at 940 closes it
     * and a release at 970 keeps it open. A panel that did not move re-applies its current state.
     */
    @SuppressWarnings("ConstantConditions")
    private void invalidateBasketOnFinishedTouch() {
        int heightNow = flBasket.getLayoutParams().height;
        if ((!isBasketOpen && heightNow > basketHeight)) {
            if (heightNow - basketHeight > MAX_PULL_DELTA) {
                isBasketOpen = true;
                updateBasketState();
                return;
            }

            isBasketOpen = false;
            updateBasketState();
            return;
        }

        // The open case sets only the flag and falls through to the shared updateBasketState call
        // below.
        if (isBasketOpen && heightNow < fragmentHeight) {
            if (fragmentHeight - heightNow > MAX_PULL_DELTA) {
                isBasketOpen = false;
            } else {
                isBasketOpen = true;
            }
        }

        updateBasketState();
    }

    /**
     * Turns isBasketOpen into the panel height, the visibility of the extra total row and whether
     * clearing can be swiped. Closing also shuts any revealed clear control, so it cannot stay
     * open while swiping is off.
     */
    private void updateBasketState() {
        if (isBasketOpen) {
            animateBasketShow();
            llBasketTotalAddon.setVisibility(View.VISIBLE);
            slClearOrder.setSwipeEnabled(true);
        } else {
            llBasketTotalAddon.setVisibility(View.GONE);
            animateBasketHide();
            slClearOrder.close();
            slClearOrder.setSwipeEnabled(false);
        }
    }

    /**
     * Animates the height from its current value to fragmentHeight over 300 ms, writing each frame
     * into the layout params. flBasket ignores touches while the animation runs, and the host
     * hears onBasketOpen at end or cancel.
     */
    private void animateBasketShow() {
        if (Build.VERSION.SDK_INT >= 11) {
            ValueAnimator anim = ValueAnimator.ofInt(flBasket.getLayoutParams().height, fragmentHeight);
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    flBasket.setTouchEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    onBasketAnimationShowEnd();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    onBasketAnimationShowEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int newVal = (Integer) valueAnimator.getAnimatedValue();
                    flBasket.getLayoutParams().height = newVal;
                    flBasket.requestLayout();
                }
            });
            anim.start();
        } else {
            // ValueAnimator exists only from API 11, so older versions jump straight to the height
            // and send no onBasketOpen.
            flBasket.getLayoutParams().height = fragmentHeight;
            flBasket.requestLayout();
        }
    }

    /**
     * Same as animateBasketShow, but towards basketHeight and ending in onBasketClosed.
     */
    private void animateBasketHide() {
        if (Build.VERSION.SDK_INT >= 11) {
            ValueAnimator anim = ValueAnimator.ofInt(flBasket.getLayoutParams().height, basketHeight);
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    flBasket.setTouchEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    onBasketAnimationHideEnd();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    onBasketAnimationHideEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int newVal = (Integer) valueAnimator.getAnimatedValue();
                    flBasket.getLayoutParams().height = newVal;
                    flBasket.requestLayout();
                }
            });
            anim.start();
        } else {
            flBasket.getLayoutParams().height = basketHeight;
            flBasket.requestLayout();
        }
    }

    /**
     * Re-enables the dragging that the start of the animation turned off.
     */
    private void onBasketAnimationShowEnd() {
        flBasket.setTouchEnabled(true);
        intf.onBasketOpen();
    }

    private void onBasketAnimationHideEnd() {
        flBasket.setTouchEnabled(true);
        intf.onBasketClosed();
    }

    /**
     * Applies one drag step only when the result stays past the bound of the current state:
     * strictly above basketHeight while collapsed, strictly below fragmentHeight while open.
     * Collapsed at 200, a step of +30 gives 230 and is kept, while -10 gives 190 and is dropped.
     * While collapsed, no upper bound is checked.
     */
    @SuppressWarnings("ConstantConditions")
    private void invalidateBasket(float delta) {
        int heightNow = flBasket.getLayoutParams().height;
        // The cast drops the fractional part of the delta, rounding toward zero.
        int deltaInt = (int) delta;
        if ((!isBasketOpen && heightNow + deltaInt > basketHeight) || (isBasketOpen && heightNow + deltaInt < fragmentHeight)) {
            flBasket.getLayoutParams().height += deltaInt;
            flBasket.requestLayout();
        }
    }

    /**
     * Assigned in init and read inside its own posted runnable so that it can unregister itself.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onStart() {
        super.onStart();

        // OnBasketUpdated events reach this fragment only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * greenrobot EventBus 2 finds this handler by its onEvent name and its OnBasketUpdated
     * parameter.
     */
    public void onEvent(OnBasketUpdated event) {
        updateBasket();
    }

    /**
     * Refreshes every part of the panel from basketController; it needs orderAdapter, which init
     * creates.
     */
    public void updateBasket() {
        updateHeader();
        orderAdapter.updateProducts(basketController.getProducts());

        if (basketController.getProducts().size() == 0) {
            showEmptyList();
        } else {
            onListFills();
        }

        // Scrolls to the row that the controller marks as last updated.
        rvCheck.smoothScrollToPosition(basketController.getIndexLastUpdated());
        updateDiscount();
        updateTotal();
    }

    /**
     * tvTotal shows the total before discount and tvPrice the total after it.
     */
    private void updateTotal() {
        tvTotal.setText(String.format(Locale.US, "%s", Utils.priceFormat(basketController.getTotalPrice().doubleValue())));
        tvPrice.setText(String.format(Locale.US, "%s", Utils.priceFormat(basketController.getTotalPriceWithDiscount().doubleValue())));
    }

    /**
     * Shows a discount only when its value is above zero, as a percentage or as an amount followed
     * by the currency string. A zero value clears the text, and any other type leaves it as it
     * was.
     */
    private void updateDiscount() {
        if (basketController.getDiscount().getValue() > 0.00) {
            if (basketController.getDiscount().getDiscountType() == DiscountType.PERCENT) {
                // %% in the format prints a literal percent sign after the value.
                tvDiscount.setText(String.format(Locale.US, "-%s %%", Utils.doubleFormat(basketController.getDiscount().getValue())));
            } else if (basketController.getDiscount().getDiscountType() == DiscountType.AMOUNT) {
                tvDiscount.setText(String.format(Locale.US, "-%s %s", Utils.priceFormat(basketController.getDiscount().getValue()), getString(R.string.rub)));
            }
        } else {
            tvDiscount.setText("");
        }
    }

    private void updateHeader() {
        // Shows the order name that the controller builds for display.
        tvOrderName.setText(basketController.getOutputOrderName(context));
        Order order = basketController.getOrder();
        if (order != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(order.getUpdatedTimestamp());
            orderTimeFormat.format(cal.getTime());
        }
    }

    /**
     * For a non-empty list the pre-check button shows only when a printer is connected;
     * showEmptyList always hides it.
     */
    private void onListFills() {
        btnPrecheck.setVisibility(printerController.getPrinter().isDeviceConnected(context) ? View.VISIBLE : View.GONE);
    }

    private void showEmptyList() {
        btnPrecheck.setVisibility(View.GONE);
    }

    /**
     * The pay and discount buttons forward to the host, and the panel animations report when the
     * panel has fully opened or closed.
     */
    public interface FBasketIntf {
        void onDiscountBtnClicked();

        void onPayBtnClicked();

        void onBasketOpen();

        void onBasketClosed();
    }
}
