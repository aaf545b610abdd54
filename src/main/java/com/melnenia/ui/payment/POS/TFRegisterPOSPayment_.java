/*
 * Wires view binding, click handling and main-thread dispatch onto the POS payment fragment with
 * AndroidAnnotations. onCreate registers this object on its own OnViewChangedNotifier.
 * onCreateView supplies the payment layout when the parent returns no view, and onViewCreated
 * fires the notifier so that onViewChanged looks up the widgets, attaches the confirm and cancel
 * handlers and then calls init(). onDestroyView drops the content view and the bound widget
 * fields. The UI-changing overrides hand their parent calls to UiThreadExecutor, and the nested
 * builder creates this subclass with the arguments set on it.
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

public final class TFRegisterPOSPayment_
    extends TFRegisterPOSPayment
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier that this fragment registers on in onCreate and fires in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView; it is null before creation and after onDestroyView, and in
     * those windows internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one, so the
        // registration in init_ lands on this fragment's own notifier; putting the old one back
        // afterwards keeps later registrations elsewhere off it.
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
        // The parent gets the first chance to provide a view. The layout is inflated only when it
        // returns null, with attachToRoot false because the returned view is added to the
        // container by the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_pos_payment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and each widget bound in onViewChanged so no field points into a
        // destroyed view hierarchy; they are bound again on the next onViewCreated.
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
        // Fires after the parent's onViewCreated, when contentView_ is already set, so the lookups
        // in onViewChanged can find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFRegisterPOSPayment_ .FragmentBuilder_ builder() {
        return new TFRegisterPOSPayment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no such id, which is why handlers are attached
        // only to non-null views. The cancel button stays local because only its click handler is
        // needed.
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
                    TFRegisterPOSPayment_.this.onConfirmBtnClick();
                }

            }
            );
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFRegisterPOSPayment_.this.onCancelBtnClick();
                }

            }
            );
        }
        // init() runs last, once every widget field is assigned and both handlers are set.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Each of these overrides passes the parent method to UiThreadExecutor with no delay so
        // the views change on the main thread even when callers are on another thread; parameters
        // are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSPayment_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSPayment_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSPayment_.super.show();
            }

        }
        , 0);
    }

    @Override
    protected void showError(final String s, final ViewError.ViewErrorIntf viewErrorIntf) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSPayment_.super.showError(s, viewErrorIntf);
            }

        }
        , 0);
    }

    @Override
    public void changeScreen(final PaymentState state, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFRegisterPOSPayment_.super.changeScreen(state, message);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFRegisterPOSPayment_.FragmentBuilder_, TFRegisterPOSPayment>
    {


        @Override
        public TFRegisterPOSPayment build() {
            // Builds this subclass rather than the parent so the binding above applies, and hands
            // over the arguments gathered by the builder.
            TFRegisterPOSPayment_ fragment_ = new TFRegisterPOSPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
