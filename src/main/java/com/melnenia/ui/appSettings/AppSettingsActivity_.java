/*
 * Extends AppSettingsActivity with the wiring its fields and UI calls depend on. onCreate inflates
 * app_settings_activity_layout, and each setContentView overload then tells the per-instance
 * notifier, which calls onViewChanged to bind flViewContainer and fToolbar before calling init().
 * The dialog, alert, front-view, auth-error and session-clearing overrides each queue the matching
 * superclass call on the main thread through UiThreadExecutor. The nested IntentBuilder_ builds
 * the launch intent and picks how to start the screen: from a support Fragment, an Activity or
 * some other Context.
 */
package com.melnenia.ui.appSettings;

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

public final class AppSettingsActivity_
    extends AppSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance, it collects the listeners registered while it is the current
     * notifier during onCreate, and it is told after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registration in init_ and any made during
        // super.onCreate attach to it. The previous notifier is restored right after, so other
        // screens keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout last triggers onViewChanged, so init() runs after super.onCreate
        // and only once the views and fragments exist.
        setContentView(R.layout.app_settings_activity_layout);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. A view of another type fails with ClassCastException where
        // the result is assigned, and an id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting the content again rebinds the fields and runs init()
        // a second time.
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

    public static AppSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new AppSettingsActivity_.IntentBuilder_(context);
    }

    public static AppSettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AppSettingsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        // Fragments declared in the layout are looked up through the support fragment manager
        // rather than findViewById. Either field is null if its id is not present.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The super call is queued on the main thread with no delay under the empty-string id, so
        // background code can show the dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppSettingsActivity_ .super.showWaitingDialog(title, text, isCancelable);
            }
        }, 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppSettingsActivity_ .super.hideProgressDialog();
            }
        }, 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView fragment) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppSettingsActivity_ .super.replaceFrontView(fragment);
            }
        }, 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppSettingsActivity_ .super.authError();
            }
        }, 0L);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppSettingsActivity_ .super.showAlert(message);
            }
        }, 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppSettingsActivity_ .super.clearSession();
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppSettingsActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppSettingsActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so that
            // startForResult can launch through it.
            super(fragment.getActivity(), AppSettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launching through the fragment delivers the result to that fragment. An Activity
            // context goes through ActivityCompat with the last options. Any other Context cannot
            // return a result, so requestCode is dropped and a plain start is used.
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
