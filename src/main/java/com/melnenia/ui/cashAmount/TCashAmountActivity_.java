/*
 * Wires TCashAmountActivity to its t_cash_amount layout and to the main thread. onCreate installs
 * this instance's notifier around super.onCreate, then inflates the layout. The change
 * notification leads to onViewChanged, which fills flViewContainer, fToolbar and fCashAmount
 * before init() runs. Overrides for dialogs, alerts, front-view replacement, auth errors and
 * session clearing each hand their superclass call to UiThreadExecutor for main-thread execution.
 * IntentBuilder_ creates the launch intent and starts it from a support Fragment, an Activity or
 * another Context.
 */
package com.melnenia.ui.cashAmount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public final class TCashAmountActivity_
    extends TCashAmountActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Held by this activity alone, it stores the listener registered in init_ and notifies it
     * after each content-view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, init_ and super.onCreate register listeners on it.
        // Restoring the prior notifier afterwards keeps the swap local to this onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content last fires the notification, so init() sees bound views and
        // fragments and runs after super.onCreate.
        setContentView(R.layout.t_cash_amount);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns findViewById's result cast unchecked to the caller's type. A wrong type throws
        // ClassCastException on assignment, and an unknown id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change notifies, so the fields are re-read and init() repeats whenever the
        // content is set again.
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

    public static TCashAmountActivity_.IntentBuilder_ intent(Context context) {
        return new TCashAmountActivity_.IntentBuilder_(context);
    }

    public static TCashAmountActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TCashAmountActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // These are fragment lookups by id in the support fragment manager. fCashAmount must be an
        // FBaseCashAmount, and a missing id leaves a field null.
        fCashAmount = ((FBaseCashAmount) findSupportFragmentById(R.id.fCashAmount));
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Runs the superclass dialog call on the main thread with no delay under the empty-string
        // id, so it can be called off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TCashAmountActivity_ .super.showWaitingDialog(title, text, isCancelable);
            }
        }, 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TCashAmountActivity_ .super.hideProgressDialog();
            }
        }, 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView fragment) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TCashAmountActivity_ .super.replaceFrontView(fragment);
            }
        }, 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TCashAmountActivity_ .super.authError();
            }
        }, 0L);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TCashAmountActivity_ .super.showAlert(message);
            }
        }, 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TCashAmountActivity_ .super.clearSession();
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TCashAmountActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TCashAmountActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The context comes from the fragment's activity, and the fragment is retained for
            // startForResult.
            super(fragment.getActivity(), TCashAmountActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A stored fragment starts the activity so the result returns to it. Otherwise an
            // Activity context uses ActivityCompat with lastOptions, and any other Context just
            // starts the intent without requestCode, since it cannot receive results.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
