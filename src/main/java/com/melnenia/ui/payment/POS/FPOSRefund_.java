/*
 * Binds the POS refund fragment to the f_pos_refund layout and runs some UI calls on the main
 * thread. onCreate registers the fragment with its own OnViewChangedNotifier. onViewCreated fires
 * it so onViewChanged can look up the five widgets by id, hook the confirm button to
 * onConfirmBtnClick and call init(). onDestroyView releases the content view and those widgets.
 * hideWaitingDialog, hide, show, showError and changeScreen defer the parent's version to the main
 * thread.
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

public final class FPOSRefund_ extends FPOSRefund
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this fragment's notifier is current so the listener is registered
        // on it. The prior notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // When there is no content view yet, or it has been destroyed, lookups yield null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent returns no view. attachToRoot is false since the
            // framework adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.f_pos_refund, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing these fields avoids holding the destroyed view tree, and they are rebound on
        // the next onViewChanged.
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
        // If the layout lacks the confirm button, it stays null and gets no listener.
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConfirmBtnClick();
                }
            });
        }
        // init() leads to FPOSRefund.updateUI, which sets text on the button and three text views,
        // so the bindings must come first.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Queued on the main thread with zero delay, so the parent call runs after this method has
        // returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSRefund_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSRefund_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSRefund_.super.show();
            }
        }, 0L);
    }

    @Override
    protected void showError(final String message, final ViewError.ViewErrorIntf viewErrorIntf) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSRefund_.super.showError(message, viewErrorIntf);
            }
        }, 0L);
    }

    @Override
    public void changeScreen(final PaymentState state, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPOSRefund_.super.changeScreen(state, message);
            }
        }, 0L);
    }

    /**
     * Builder whose build() creates the binding subclass and passes on the arguments Bundle.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FPOSRefund> {

        @Override
        public FPOSRefund build() {
            FPOSRefund_ fragment_ = new FPOSRefund_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
