/*
 * Adds layout inflation, binding of flStatusContainer, a builder and main-thread dispatch to
 * FCashRefund, inflating the f_cash_payment layout when the superclass supplies no view. onCreate
 * installs this fragment's notifier so init_ registers the fragment on it. After the view is
 * created, onViewCreated fires the notifier and onViewChanged finds flStatusContainer;
 * onDestroyView clears the view references again. Five UI methods post their superclass call to
 * the main thread.
 */
package com.melnenia.ui.payment.Cash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnenia.models.payment.PaymentState;
import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FCashRefund_
    extends FCashRefund
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the current root view; null outside the span from onCreateView to onDestroyView, which
     * is how internalFindViewById detects that there is no view.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FCashRefund_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to this fragment's notifier, and the earlier notifier is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            // With no view yet, or after it was destroyed, lookups yield null instead of
            // searching.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view takes priority; f_cash_payment is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Not attached to the container here; the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.f_cash_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound field lets the destroyed hierarchy be released and makes
        // later lookups return null.
        contentView_ = null;
        flStatusContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass so flStatusContainer is bound to the new view each time one
        // is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FCashRefund_ .FragmentBuilder_ builder() {
        return new FCashRefund_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flStatusContainer = hasViews.internalFindViewById(R.id.flStatusContainer);
    }

    @Override
    protected void hideWaitingDialog() {
        // Zero-delay post to the main thread: the superclass runs after this call returns,
        // wherever it was called from.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashRefund_.super.hideWaitingDialog();
            }

        }, 0);

    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashRefund_.super.hide();
            }

        }, 0);

    }

    @Override
    public void show() {
        // Posted like hide, so show and hide requests from one thread run in their call order on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashRefund_.super.show();
            }

        }, 0);

    }

    @Override
    protected void showError(final String error, final com.melnenia.ui.view.payment.ViewError.ViewErrorIntf viewErrorInterface) {
        // The error text and callback are captured and passed to the superclass on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashRefund_.super.showError(error, viewErrorInterface);
            }

        }, 0);

    }

    @Override
    public void changeScreen(final PaymentState paymentState, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashRefund_.super.changeScreen(paymentState, message);
            }

        }, 0);

    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FCashRefund_ .FragmentBuilder_, FCashRefund>
    {


        @Override
        public FCashRefund build() {
            // Builds the subclass, not FCashRefund itself, so inflation and dispatch apply, and
            // sets the arguments collected by the builder.
            FCashRefund_ fragment_ = new FCashRefund_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
