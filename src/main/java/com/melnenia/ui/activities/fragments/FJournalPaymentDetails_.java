/*
 * Payment-details fragment subclass that does the AndroidAnnotations wiring. It inflates the
 * details layout when the base supplies no view, binds the row layouts and text fields by id once
 * the view exists, hooks the refund button to refund(), and moves hide, show and hideWaitingDialog
 * onto the main thread. The lifecycle order carries the state: onCreate registers this fragment
 * with its own notifier, onCreateView stores contentView_, onViewCreated fires the notifier so
 * onViewChanged can look views up in contentView_, and onDestroyView drops every reference.
 * Instances are made through builder(), which attaches the argument bundle.
 */
package com.melnenia.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FJournalPaymentDetails_ extends FJournalPaymentDetails implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView. It is null before creation and after onDestroyView, so
     * internalFindViewById returns null at those times.
     */
    private View contentView_;
    /**
     * Per-instance notifier that holds this fragment as its listener. It is fired only from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FJournalPaymentDetails_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's, so that init_ registers the
        // listener here and not on another component's notifier. The previous notifier is put back
        // after super.onCreate, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type does not fail here; it throws
        // ClassCastException at the explicit cast in onViewChanged.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes priority, and the layout is inflated only when the base
        // returns null. attachToRoot is false because the fragment manager adds the root view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_journal_payment_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the destroyed hierarchy be collected while
        // the fragment instance lives on. onViewChanged reassigns all of them when a new view is
        // created.
        contentView_ = null;
        lDate = null;
        lStatus = null;
        lNumber = null;
        lCodeAuthorization = null;
        lCardNumber = null;
        lSumm = null;
        lSummReversal = null;
        lDescription = null;
        lFeeAmount = null;
        tvDate = null;
        tvStatus = null;
        tvNumber = null;
        tvCodeAuthorization = null;
        tvCardNumber = null;
        tvSumm = null;
        tvSummReversal = null;
        tvDescription = null;
        tvFeeAmount = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base's onViewCreated runs before this notification, so the view fields are still
        // unbound inside it. They are set only when onViewChanged runs here.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_. An id absent from the layout leaves its field null,
        // and a view of another class throws ClassCastException.
        lDate = ((LinearLayout) hasViews.internalFindViewById(R.id.lDate));
        lStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.lStatus));
        lNumber = ((LinearLayout) hasViews.internalFindViewById(R.id.lNumber));
        lCodeAuthorization = ((LinearLayout) hasViews.internalFindViewById(R.id.lCodeAuthorization));
        lCardNumber = ((LinearLayout) hasViews.internalFindViewById(R.id.lCardNumber));
        lSumm = ((LinearLayout) hasViews.internalFindViewById(R.id.lSumm));
        lSummReversal = ((LinearLayout) hasViews.internalFindViewById(R.id.lSummReversal));
        lDescription = ((LinearLayout) hasViews.internalFindViewById(R.id.lDescription));
        lFeeAmount = ((LinearLayout) hasViews.internalFindViewById(R.id.lFeeAmount));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tvStatus));
        tvNumber = ((TextView) hasViews.internalFindViewById(R.id.tvNumber));
        tvCodeAuthorization = ((TextView) hasViews.internalFindViewById(R.id.tvCodeAuthorization));
        tvCardNumber = ((TextView) hasViews.internalFindViewById(R.id.tvCardNumber));
        tvSumm = ((TextView) hasViews.internalFindViewById(R.id.tvSumm));
        tvSummReversal = ((TextView) hasViews.internalFindViewById(R.id.tvSummReversal));
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        tvFeeAmount = ((TextView) hasViews.internalFindViewById(R.id.tvFeeAmount));
        // The refund button is not kept in a field. Its listener is attached only if the layout
        // contains the button.
        View view_btnRefund = hasViews.internalFindViewById(R.id.btnRefund);
        if (view_btnRefund!= null) {
            view_btnRefund.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FJournalPaymentDetails_.this.refund();
                }

            }
            );
        }
    }

    @Override
    protected void hideWaitingDialog() {
        // With a delay of 0, the superclass body is queued on the main-thread handler. It runs
        // later even when this is called from the main thread, so the method returns before the
        // dialog is hidden.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FJournalPaymentDetails_.super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        // Queued like hideWaitingDialog: the call returns at once and super.hide() runs afterwards
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FJournalPaymentDetails_.super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        // Queued on the main thread, so super.show() runs only after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FJournalPaymentDetails_.super.show();
            }
        }
        , 0);
    }

    /**
     * Builder whose args bundle, filled through the inherited FragmentBuilder methods, becomes the
     * fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FJournalPaymentDetails>
    {


        @Override
        public FJournalPaymentDetails build() {
            // The object built is this subclass rather than the plain fragment, so the view
            // binding and main-thread wrapping above are present.
            FJournalPaymentDetails_ fragment_ = new FJournalPaymentDetails_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
