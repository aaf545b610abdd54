/*
 * Binds the POS payment fragment to the f_pos_payment layout and moves some UI calls onto the main
 * thread. During onCreate the fragment registers itself with its own OnViewChangedNotifier.
 * onViewCreated later fires it, and onViewChanged finds the widgets by id, connects the confirm
 * button to onConfirmBtnClick and calls init(). onDestroyView clears the content view and all
 * widget fields. Five UI methods hand the parent's version to the main thread.
 */
package com.melnenia.ui.payment.POS;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.models.payment.PaymentState;
import com.melnenia.ui.R;
import com.melnenia.ui.view.payment.ViewError;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPOSPayment_ extends FPOSPayment
        implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, every id lookup returns
     * null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate. Registration goes to this
        // fragment's notifier, and then the previous current notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated as a fallback only when the parent supplies no view. attachToRoot is false
            // because the framework attaches the returned view itself.
            contentView_ = inflater.inflate(R.layout.f_pos_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Widget fields are cleared with the view so none points into the destroyed tree, and the
        // next onViewChanged binds them again.
        contentView_ = null;
        flStatusContainer = null;
        tvPaymentAmount = null;
        tvPaymentHeader = null;
        btnConfirm = null;
        tvPaymentProcessInstruction = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so contentView_ is already set when the widgets
        // are looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flStatusContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flStatusContainer));
        tvPaymentAmount = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentAmount));
        tvPaymentHeader = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentHeader));
        btnConfirm = ((Button) hasViews.internalFindViewById(R.id.btnConfirm));
        tvPaymentProcessInstruction = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentProcessInstruction));
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConfirmBtnClick();
                }
            });
        }
        // init() calls updateUI, which writes tvPaymentAmount, so it has to come after the
        // bindings above.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted to the main thread with no delay, so the parent call happens after this method
        // returns, whatever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSPayment_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSPayment_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSPayment_.super.show();
            }
        }, 0L);
    }

    @Override
    protected void showError(final String message, final ViewError.ViewErrorIntf viewErrorIntf) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSPayment_.super.showError(message, viewErrorIntf);
            }
        }, 0L);
    }

    @Override
    public void changeScreen(final PaymentState state, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSPayment_.super.changeScreen(state, message);
            }
        }, 0L);
    }

    /**
     * build() returns this binding subclass with the builder's arguments Bundle attached.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FPOSPayment> {

        @Override
        public FPOSPayment build() {
            FPOSPayment_ fragment_ = new FPOSPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
