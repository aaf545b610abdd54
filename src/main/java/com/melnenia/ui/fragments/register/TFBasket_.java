/*
 * Gives TFBasket its view fields and click wiring. onCreate makes its own OnViewChangedNotifier
 * the current one just long enough for init_ to register this fragment, then restores the previous
 * notifier. onCreateView inflates t_f_basket_layout unless the parent already returned a view.
 * onViewCreated then fires onViewChanged, which looks up every view, attaches the click handlers
 * and finally calls init. onDestroyView drops every view reference. hide, show and
 * hideWaitingDialog are moved onto the UI thread, and FragmentBuilder_ creates instances that
 * carry arguments.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.ShadowButton;
import com.melnenia.ui.view.TextViewRuble;
import com.melnenia.ui.view.ViewRegisterPaymentBtns;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFBasket_ extends TFBasket implements HasViews, OnViewChangedListener {

    /**
     * Root view set in onCreateView. It is null before that and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the notifier must be current when init_ registers, and the previous
        // one must be restored afterwards so that other components keep their own.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no view, so a lookup outside the view's lifetime gives null
        // and the null checks in onViewChanged skip the wiring.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_basket_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after the parent's teardown. onViewChanged fills them again when
        // a new view is created.
        super.onDestroyView();
        contentView_ = null;
        tvOrderHeader = null;
        tvOrderTime = null;
        ivClear = null;
        rvOrder = null;
        tvDiscountHeader = null;
        tvDiscountAmount = null;
        tvTotalAmount = null;
        llEmptyList = null;
        llOrderHeader = null;
        llOrderControlBtns = null;
        llTotal = null;
        flBottom = null;
        vHeaderDevider = null;
        vBottomDevider = null;
        llConfirmOrderDeleteBtns = null;
        sbtnConfirmDeleteOrder = null;
        sbtnConfirmCancel = null;
        viewRegisterPaymentBtns = null;
        llNewOrderBtns = null;
        sbtnSaveOrder = null;
        sbtnDeleteOrder = null;
        vLoading = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, once contentView_ is set. This triggers onViewChanged, which binds the
        // fields and calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every field by id, and a view missing from the layout leaves its field null. init
        // runs at the end because it uses these fields.
        tvOrderHeader = (TextView) hasViews.internalFindViewById(R.id.tvOrderHeader);
        tvOrderTime = (TextView) hasViews.internalFindViewById(R.id.tvOrderTime);
        ivClear = (ImageView) hasViews.internalFindViewById(R.id.ivClear);
        rvOrder = (RecyclerView) hasViews.internalFindViewById(R.id.rvOrder);
        tvDiscountHeader = (TextView) hasViews.internalFindViewById(R.id.tvDiscountHeader);
        tvDiscountAmount = (TextViewRuble) hasViews.internalFindViewById(R.id.tvDiscountAmount);
        tvTotalAmount = (TextView) hasViews.internalFindViewById(R.id.tvTotalAmount);
        llEmptyList = (LinearLayout) hasViews.internalFindViewById(R.id.llEmptyList);
        llOrderHeader = (LinearLayout) hasViews.internalFindViewById(R.id.llOrderHeader);
        llOrderControlBtns = (LinearLayout) hasViews.internalFindViewById(R.id.llOrderControlBtns);
        llTotal = (LinearLayout) hasViews.internalFindViewById(R.id.llTotal);
        flBottom = (FrameLayout) hasViews.internalFindViewById(R.id.flBottom);
        vHeaderDevider = hasViews.internalFindViewById(R.id.vHeaderDevider);
        vBottomDevider = hasViews.internalFindViewById(R.id.vBottomDevider);
        llConfirmOrderDeleteBtns = (LinearLayout) hasViews.internalFindViewById(R.id.llConfirmOrderDeleteBtns);
        sbtnConfirmDeleteOrder = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnConfirmDeleteOrder);
        sbtnConfirmCancel = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnConfirmCancel);
        viewRegisterPaymentBtns = (ViewRegisterPaymentBtns) hasViews.internalFindViewById(R.id.viewRegisterPaymentBtns);
        llNewOrderBtns = (LinearLayout) hasViews.internalFindViewById(R.id.llNewOrderBtns);
        sbtnSaveOrder = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnSaveOrder);
        sbtnDeleteOrder = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnDeleteOrder);
        vLoading = hasViews.internalFindViewById(R.id.vLoading);
        {
            // The discount area is looked up only to attach its click handler and is not kept in a
            // field.
            View view = hasViews.internalFindViewById(R.id.llDiscount);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TFBasket_.this.onDiscountClick();
                    }
                });
            }
        }
        if (ivClear != null) {
            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFBasket_.this.onClearClick();
                }
            });
        }
        if (vLoading != null) {
            vLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFBasket_.this.onLoadingClick();
                }
            });
        }
        {
            // The pay, save and pre-check buttons are also looked up only for their click
            // handlers, and each is skipped when absent.
            View view = hasViews.internalFindViewById(R.id.btnPay);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TFBasket_.this.onPayBtnClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnSaveOrder);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TFBasket_.this.onSaveOrderBtnClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnPrintPrecheck);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TFBasket_.this.onPrintPrecheckBtnClick();
                    }
                });
            }
        }
        if (llNewOrderBtns != null) {
            llNewOrderBtns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFBasket_.this.onNewOrderLinearLayoutClick();
                }
            });
        }
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Runs the parent's hideWaitingDialog through UiThreadExecutor with an empty id and no
        // delay, so callers on other threads do not touch views directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFBasket_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        // Same UI-thread routing as hideWaitingDialog, applied to the parent's hide.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFBasket_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        // Same UI-thread routing, applied to the parent's show.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFBasket_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TFBasket> {

        @Override
        public TFBasket build() {
            // Builds TFBasket_, not the bare parent, so the view binding above takes place. The
            // collected args become the fragment's arguments.
            TFBasket_ fragment_ = new TFBasket_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
