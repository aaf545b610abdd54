/*
 * Subclass used by the app for the cash screen: it inflates the layout, binds every view field and
 * keypad click listener, and hands some base methods to the main thread through
 * AndroidAnnotations' UiThreadExecutor. In onCreate it registers itself with its own
 * OnViewChangedNotifier. After onViewCreated that notifier calls onViewChanged, which looks up
 * views by id in contentView_, attaches listeners and then calls init(). onDestroyView drops the
 * views, and the next onViewChanged binds them again. FragmentBuilder_ is the way to build an
 * instance with arguments.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFCashAmount_
    extends TFCashAmount
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this fragment's view listener, so the notify in onViewCreated reaches this
     * fragment alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's notifier and returns the one before it. init_
        // registers into it, and the old notifier is put back afterwards so other components'
        // registrations are not mixed in.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate; views are not touched until onViewChanged, after the base
        // onCreate has created amountString.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; the cast to T is unchecked, so
        // a wrong type fails at the caller's cast.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it makes one; otherwise t_f_cash_payment_layout is
        // inflated without being attached, as onCreateView must return a detached view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_cash_payment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference so the destroyed view hierarchy is not kept alive;
        // onViewChanged fills these fields again when a new view is created.
        contentView_ = null;
        btnPay = null;
        vBtnPayLine = null;
        vBtnPayShadow = null;
        tvInputAmount = null;
        tvChange = null;
        llProgress = null;
        pbProgress = null;
        llbtnPay = null;
        llHeaders = null;
        flKeyboard = null;
        tvPaymentAmount = null;
        vBackspaceHighlightShadow = null;
        ivBackspace = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated. This call drives onViewChanged, and with it init(),
        // once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in contentView_; an id missing from the layout gives null, and
        // the null checks below then leave that key without a listener.
        btnPay = ((Button) hasViews.internalFindViewById(R.id.btnPay));
        vBtnPayLine = hasViews.internalFindViewById(R.id.vBtnPayLine);
        vBtnPayShadow = hasViews.internalFindViewById(R.id.vBtnPayShadow);
        tvInputAmount = ((TextView) hasViews.internalFindViewById(R.id.tvInputAmount));
        tvChange = ((TextView) hasViews.internalFindViewById(R.id.tvChange));
        llProgress = ((LinearLayout) hasViews.internalFindViewById(R.id.llProgress));
        pbProgress = ((MelneNiaProgressBar) hasViews.internalFindViewById(R.id.pbProgress));
        llbtnPay = ((LinearLayout) hasViews.internalFindViewById(R.id.llbtnPay));
        llHeaders = ((LinearLayout) hasViews.internalFindViewById(R.id.llHeaders));
        flKeyboard = ((FrameLayout) hasViews.internalFindViewById(R.id.flKeyboard));
        tvPaymentAmount = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentAmount));
        vBackspaceHighlightShadow = hasViews.internalFindViewById(R.id.vBackspaceHighlightShadow);
        ivBackspace = ((ImageView) hasViews.internalFindViewById(R.id.ivBackspace));
        // These views are used only to attach listeners, so no fields are kept. btnPay gets no
        // click listener here; it works through the touch listener installed by init().
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_btn0 = hasViews.internalFindViewById(R.id.btn0);
        View view_btn00 = hasViews.internalFindViewById(R.id.btn00);
        View view_btn1 = hasViews.internalFindViewById(R.id.btn1);
        View view_btn2 = hasViews.internalFindViewById(R.id.btn2);
        View view_btn3 = hasViews.internalFindViewById(R.id.btn3);
        View view_btn4 = hasViews.internalFindViewById(R.id.btn4);
        View view_btn5 = hasViews.internalFindViewById(R.id.btn5);
        View view_btn6 = hasViews.internalFindViewById(R.id.btn6);
        View view_btn7 = hasViews.internalFindViewById(R.id.btn7);
        View view_btn8 = hasViews.internalFindViewById(R.id.btn8);
        View view_btn9 = hasViews.internalFindViewById(R.id.btn9);
        View view_btnPoint = hasViews.internalFindViewById(R.id.btnPoint);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.onCancelBtnClick();
                }

            }
            );
        }
        if (view_btn0 != null) {
            view_btn0 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on0BtnClick();
                }

            }
            );
        }
        if (view_btn00 != null) {
            view_btn00 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on00BtnClick();
                }

            }
            );
        }
        if (view_btn1 != null) {
            view_btn1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on1BtnClick();
                }

            }
            );
        }
        if (view_btn2 != null) {
            view_btn2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on2BtnClick();
                }

            }
            );
        }
        if (view_btn3 != null) {
            view_btn3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on3BtnClick();
                }

            }
            );
        }
        if (view_btn4 != null) {
            view_btn4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on4BtnClick();
                }

            }
            );
        }
        if (view_btn5 != null) {
            view_btn5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on5BtnClick();
                }

            }
            );
        }
        if (view_btn6 != null) {
            view_btn6 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on6BtnClick();
                }

            }
            );
        }
        if (view_btn7 != null) {
            view_btn7 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on7BtnClick();
                }

            }
            );
        }
        if (view_btn8 != null) {
            view_btn8 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on8BtnClick();
                }

            }
            );
        }
        if (view_btn9 != null) {
            view_btn9 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.on9BtnClick();
                }

            }
            );
        }
        if (view_btnPoint != null) {
            view_btnPoint .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.onPointBtnClick();
                }

            }
            );
        }
        if (ivBackspace!= null) {
            // The touch listener set later in init() returns true for every event, so backspace
            // reaches onBackspaceBtnClick through that listener rather than this one.
            ivBackspace.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.onBackspaceBtnClick();
                }

            }
            );
        }
        if (view_btnContinue != null) {
            view_btnContinue .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFCashAmount_.this.onContinueBtnClick();
                }

            }
            );
        }
        // Called last because onInit needs every view field bound and installs the touch listeners
        // for btnPay and ivBackspace.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // These overrides post the base method to the main thread with no delay, so they can be
        // called from any thread while views are changed only on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFCashAmount_.super.hideWaitingDialog();
            }

        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFCashAmount_.super.hide();
            }

        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFCashAmount_.super.show();
            }

        }, 0L);
    }

    /**
     * Lets the base onEvent show progress from whatever thread delivers the transaction event; the
     * visibility swap itself runs later on the main thread.
     */
    @Override
    public void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFCashAmount_.super.showProgress();
            }

        }, 0L);
    }

    /**
     * Extends FragmentBuilder, which collects arguments into args; build() creates this subclass,
     * so the views and listeners are bound.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TFCashAmount>
    {


        @Override
        public TFCashAmount build() {
            TFCashAmount_ fragment_ = new TFCashAmount_();
            // The collected arguments are attached before the fragment is returned, so they are in
            // place before the fragment is added.
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
