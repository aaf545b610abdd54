/*
 * Sets up the activity's screen: it inflates settings_lifehub_layout, binds the container view and
 * the toolbar fragment, then runs init() once those exist. onCreate points view-change events at a
 * notifier owned by this instance. Each setContentView overload fires that notifier, which calls
 * onViewChanged to fill the fields. The dialog, alert, view-swap, auth-error and session-clearing
 * calls are rerouted so the parent's bodies run on the main thread. A nested builder makes the
 * launch Intent and starts the activity from a Context or a support Fragment.
 */
package com.melnenia.ui.activities;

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

public final class SettingsLifehubActivity_ extends SettingsLifehubActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; its listener, this activity, hears of every content-view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so init_ registers this activity with it rather than
        // with another one; the old notifier is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back, so the shared current notifier is not left pointing at
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; it fires notifyViewChanged, so the fields are bound and
        // init() runs only from here on.
        setContentView(R.layout.settings_lifehub_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are told only after the view is in place; calling any overload again re-binds
        // the fields and runs init() again.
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

    public static SettingsLifehubActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsLifehubActivity_.IntentBuilder_(context);
    }

    public static SettingsLifehubActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SettingsLifehubActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Filled before init() so it can use them; a missing id gives null, and a wrong view type
        // throws ClassCastException on the cast.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        // Searches the support FragmentManager and returns null when no fragment has that id.
        return (getSupportFragmentManager().findFragmentById(id));
    }

    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posted to the main thread with no delay, so any thread may call this; it returns before
        // the dialog is shown.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The qualified super call reaches the parent's body; an unqualified call would
                // re-enter this override and repost itself without end.
                SettingsLifehubActivity_. super .showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    public void hideProgressDialog() {
        // Also posted to the main thread, so it may run after later code on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsLifehubActivity_. super .hideProgressDialog();
            }

        }
        , 0);
    }

    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsLifehubActivity_. super .replaceFrontView(view);
            }

        }
        , 0);
    }

    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsLifehubActivity_. super .authError();
            }

        }
        , 0);
    }

    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsLifehubActivity_. super .showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        // The session is cleared later on the main thread, not before this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsLifehubActivity_. super .clearSession();
            }

        }
        , 0);
    }

    /**
     * fragmentSupport_ is set only by the Fragment constructor and decides where a result is
     * delivered.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsLifehubActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsLifehubActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() supplies the context, and it is null unless the fragment is attached
            // to an activity.
            super(fragment.getActivity(), SettingsLifehubActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch delivers the result to that fragment's onActivityResult under
            // requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result; any other context falls back to
                // startActivity, and requestCode is dropped.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain further steps on the same context.
            return new PostActivityStarter(context);
        }

    }

}
