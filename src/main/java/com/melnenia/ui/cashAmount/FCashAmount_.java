/*
 * Final subclass of FCashAmount that inflates R.layout.f_cash_amount, binds its views and click
 * handlers, then starts the fragment's init. During onCreate it swaps in its own
 * OnViewChangedNotifier and registers itself as a listener, restoring the previous notifier
 * afterwards. onViewCreated then notifies it, so onViewChanged runs once the view exists.
 * onDestroyView clears the content view and every bound view field. hide, show and
 * hideWaitingDialog are posted to the UI thread, and instances come from builder().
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

public final class FCashAmount_
        extends FCashAmount
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this fragment; listeners registered during onCreate attach here and are fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView; while null, internalFindViewById returns
     * null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and the base onCreate, then
        // restored, so this registration lands on this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; f_cash_amount is inflated only when it returns null,
        // without attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_cash_amount, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old view hierarchy go; onViewChanged binds new ones if
        // the view is made again.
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
        // This runs onViewChanged, since the fragment registered itself in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; the click listeners below are set only on views that
        // were found.
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        tvAmount = ((TextView) hasViews.internalFindViewById(R.id.tvAmount));
        tvChange = ((TextView) hasViews.internalFindViewById(R.id.tvChange));
        vKeyboard = ((ViewWhiteKeyboard) hasViews.internalFindViewById(R.id.vKeyboard));
        iv50rur = ((ImageView) hasViews.internalFindViewById(R.id.iv50rur));
        iv100rur = ((ImageView) hasViews.internalFindViewById(R.id.iv100rur));
        iv500rur = ((ImageView) hasViews.internalFindViewById(R.id.iv500rur));
        iv1000rur = ((ImageView) hasViews.internalFindViewById(R.id.iv1000rur));
        iv5000rur = ((ImageView) hasViews.internalFindViewById(R.id.iv5000rur));
        // The buttons are only needed for their click listeners, so they stay local.
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        if (iv50rur != null) {
            iv50rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCashAmount_.this.on50rurClicked();
                }
            }
            );
        }
        if (iv100rur != null) {
            iv100rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCashAmount_.this.on100rurClicked();
                }
            }
            );
        }
        if (iv500rur != null) {
            iv500rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCashAmount_.this.on500rurClicked();
                }
            }
            );
        }
        if (iv1000rur != null) {
            iv1000rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCashAmount_.this.on1000rurClicked();
                }
            }
            );
        }
        if (iv5000rur != null) {
            iv5000rur.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCashAmount_.this.on5000rurClicked();
                }
            }
            );
        }
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCashAmount_.this.onCancelBtnClick();
                }
            }
            );
        }
        if (view_btnContinue != null) {
            view_btnContinue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCashAmount_.this.onContinueBtnClick();
                }
            }
            );
        }
        // init comes last because FBaseCashAmount.init uses tvAmount and vKeyboard without null
        // checks.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // The base call is posted to the UI thread through UiThreadExecutor with zero delay, so it
        // runs there whatever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCashAmount_.super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        // Posted the same way, so callers cannot assume the fragment is hidden when this returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCashAmount_.super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        // show is posted to the UI thread in the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCashAmount_.super.show();
            }
        }
        , 0);
    }

    /**
     * Builder whose build puts the collected args on a new FCashAmount_, so built fragments get
     * this class's view binding.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FCashAmount> {

        @Override
        public FCashAmount build() {
            FCashAmount_ fragment_ = new FCashAmount_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
