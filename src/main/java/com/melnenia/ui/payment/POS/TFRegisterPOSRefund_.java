/*
 * Adds AndroidAnnotations view binding, click handling and main-thread dispatch to the POS refund
 * fragment, following the same steps as the payment variant. onCreate registers this object on a
 * private notifier. onCreateView falls back to inflating the shared payment layout, and
 * onViewCreated triggers onViewChanged, which binds the widgets, attaches the confirm and cancel
 * handlers and calls init(). onDestroyView releases those references. The UI-changing overrides
 * run their parent calls on the main thread, and the builder creates this subclass with its
 * arguments.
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

public final class TFRegisterPOSRefund_
    extends TFRegisterPOSRefund
    implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this fragment: this fragment registers on it during onCreate, and it is
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null outside the span from onCreateView to onDestroyView; internalFindViewById returns null
     * during that time.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's notifier so the registration
        // in init_ goes to it; the previous notifier is restored afterwards.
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
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same payment layout serves refunds too; it is inflated only when the parent returns
        // no view, and attachToRoot is false since the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_pos_payment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and the bound widgets after the view is destroyed; onViewChanged binds
        // them again when a new view is created.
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
        // Runs after the parent's onViewCreated so the root view exists before onViewChanged
        // performs its lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFRegisterPOSRefund_ .FragmentBuilder_ builder() {
        return new TFRegisterPOSRefund_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids yield null, so click handlers are attached only when their view was found;
        // the cancel button needs no field, only its handler.
        flStatusContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flStatusContainer));
        tvPaymentAmount = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentAmount));
        tvPaymentHeader = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentHeader));
        btnConfirm = ((Button) hasViews.internalFindViewById(R.id.btnConfirm));
        tvPaymentProcessInstruction = ((TextView) hasViews.internalFindViewById(R.id.tvPaymentProcessInstruction));
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        if (btnConfirm!= null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFRegisterPOSRefund_.this.onConfirmBtnClick();
                }

            }
            );
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFRegisterPOSRefund_.this.onCancelBtnClick();
                }

            }
            );
        }
        // init() is called only after all widget fields and handlers are in place.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // These overrides route the parent call through UiThreadExecutor with zero delay so widget
        // updates happen on the main thread; the final parameters let the Runnable capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSRefund_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSRefund_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSRefund_.super.show();
            }

        }
        , 0);
    }

    @Override
    protected void showError(final String s, final ViewError.ViewErrorIntf viewErrorIntf) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSRefund_.super.showError(s, viewErrorIntf);
            }

        }
        , 0);
    }

    @Override
    public void changeScreen(final PaymentState state, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSRefund_.super.changeScreen(state, message);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFRegisterPOSRefund_.FragmentBuilder_, TFRegisterPOSRefund>
    {


        @Override
        public TFRegisterPOSRefund build() {
            // Instantiates this subclass so the binding above is active, then applies the
            // builder's arguments.
            TFRegisterPOSRefund_ fragment_ = new TFRegisterPOSRefund_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
