/*
 * Subclass of ViewPaymentBtns that inflates view_payment_btns into itself, binds the layout's
 * views to the inherited fields, wires each button's click to the matching handler and then runs
 * init. The constructors only register this view with its own change notifier. Binding happens
 * when onFinishInflate first runs, which the layout inflater triggers for XML use and the build
 * factories call directly for code use. The order matters, because init and the handlers read the
 * bound fields.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewPaymentBtns_
    extends ViewPaymentBtns
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, so a repeated onFinishInflate only reaches the
     * parent method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewPaymentBtns_(Context context) {
        super(context);
        init_();
    }

    public ViewPaymentBtns_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the view in code, where no inflater calls onFinishInflate, so it is called here to
     * bind the views and run init before the instance is returned.
     */
    public static ViewPaymentBtns build(Context context) {
        ViewPaymentBtns_ instance = new ViewPaymentBtns_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the children into this view, then notifies the registered listener, which
            // is this instance's onViewChanged.
            inflate(getContext(), R.layout.view_payment_btns, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this instance's notifier the current one so registerOnViewChangedListener
        // attaches to it, then restores the previous notifier so other views being built keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ViewPaymentBtns build(Context context, AttributeSet attrs) {
        ViewPaymentBtns_ instance = new ViewPaymentBtns_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Looks up each view by id; an id absent from the layout leaves its field null and its
     * listener unset.
     */
    public void onViewChanged(HasViews hasViews) {
        btnPay = ((Button) hasViews.internalFindViewById(R.id.btnPay));
        llPaymentTypeButtons = ((LinearLayout) hasViews.internalFindViewById(R.id.llPaymentTypeButtons));
        btnBlackCashDuplicate = ((Button) hasViews.internalFindViewById(R.id.btnBlackCashDuplicate));
        btnCashDuplicate = ((Button) hasViews.internalFindViewById(R.id.btnCashDuplicate));
        btnCardDuplicate = ((Button) hasViews.internalFindViewById(R.id.btnCardDuplicate));
        btnCardIa = ((Button) hasViews.internalFindViewById(R.id.btnCardIa));
        btnCardMC = ((Button) hasViews.internalFindViewById(R.id.btnCardMC));
        flMoreBtns = ((FrameLayout) hasViews.internalFindViewById(R.id.flMoreBtns));
        tvAmount = ((TextView) hasViews.internalFindViewById(R.id.tvAmount));
        etPhone = ((EditText) hasViews.internalFindViewById(R.id.etPhone));
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        vPhoneBottomLine = hasViews.internalFindViewById(R.id.vPhoneBottomLine);
        vPhoneErrorBottomLine = hasViews.internalFindViewById(R.id.vPhoneErrorBottomLine);
        vEmailBottomLine = hasViews.internalFindViewById(R.id.vEmailBottomLine);
        vEmailErrorBottomLine = hasViews.internalFindViewById(R.id.vEmailErrorBottomLine);
        // The close icon is needed only for its listener, so it is kept in a local.
        View view_content = hasViews.internalFindViewById(R.id.ivClose);
        if (flMoreBtns!= null) {
            flMoreBtns.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPaymentBtns_.this.contentClick();
                }

            }
            );
        }
        if (view_content != null) {
            view_content.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPaymentBtns_.this.onCloseBtnClicked();
                }
            });
        }
        if (btnPay != null) {
            btnPay.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    ViewPaymentBtns_.this.onPaymentBtnClicked();
                }

            }
                    );
        }
        if (btnBlackCashDuplicate != null) {
            btnBlackCashDuplicate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPaymentBtns_.this.onBlackCashPaymentClicked();
                }
            });
        }
        if (btnCashDuplicate != null) {
            btnCashDuplicate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPaymentBtns_.this.onCashPaymentClicked();
                }
            });
        }
        if (btnCardDuplicate != null) {
            btnCardDuplicate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPaymentBtns_.this.onCardPaymentClicked();
                }
            });
        }
        if (btnCardIa != null) {
            btnCardIa.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPaymentBtns_.this.onIAPaymentClicked();
                }
            });
        }
        if (btnCardMC != null) {
            btnCardMC.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPaymentBtns_.this.onMCPaymentClicked();
                }
            });
        }
        // Runs last so that init sees every field already bound.
        init();
    }

}
