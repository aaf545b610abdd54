/*
 * Extends FBasket and hooks it into AndroidAnnotations: it inflates f_basket_layout when the
 * parent supplies no view, finds each view by id, attaches the click listeners and then calls
 * init. onCreate registers this object with its own OnViewChangedNotifier, and onViewCreated fires
 * that notifier, which leads to onViewChanged. onDestroyView drops every view reference, so the
 * next view is bound fresh. hide, show and hideWaitingDialog are handed to the UI thread, and
 * FragmentBuilder_ creates instances with their arguments attached.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.InterceptTouchFrameLayout;
import com.melnenia.ui.view.NotInterceptTouchFrameLayout;
import com.melnenia.ui.view.SwipeLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FBasket_
    extends FBasket
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and is notified each time a view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before creation and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it and not with whatever
        // notifier was current, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no content view, so lookups before onCreateView or after
        // onDestroyView give null instead of failing.
        return ((T) contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes priority; only without one is f_basket_layout
        // inflated, not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_basket_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every bound view so that the fragment holds no views of a destroyed
        // hierarchy; onViewChanged binds them again for a new view.
        contentView_ = null;
        flBasketTotal = null;
        flBasket = null;
        ivPull = null;
        flBasketBack = null;
        llBasketTotalAddon = null;
        tvOrderName = null;
        rvCheck = null;
        btnDiscount = null;
        btnPrecheck = null;
        btnSave = null;
        btnPay = null;
        tvTotal = null;
        tvDiscount = null;
        tvPrice = null;
        slClearOrder = null;
        ivClear = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so the lookups in onViewChanged can find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments.
     */
    public static FBasket_.FragmentBuilder_ builder() {
        return new FBasket_.FragmentBuilder_();
    }

    /**
     * Binds each field by id, then attaches click handlers to whichever of the pay, pre-check,
     * discount, save, pull and clear views were found, skipping any that are missing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        flBasketTotal = ((InterceptTouchFrameLayout) hasViews.internalFindViewById(R.id.flBasketTotal));
        flBasket = ((NotInterceptTouchFrameLayout) hasViews.internalFindViewById(R.id.flBasket));
        ivPull = ((ImageView) hasViews.internalFindViewById(R.id.ivPull));
        flBasketBack = ((FrameLayout) hasViews.internalFindViewById(R.id.flBasketBack));
        llBasketTotalAddon = ((LinearLayout) hasViews.internalFindViewById(R.id.llBasketTotalAddon));
        tvOrderName = ((TextView) hasViews.internalFindViewById(R.id.tvOrderName));
        rvCheck = ((RecyclerView) hasViews.internalFindViewById(R.id.rvCheck));
        btnDiscount = ((Button) hasViews.internalFindViewById(R.id.btnDiscount));
        btnPrecheck = ((Button) hasViews.internalFindViewById(R.id.btnPrecheck));
        btnSave = ((Button) hasViews.internalFindViewById(R.id.btnSave));
        btnPay = ((Button) hasViews.internalFindViewById(R.id.btnPay));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        tvDiscount = ((TextView) hasViews.internalFindViewById(R.id.tvDiscount));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        slClearOrder = ((SwipeLayout) hasViews.internalFindViewById(R.id.slClearOrder));
        ivClear = ((ImageView) hasViews.internalFindViewById(R.id.ivClear));
        {
            View view = btnPay;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FBasket_.this.onPayBtnClicked();
                    }

                }
                );
            }
        }
        {
            View view = btnPrecheck;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FBasket_.this.onPrecheckBtnClicked();
                    }

                }
                );
            }
        }
        {
            View view = btnDiscount;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FBasket_.this.onDiscountBtnClicked();
                    }

                }
                );
            }
        }
        {
            View view = btnSave;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FBasket_.this.onSaveBtnClicked();
                    }

                }
                );
            }
        }
        {
            View view = ivPull;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FBasket_.this.onPullBtnClicked();
                    }

                }
                );
            }
        }
        {
            View view = ivClear;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FBasket_.this.onCrearClicked();
                    }

                }
                );
            }
        }
        // init runs last, after every field is bound, because it reads those fields right away.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Hands the parent's version to UiThreadExecutor with no delay so that it runs on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FBasket_.super.hideWaitingDialog();
            }

        }
        , 0L);
    }

    @Override
    public void hide() {
        // Same UI-thread hand-off as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FBasket_.super.hide();
            }

        }
        , 0L);
    }

    @Override
    public void show() {
        // Same UI-thread hand-off as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FBasket_.super.show();
            }

        }
        , 0L);
    }

    /**
     * Builds an FBasket_ with the arguments collected by FragmentBuilder, and build returns it
     * typed as FBasket.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FBasket_.FragmentBuilder_, FBasket>
    {


        @Override
        public FBasket build() {
            FBasket_ fragment_ = new FBasket_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
