/*
 * Extends ReportsActivity to bind its container view and toolbar fragment after its layout is set
 * and to run its dialog, alert, view-swap, auth-error and session calls on the main thread. During
 * the base onCreate, this activity's own OnViewChangedNotifier is current, so its onViewChanged is
 * registered there. The reports_activity_layout is set afterwards, and that call, like every
 * setContentView overload, fires the notifier, which binds the fields and runs init().
 * IntentBuilder_ starts the activity from a Context or a support Fragment.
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
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportsActivity_ extends ReportsActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration from init_ and is fired by each setContentView overload, driving
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved so that it can be restored once the base onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, so onViewChanged and init() both run inside this
        // call.
        setContentView(R.layout.reports_activity_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the type the caller expects is not checked here, only at the caller's
        // own cast.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView((int)layoutResID);
        // Because notification follows each content change, a second setContentView call binds the
        // fields again and runs init() again.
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

    public static ReportsActivity_.IntentBuilder_ intent(Context context) {
        return new ReportsActivity_.IntentBuilder_(context);
    }

    public static ReportsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ReportsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById yields null for an id missing from the layout, leaving the field null
        // rather than throwing.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        // The toolbar is a layout-declared fragment, so it is looked up through the support
        // FragmentManager rather than as a view.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // Called last so that init() can rely on both fields above.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posting with no delay makes this asynchronous: the base dialog code runs on the main
        // thread after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportsActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportsActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        // The view swap is likewise posted, so several calls made in a row are applied on the main
        // thread in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportsActivity_.super.replaceFrontView(baseView);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportsActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportsActivity_.super.showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportsActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ReportsActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor, so its presence marks a launch that should return
         * its result to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReportsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Example: from a Fragment, the fragment starts the activity; from an Activity,
            // ActivityCompat starts it with lastOptions; from any other Context, plain
            // startActivity is used and requestCode has no effect.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
