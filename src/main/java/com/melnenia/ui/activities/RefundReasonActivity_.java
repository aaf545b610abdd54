/*
 * Extends RefundReasonActivity to bind its layout, container view and two layout-declared
 * fragments, and to move its dialog, alert, view-swap, auth-error and session calls onto the main
 * thread. onCreate sends listener registration into this activity's own OnViewChangedNotifier
 * while the base onCreate runs, then sets the refund_reason layout. Each setContentView overload
 * fires that notifier, which calls onViewChanged to look up the fields and then run init(). The
 * nested IntentBuilder_ launches this activity from a Context or a support Fragment.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.FBaseRefundReason;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RefundReasonActivity_ extends RefundReasonActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while this activity's notifier is the current one; each
     * setContentView overload fires it, so onViewChanged runs after every layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current, so the registration in init_ and any made during
        // super.onCreate attach here; the notifier it replaces is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the outer notifier back before the layout is set, so registrations made after
        // onCreate no longer go to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which runs onViewChanged and then init(), so
        // init sees the bound fields only from this point on.
        setContentView(R.layout.refund_reason);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected type only fails at the caller's own cast, as
        // in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView((int)layoutResID);
        // Binding follows every content change, so calling setContentView a second time looks the
        // views up again and runs init() a second time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final android.view.View view) {
        super.setContentView((android.view.View)view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final android.view.View view, final android.view.ViewGroup.LayoutParams params) {
        super.setContentView((android.view.View)view, (android.view.ViewGroup.LayoutParams)params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RefundReasonActivity_.IntentBuilder_ intent(Context context) {
        return new RefundReasonActivity_.IntentBuilder_(context);
    }

    public static RefundReasonActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RefundReasonActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // findViewById returns null for an id missing from the current layout, and the cast passes
        // null through, so the field is simply left null.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        // The fragments declared in the layout are found through the support FragmentManager by
        // their ids; a missing one leaves its field null.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fRefundReason = ((FBaseRefundReason) findSupportFragmentById(R.id.fRefundReason));
        // init() runs last so that it can rely on every field assigned above.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The base call is posted to the main thread with no delay instead of running inline, so
        // this method returns before the dialog is shown, even on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RefundReasonActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        // Same posting as showWaitingDialog: the dialog is hidden later on the main thread, not
        // before this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RefundReasonActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RefundReasonActivity_.super.replaceFrontView(baseView);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RefundReasonActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RefundReasonActivity_.super.showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RefundReasonActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RefundReasonActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, startForResult launches through the
         * fragment so that the result is delivered to it.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RefundReasonActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RefundReasonActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Example: built from a Fragment goes to fragment.startActivityForResult; built from
            // an Activity goes to ActivityCompat with lastOptions; built from any other Context
            // uses plain startActivity, where requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
