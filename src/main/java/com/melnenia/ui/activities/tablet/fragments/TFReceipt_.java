/*
 * Binds the receipt fragment to the t_f_receipt_layout layout and starts its work. After
 * onViewCreated it looks up the buttons and text views, routes OK and print taps to their
 * handlers, and then calls init, so every new view fills itself and starts printing. onCreate
 * registers the fragment on its own OnViewChangedNotifier while that notifier is the current one.
 * printCompletion and the hide and show methods are moved onto the main thread, so the Handler in
 * the base printCompletion belongs to the main looper. builder() creates instances with their
 * arguments.
 */
package com.melnenia.ui.activities.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.eventbus_events.printer.OnPrintCompletion;
import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFReceipt_
    extends TFReceipt
    implements HasViews, OnViewChangedListener
{

    /**
     * Only this fragment listens on it; onViewCreated triggers binding through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier first lets init_ register on it; the old one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before a view exists return null, leaving the bound fields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only if the base class gave no view; the fragment manager attaches
        // it, hence attachToRoot false.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_receipt_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed views; they are bound again, and init runs again, when a new view
        // is created.
        contentView_ = null;
        btnOk = null;
        tvPaymentHeader = null;
        tvPaymentAmount = null;
        tvTransactionStatus = null;
        btnPrintCheck = null;
        tvError = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding, and therefore init and its print, happen only after the base onViewCreated
        // returns.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFReceipt_.FragmentBuilder_ builder() {
        return new TFReceipt_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnOk = hasViews.internalFindViewById(R.id.btnOk);
        tvPaymentHeader = hasViews.internalFindViewById(R.id.tvPaymentHeader);
        tvPaymentAmount = hasViews.internalFindViewById(R.id.tvPaymentAmount);
        tvTransactionStatus = hasViews.internalFindViewById(R.id.tvTransactionStatus);
        btnPrintCheck = hasViews.internalFindViewById(R.id.btnPrintCheck);
        tvError = hasViews.internalFindViewById(R.id.tvError);
        // Each listener is attached only when its button exists in the layout.
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFReceipt_.this.onOkBtnClick();
                }
            });
        }
        if (btnPrintCheck!= null) {
            btnPrintCheck.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFReceipt_.this.onPrintCheckBtnClick();
                }
            });
        }
        // init runs last so that updateUI finds the views already bound; with no context attached
        // init returns without printing.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFReceipt_ .super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFReceipt_ .super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFReceipt_ .super.show();
            }
        }
        , 0);
    }

    @Override
    public void printCompletion(final OnPrintCompletion event) {
        // EventBus may call onEvent on the posting thread; queueing here makes the base method,
        // its updateUI and its Handler all run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFReceipt_ .super.printCompletion(event);
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFReceipt_.FragmentBuilder_, TFReceipt>
    {


        @Override
        public TFReceipt build() {
            TFReceipt_ fragment_ = new TFReceipt_();
            // The builder's args bundle becomes the fragment's arguments before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
