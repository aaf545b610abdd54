/*
 * Final subclass of TFCashAmount that inflates R.layout.t_f_cash_amount, finds its text views,
 * keyboard and denomination images, and sets click listeners before calling init. onCreate makes
 * its own OnViewChangedNotifier current just long enough to register the fragment, and
 * onViewCreated fires that notifier, which leads to onViewChanged. Every bound view field is
 * nulled in onDestroyView. hide, show and hideWaitingDialog go through UiThreadExecutor, and
 * builder() creates instances.
 */
package com.melnenia.ui.cashAmount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.ViewWhiteKeyboard;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFCashAmount_
        extends TFCashAmount
        implements HasViews, OnViewChangedListener {

    /**
     * Per-fragment notifier; registration during onCreate attaches this fragment to it, and
     * onViewCreated triggers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; lookups through internalFindViewById need
     * it set.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is put back after super.onCreate, so only registrations made in
        // between go to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // With no content view any id resolves to null instead of throwing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply a view; the t_f_cash_amount layout is inflated only when it
        // returns null, and not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_cash_amount, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment holding the destroyed views; they are found again if a
        // new view is created.
        contentView_ = null;
        tvPrice = null;
        tvAmount = null;
        tvChange = null;
        vKeyboard = null;
        iv50rur = null;
        iv100rur = null;
        iv500rur = null;
        iv1000rur = null;
        iv5000rur = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, as init_ registered this fragment as a listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null when the layout lacks the id; below, listeners are set only
        // on non-null views.
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        tvAmount = ((TextView) hasViews.internalFindViewById(R.id.tvAmount));
        tvChange = ((TextView) hasViews.internalFindViewById(R.id.tvChange));
        vKeyboard = ((ViewWhiteKeyboard) hasViews.internalFindViewById(R.id.vKeyboard));
        iv50rur = ((ImageView) hasViews.internalFindViewById(R.id.iv50rur));
        iv100rur = ((ImageView) hasViews.internalFindViewById(R.id.iv100rur));
        iv500rur = ((ImageView) hasViews.internalFindViewById(R.id.iv500rur));
        iv1000rur = ((ImageView) hasViews.internalFindViewById(R.id.iv1000rur));
        iv5000rur = ((ImageView) hasViews.internalFindViewById(R.id.iv5000rur));
        // Kept local since the buttons are used only to attach click handlers.
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        if (iv50rur != null) {
            iv50rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on50rurClicked();
                }
            }
            );
        }
        if (iv100rur != null) {
            iv100rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on100rurClicked();
                }
            }
            );
        }
        if (iv500rur != null) {
            iv500rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on500rurClicked();
                }
            }
            );
        }
        if (iv1000rur != null) {
            iv1000rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on1000rurClicked();
                }
            }
            );
        }
        if (iv5000rur != null) {
            iv5000rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on5000rurClicked();
                }
            }
            );
        }
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.onCancelBtnClick();
                }
            }
            );
        }
        if (view_btnContinue != null) {
            view_btnContinue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.onContinueBtnClick();
                }
            }
            );
        }
        // Called after all binding because FBaseCashAmount.init touches tvAmount and vKeyboard
        // without checking for null.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Runs the base method on the UI thread through UiThreadExecutor with zero delay, whatever
        // thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCashAmount_.super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        // Also posted rather than run inline, so the fragment may still be visible when this
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCashAmount_.super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        // Same posting to the UI thread as hide.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCashAmount_.super.show();
            }
        }
        , 0);
    }

    /**
     * build puts the builder's args on a new TFCashAmount_, so callers get the view-binding
     * subclass rather than a bare TFCashAmount.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TFCashAmount> {

        @Override
        public TFCashAmount build() {
            TFCashAmount_ fragment_ = new TFCashAmount_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
