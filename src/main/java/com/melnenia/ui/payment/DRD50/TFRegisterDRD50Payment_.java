/*
 * Binds the DRD50 payment fragment to its tablet layout and routes its screen updates to the main
 * thread. onCreateView supplies the view and onViewCreated fires this instance's notifier.
 * onViewChanged then finds the status container, the charge row, the battery view, both texts and
 * the cancel button before calling init(). onDestroyView drops each bound reference. Five
 * overrides queue their superclass call through UiThreadExecutor, changeScreen among them, so the
 * DRD50 state switch runs on the main thread, and FragmentBuilder_ creates this class with its
 * arguments.
 */
package com.melnenia.ui.payment.DRD50;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.models.payment.PaymentState;
import com.melnenia.ui.R;
import com.melnenia.ui.view.common.ViewBattery;
import com.melnenia.ui.view.payment.ViewError;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFRegisterDRD50Payment_ extends TFRegisterDRD50Payment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that init_ registers this fragment with its own
        // notifier; restoring the previous one leaves later fragments and views unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the superclass builds no view, the tablet layout is inflated without attaching it,
        // since the fragment manager adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_card_payment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first because TFRegisterDRD50Payment.onDestroyView stops the charge timer
        // through lChargeConteiner and vbDRD50ChargeLevel; nulling them before it would skip that
        // stop.
        super.onDestroyView();
        contentView_ = null;
        // With flStatusContainer null, changeScreen treats no state as new, so a state change
        // queued after the view is gone skips the DRD50 status views.
        flStatusContainer = null;
        lChargeConteiner = null;
        vbDRD50ChargeLevel = null;
        tvPaymentHeader = null;
        tvPaymentAmount = null;
        btnCancel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so onViewChanged can find the children of contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flStatusContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flStatusContainer));
        lChargeConteiner = ((LinearLayout) hasViews.internalFindViewById(R.id.lChargeConteiner));
        vbDRD50ChargeLevel = ((ViewBattery) hasViews.internalFindViewById(R.id.vbDRD50ChargeLevel));
        tvPaymentHeader = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentHeader));
        tvPaymentAmount = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentAmount));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btnCancel));
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelBtnClick();
                }
            });
        }
        // init() fills the header and amount and hides the charge row, so it needs the fields
        // bound above.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFRegisterDRD50Payment_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFRegisterDRD50Payment_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        // Queued like hide, so a show and a hide made in a row take effect in that order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFRegisterDRD50Payment_.super.show();
            }
        }, 0L);
    }

    @Override
    protected void showError(final String message, final ViewError.ViewErrorIntf viewErrorIntf) {
        // The listener travels with the message, so the error view shown later still calls back
        // into it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFRegisterDRD50Payment_.super.showError(message, viewErrorIntf);
            }
        }, 0L);
    }

    @Override
    public void changeScreen(final PaymentState state, final String message) {
        // Calls from any thread are queued in order; the comparison with currentState happens when
        // each task runs, not when changeScreen was called.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFRegisterDRD50Payment_.super.changeScreen(state, message);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TFRegisterDRD50Payment> {

        @Override
        public TFRegisterDRD50Payment build() {
            // Returns the subclass with bindings and thread routing, typed as
            // TFRegisterDRD50Payment, carrying the arguments the builder collected.
            TFRegisterDRD50Payment_ fragment_ = new TFRegisterDRD50Payment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
