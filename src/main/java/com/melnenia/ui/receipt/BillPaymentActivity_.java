/*
 * Adds view binding, main-thread dispatch and a typed launch builder to the bill payment screen.
 * onCreate installs this activity's own view-change notifier, registers the activity on it and
 * runs the parent's onCreate. It then restores the previous notifier and inflates the bill_payment
 * layout. Every setContentView overload fires that notifier, which calls onViewChanged to look up
 * the container view and the toolbar and payment fragments before calling init(). The dialog,
 * alert, front-view, auth-error and session methods re-post the parent's version onto the main
 * thread, and intent() returns a builder that launches from a fragment, an activity or a plain
 * context.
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

public final class BillPaymentActivity_ extends BillPaymentActivity
    implements HasViews, OnViewChangedListener
    {
    /**
     * Per-instance notifier. onCreate makes it the current one so listeners registered during
     * creation belong to this activity, and setContentView fires it to trigger binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only init_ and super.onCreate and is undone right after, so anything
        // registering later goes back to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so flViewContainer, fToolbar and fBillPayment
        // are still null while the parent's onCreate runs. The onViewChanged call triggered here
        // fills them.
        setContentView(R.layout.bill_payment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast that trusts the caller's T. A missing id yields null, and a wrong type
        // fails with ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, so a second setContentView rebinds the fields
        // and calls init() again.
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
        // Fragments are looked up through the fragment manager, not the view tree.
        // findFragmentById returns null when no fragment has that id, and init() then sees a null
        // field.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fBillPayment = ((FBaseBillPayment) findSupportFragmentById(R.id.fBillPayment));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The runnable is posted to the main looper, so this returns at once and the parent's
        // method runs later, even when the caller is already on the main thread. The dialog is not
        // yet showing when this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BillPaymentActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BillPaymentActivity_.super.hideProgressDialog();
            }
        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView newFrontView) {
        // newFrontView is captured and handed to the parent on the main thread, where views may be
        // changed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BillPaymentActivity_.super.replaceFrontView(newFrontView);
            }
        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BillPaymentActivity_.super.authError();
            }
        }
        , 0);
    }

    @Override
    protected void showAlert(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BillPaymentActivity_.super.showAlert(text);
            }
        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BillPaymentActivity_.super.clearSession();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Null unless the builder was made from a fragment. startForResult uses it to pick the
         * launch route.
         */
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, BillPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity is read when the builder is made, so a fragment that is not
            // attached gives a null context.
            super(fragment.getActivity(), BillPaymentActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launching through the fragment sends the result to the fragment's onActivityResult
            // rather than to the activity's.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // lastOptions carries any options bundle set earlier on the builder.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-activity context cannot receive a result, so requestCode is ignored
                    // and the screen is simply started.
                    context.startActivity(intent);
                }
            }
            // Returned so callers can chain follow-up steps such as transition animations.
            return new PostActivityStarter(context);
        }

    }

}
