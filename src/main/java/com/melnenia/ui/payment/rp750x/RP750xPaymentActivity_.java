/*
 * Subclass of the terminal payment activity that sets its layout, binds views and embedded
 * fragments, and exposes an intent builder for starting it. onCreate registers the activity with
 * its own view-change notifier and runs the superclass onCreate. Only then does it set the layout.
 * That setContentView fires the notifier, and onViewChanged binds the container, the error text,
 * the close handler and four fragments before calling init. Dialogs, view replacement, alerts,
 * auth errors and session clearing are re-posted to the main thread. IntentBuilder_ chooses how a
 * result-returning start is delivered: through a fragment, an activity, or a plain start.
 */
package com.melnenia.ui.payment.rp750x;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnenia.ui.R;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RP750xPaymentActivity_
    extends RP750xPaymentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Every setContentView overload fires it, so each layout
     * change rebinds the views and runs init again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register on this activity's notifier, and the restore hands the
        // static slot back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the superclass onCreate runs while the view and fragment
        // fields are still unbound.
        setContentView(R.layout.rp750x_payment_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unlike the fragments, this has no null guard. The activity window supplies the lookup,
        // returning null for ids not in the current layout.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is installed, so the lookups in onViewChanged find the new
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RP750xPaymentActivity_.IntentBuilder_ intent(Context context) {
        return new RP750xPaymentActivity_.IntentBuilder_(context);
    }

    public static RP750xPaymentActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new RP750xPaymentActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        tvConnectionError = ((TextView) hasViews.internalFindViewById(R.id.tvConnectionError));
        View view_ivClose = hasViews.internalFindViewById(R.id.ivClose);
        if (view_ivClose!= null) {
            view_ivClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Close taps are forwarded to the superclass handler under its own name.
                    RP750xPaymentActivity_.this.onCliseBtnClicked();
                }

            }
            );
        }
        // The fragments are looked up in the support fragment manager by their layout id, so the
        // layout must declare them. A missing one leaves its field null.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // The card payment and signature fields are typed to their base classes, so the layout may
        // hold any subclass of those.
        fCardPayment = ((FBaseRP750xPayment) findSupportFragmentById(R.id.fCardPayment));
        fBluetoothSelect = ((FRP750xBluetoothSelect) findSupportFragmentById(R.id.fBluetoothSelect));
        fSignature = ((FBaseCancelableSignature) findSupportFragmentById(R.id.fSignature));
        // init runs after the views and all four fragments are bound.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        // Returns null when no fragment with that id is attached to this activity's support
        // manager.
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String message, final String cancelMessage, final boolean isCancelable) {
        // All three arguments are captured as finals. The dialog appears only once the queued task
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xPaymentActivity_.super.showWaitingDialog(message, cancelMessage, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xPaymentActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        // Replacement of the front view is queued, so several calls in a row are applied in the
        // order posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xPaymentActivity_.super.replaceFrontView(baseView);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xPaymentActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xPaymentActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xPaymentActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RP750xPaymentActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. It decides which branch startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RP750xPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Intent is built with the fragment's host activity, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), RP750xPaymentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment delivers the result to that fragment rather than to
            // its activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An activity context gets a result-returning start, passing any options set
                    // on the builder.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // For a non-activity context, requestCode is ignored and no result comes back.
                    // The builder's options are not passed either.
                    context.startActivity(intent);
                }
            }
            // Returned for every branch, built on the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
