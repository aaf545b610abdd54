/*
 * Concrete FBillPayment driven by AndroidAnnotations view helpers. onCreate ties the fragment to
 * its own view-change notifier, and onCreateView supplies the f_bill_payment layout. onViewCreated
 * then fires the notifier, so onViewChanged looks up the views, attaches the click handlers and
 * calls init. onDestroyView drops the view references, hide, show and hideWaitingDialog are pushed
 * to the main thread, and FragmentBuilder_ builds instances with arguments.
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

public final class FBillPayment_ extends FBillPayment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier replaces the static current one so that init_ registers the
        // listener on it alone. The previous notifier is then restored, so other classes are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so every lookup yields null
        // at those times.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view. attachToRoot is false
        // because the fragment manager adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_bill_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be released while the fragment instance lives
        // on; onViewChanged rebinds them for the next view.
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
        // Triggers onViewChanged(this), whose lookups succeed because contentView_ was stored in
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FBillPayment_.FragmentBuilder_ builder() {
        return new FBillPayment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAmount = ((TextView) hasViews.internalFindViewById(R.id.tvAmount));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tvError));
        btnPrintReciept = ((Button) hasViews.internalFindViewById(R.id.btnPrintReciept));
        tvTransactionStatus = ((TextView) hasViews.internalFindViewById(R.id.tvTransactionStatus));
        View view = hasViews.internalFindViewById(R.id.btnContinue);
        // A layout without a continue button simply gets no handler.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onContinueBtnClicked();
                }

            });
        }
        if (btnPrintReciept != null) {
            btnPrintReciept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPrintReceiptClick();
                }

            });
        }
        // Runs last because updateUI dereferences tvError, tvAmount and tvTransactionStatus, which
        // must already be bound.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posts the base behavior to the main thread with no delay, so it can be called from a
        // background thread; the base method may run after this one returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FBillPayment_.super.hideWaitingDialog();
            }

        }
                , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FBillPayment_.super.hide();
            }

        }
                , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FBillPayment_.super.show();
            }

        }
                , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FBillPayment_.FragmentBuilder_, FBillPayment>
    {


        @Override
        public FBillPayment build() {
            // Creates this subclass rather than FBillPayment so the view binding above takes
            // effect, and passes on the arguments the builder collected.
            FBillPayment_ fragment_ = new FBillPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
