/*
 * Binds the transaction details fragment to the t_f_payment_details_journal layout, inflating it
 * when the base class supplies no view. After onViewCreated it looks up every row and text view by
 * id and sends refund button taps to refund. onCreate registers the fragment on its own
 * OnViewChangedNotifier, swapping the static current notifier in and restoring it around init_ and
 * super.onCreate. Binding does not call initValues, so callers fill the views themselves.
 * hideWaitingDialog, hide and show run on the main thread, and builder() creates instances
 * carrying arguments.
 */
package com.melnenia.ui.activities.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFPaymentDetailsJournal_
    extends TFPaymentDetailsJournal
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this fragment as listener; notifyViewChanged in onViewCreated drives the lookups.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView, cleared in onDestroyView; lookups return null while it is null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this swap must come
        // first and the restore must come last.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before a view exists, every field bound in onViewChanged ends up null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_payment_details_journal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view is released so nothing keeps the old hierarchy alive after its view is
        // destroyed.
        contentView_ = null;
        lDate = null;
        lStatus = null;
        lNumber = null;
        lCodeAuthorization = null;
        lCardNumber = null;
        lSumm = null;
        lDescription = null;
        tvDate = null;
        tvStatus = null;
        tvNumber = null;
        tvCodeAuthorization = null;
        tvCardNumber = null;
        tvSumm = null;
        tvDescription = null;
        btnRefund = null;
    }

    private void init_(Bundle savedInstanceState) {
        // No instance state is restored for this fragment; only the view listener is registered.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound after the base onViewCreated, so they are unavailable inside it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFPaymentDetailsJournal_.FragmentBuilder_ builder() {
        return new TFPaymentDetailsJournal_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lDate = hasViews.internalFindViewById(R.id.lDate);
        lStatus = hasViews.internalFindViewById(R.id.lStatus);
        lNumber = hasViews.internalFindViewById(R.id.lNumber);
        lCodeAuthorization = hasViews.internalFindViewById(R.id.lCodeAuthorization);
        lCardNumber = hasViews.internalFindViewById(R.id.lCardNumber);
        lSumm = hasViews.internalFindViewById(R.id.lSumm);
        lDescription = hasViews.internalFindViewById(R.id.lDescription);
        tvDate = hasViews.internalFindViewById(R.id.tvDate);
        tvStatus = hasViews.internalFindViewById(R.id.tvStatus);
        tvNumber = hasViews.internalFindViewById(R.id.tvNumber);
        tvCodeAuthorization = hasViews.internalFindViewById(R.id.tvCodeAuthorization);
        tvCardNumber = hasViews.internalFindViewById(R.id.tvCardNumber);
        tvSumm = hasViews.internalFindViewById(R.id.tvSumm);
        tvDescription = hasViews.internalFindViewById(R.id.tvDescription);
        btnRefund = hasViews.internalFindViewById(R.id.btnRefund);
        // Without a btnRefund view in the layout, no refund callback is wired.
        if (btnRefund!= null) {
            btnRefund.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFPaymentDetailsJournal_.this.refund();
                }
            });
        }
    }

    @Override
    protected void hideWaitingDialog() {
        // Queued on the main looper with no delay; it runs after this call returns, whatever
        // thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFPaymentDetailsJournal_ .super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFPaymentDetailsJournal_ .super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFPaymentDetailsJournal_ .super.show();
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFPaymentDetailsJournal_.FragmentBuilder_, TFPaymentDetailsJournal>
    {


        @Override
        public TFPaymentDetailsJournal build() {
            TFPaymentDetailsJournal_ fragment_ = new TFPaymentDetailsJournal_();
            // Returns the subclass so the view lookups and click wiring apply to the built
            // fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
