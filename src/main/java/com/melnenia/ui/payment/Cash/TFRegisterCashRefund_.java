/*
 * Connects TFRegisterCashRefund to the AndroidAnnotations view cycle and runs several of its
 * screen methods on the main thread. onCreate registers the fragment on its own notifier.
 * onCreateView keeps the root view, and onViewCreated fires the notifier so that onViewChanged
 * binds the status container. Unlike the dialogs, this binding step calls no init(). The
 * overridden methods hideWaitingDialog, hide, show, showError and changeScreen do not act at once:
 * each posts the parent's implementation to the main thread with zero delay, so callers on any
 * thread may use them.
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

public final class TFRegisterCashRefund_
    extends TFRegisterCashRefund
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Fired from onViewCreated; the fragment registers itself on it in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TFRegisterCashRefund_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_ registers on it, and restores the previous one once
        // super.onCreate has returned.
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
        // Null before onCreateView and after onDestroyView; otherwise the lookup runs inside the
        // fragment's own root view.
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // A view from the parent is kept; otherwise the cash payment layout is inflated
            // unattached, and the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.t_f_register_cash_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Releases the container along with the root so the fragment holds no views from a
        // destroyed hierarchy.
        flStatusContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFRegisterCashRefund_ .FragmentBuilder_ builder() {
        return new TFRegisterCashRefund_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null.
        flStatusContainer = hasViews.internalFindViewById(R.id.flStatusContainer);
    }

    @Override
    protected void hideWaitingDialog() {
        // UiThreadExecutor posts the task to the main looper with zero delay, so the parent's
        // method runs after this call returns, even when the caller is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Outer.super calls the parent's method; a plain hideWaitingDialog() would hit
                // this override again and post again without end.
                TFRegisterCashRefund_.super.hideWaitingDialog();
            }

        }, 0);

    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterCashRefund_.super.hide();
            }

        }, 0);

    }

    @Override
    public void show() {
        // Like hide, this only queues the work, so code that follows the call cannot count on the
        // fragment being shown yet.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterCashRefund_.super.show();
            }

        }, 0);

    }

    @Override
    protected void showError(final String error, final com.melnenia.ui.view.payment.ViewError.ViewErrorIntf viewErrorInterface) {
        // The parameters are final so the Runnable can capture them; error and viewErrorInterface
        // reach the parent as passed, just later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterCashRefund_.super.showError(error, viewErrorInterface);
            }

        }, 0);

    }

    @Override
    public void changeScreen(final PaymentState paymentState, final String message) {
        // The state change is applied on the main thread; a call made just before it may not have
        // been applied yet, because the work is queued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterCashRefund_.super.changeScreen(paymentState, message);
            }

        }, 0);

    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFRegisterCashRefund_ .FragmentBuilder_, TFRegisterCashRefund>
    {


        @Override
        public TFRegisterCashRefund build() {
            // Building this subclass is what enables the bindings and main-thread posting; the
            // builder's args become the fragment's arguments.
            TFRegisterCashRefund_ fragment_ = new TFRegisterCashRefund_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
