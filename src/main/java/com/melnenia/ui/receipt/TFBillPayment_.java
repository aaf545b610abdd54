/*
 * Concrete TFBillPayment with AndroidAnnotations view handling. onCreate attaches the fragment to
 * a private view-change notifier, and onCreateView provides the t_f_bill_payment layout.
 * onViewCreated fires that notifier, so onViewChanged binds the amount, error, status and print
 * views, hooks up both buttons and runs init. onDestroyView clears the view references, hide, show
 * and hideWaitingDialog are moved onto the main thread, and FragmentBuilder_ produces instances
 * carrying arguments.
 */
package com.melnenia.ui.receipt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFBillPayment_ extends TFBillPayment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this fragment's notifier is installed as the current one, init_ registers the
        // fragment with it. Afterwards the previous notifier goes back, so the shared static slot
        // is unchanged for others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a stored content view, every lookup answers null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflation happens only when the superclass offered no view. The third argument is false
        // because the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_bill_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the references are cleared to let the old
        // hierarchy go; the next onViewCreated binds fresh ones.
        contentView_ = null;
        tvAmount = null;
        tvError = null;
        btnPrintReciept = null;
        tvTransactionStatus = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set here, so the lookups in onViewChanged find the inflated
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFBillPayment_.FragmentBuilder_ builder() {
        return new TFBillPayment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAmount = ((TextView) hasViews.internalFindViewById(R.id.tvAmount));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tvError));
        btnPrintReciept = ((Button) hasViews.internalFindViewById(R.id.btnPrintReciept));
        tvTransactionStatus = ((TextView) hasViews.internalFindViewById(R.id.tvTransactionStatus));
        View view = hasViews.internalFindViewById(R.id.btnContinue);
        // A layout without btnContinue just gets no continue handler.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onContinueBtnClicked();
                }

            });
        }
        if (btnPrintReciept!= null) {
            btnPrintReciept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPrintReceiptClick();
                }

            });
        }
        // Must follow the binding, since updateUI dereferences tvError, tvAmount and
        // tvTransactionStatus.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFBillPayment_.super.hideWaitingDialog();
            }

        }
                , 0);
    }

    @Override
    public void hide() {
        // Handed to the main thread with zero delay so any thread may call it; the base hide may
        // run only after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFBillPayment_.super.hide();
            }

        }
                , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFBillPayment_.super.show();
            }

        }
                , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFBillPayment_.FragmentBuilder_, TFBillPayment>
    {


        @Override
        public TFBillPayment build() {
            // Returns the subclass so the onViewChanged wiring applies, with the builder's
            // collected arguments set on it.
            TFBillPayment_ fragment_ = new TFBillPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
