/*
 * Adds layout inflation, binding of flStatusContainer, a builder and main-thread dispatch to
 * FCashPayment. onCreate installs this fragment's notifier so init_ registers the fragment on it.
 * Once the view exists, onViewCreated fires the notifier and onViewChanged looks up
 * flStatusContainer in the inflated view. onDestroyView drops the view references, so lookups
 * return null until a new view is made, and five UI methods post their superclass call to the main
 * thread.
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

public final class FCashPayment_
    extends FCashPayment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById relies on that.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FCashPayment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, restoring
        // the earlier notifier right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            // Before onCreateView or after onDestroyView there is no view to search, so null is
            // returned.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; only when it returns null is
        // f_cash_payment inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.f_cash_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both references lets the old hierarchy be released and keeps flStatusContainer
        // from pointing at a destroyed view.
        contentView_ = null;
        flStatusContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the superclass has run binds flStatusContainer once the view is in
        // place, and a recreated view is rebound the same way.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FCashPayment_ .FragmentBuilder_ builder() {
        return new FCashPayment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flStatusContainer = hasViews.internalFindViewById(R.id.flStatusContainer);
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted with zero delay to the main thread, so the superclass runs after this call
        // returns, even when called on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashPayment_.super.hideWaitingDialog();
            }

        }, 0);

    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashPayment_.super.hide();
            }

        }, 0);

    }

    @Override
    public void show() {
        // show and hide are both posted, so calls made from one thread take effect on the main
        // thread in the order they were made.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashPayment_.super.show();
            }

        }, 0);

    }

    @Override
    protected void showError(final String error, final com.melnenia.ui.view.payment.ViewError.ViewErrorIntf viewErrorInterface) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashPayment_.super.showError(error, viewErrorInterface);
            }

        }, 0);

    }

    @Override
    public void changeScreen(final PaymentState paymentState, final String message) {
        // paymentState and message are captured and handed to the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashPayment_.super.changeScreen(paymentState, message);
            }

        }, 0);

    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FCashPayment_ .FragmentBuilder_, FCashPayment>
    {


        @Override
        public FCashPayment build() {
            // Creates the subclass so that inflation, binding and dispatch apply, and passes on
            // the arguments Bundle gathered by the builder.
            FCashPayment_ fragment_ = new FCashPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
