/*
 * Gives the T bill payment screen view binding, main-thread dispatch and a typed launch builder.
 * onCreate makes this activity's notifier current, registers the activity on it, runs the parent's
 * onCreate, puts the old notifier back and inflates t_bill_payment. That inflation, like any later
 * setContentView, fires onViewChanged. onViewChanged binds the container view and the toolbar and
 * payment fragments, then calls init(). The UI helpers inherited from the parent are re-posted to
 * the main thread, and intent() builds launches from a fragment, an activity or a bare context.
 */
package com.melnenia.ui.receipt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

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

public final class TBillPaymentActivity_ extends TBillPaymentActivity
    implements HasViews, OnViewChangedListener
    {
    /**
     * Owned by this instance. It collects listeners registered while onCreate runs and is fired by
     * each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring previousNotifier afterwards limits the swap to init_ and super.onCreate, so
        // registrations made later do not land on this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because this follows super.onCreate, the bound fields are null throughout the parent's
        // onCreate and are assigned only in the onViewChanged call this triggers.
        setContentView(R.layout.t_bill_payment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is unchecked. An absent id gives null, and a mismatched view type throws
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call re-triggers binding and init(), so replacing the content view repeats both.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // flViewContainer comes from the view tree, while the two fragments come from the fragment
        // manager. A fragment id missing from the layout leaves its field null before init() runs.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fBillPayment = ((FBaseBillPayment) findSupportFragmentById(R.id.fBillPayment));
        // init() runs only after all three fields are assigned.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posting with zero delay still queues the work, so the parent's method runs after the
        // current main-thread task finishes rather than inside this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TBillPaymentActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TBillPaymentActivity_.super.hideProgressDialog();
            }
        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView newFrontView) {
        // The view swap is deferred to the main thread, since views may only be changed there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TBillPaymentActivity_.super.replaceFrontView(newFrontView);
            }
        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TBillPaymentActivity_.super.authError();
            }
        }
        , 0);
    }

    @Override
    protected void showAlert(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TBillPaymentActivity_.super.showAlert(text);
            }
        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TBillPaymentActivity_.super.clearSession();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor and used to route startForResult.
         */
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, TBillPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is read when the builder is made, so building from a detached fragment
            // leaves the context null.
            super(fragment.getActivity(), TBillPaymentActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                // The result is delivered to the fragment's onActivityResult.
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // Passes along any options bundle recorded earlier on the builder as
                    // lastOptions.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain context cannot receive results, so requestCode is dropped here.
                    context.startActivity(intent);
                }
            }
            // Lets the caller chain follow-up calls such as a transition animation.
            return new PostActivityStarter(context);
        }

    }

}
