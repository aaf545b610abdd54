/*
 * Builds the screen for this activity by inflating settings_printer_reports_layout, binding its
 * container view and toolbar fragment, and then invoking init(). During onCreate this activity is
 * registered with a notifier it owns. Any setContentView call later fires that notifier, and
 * onViewChanged then does the binding. Methods that show dialogs, alerts, swap views, report auth
 * errors or clear the session post their parent's version to the main thread. The nested builder
 * starts the activity from a Context or a support Fragment and picks how any result returns.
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

public final class SettingsPrinterReportsActivity_ extends SettingsPrinterReportsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that calls back onViewChanged each time the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier must be current while init_ runs, because registration goes to whichever
        // notifier is current; the old one is saved.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Resets the shared current notifier to what it was before this activity was created.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers notifyViewChanged, so binding and init() wait until after super.onCreate
        // has finished.
        setContentView(R.layout.settings_printer_reports_layout);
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
        // Fires after the parent has installed the view; a second setContentView repeats the
        // binding and init().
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

    public static SettingsPrinterReportsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsPrinterReportsActivity_.IntentBuilder_(context);
    }

    public static SettingsPrinterReportsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SettingsPrinterReportsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init() runs after these assignments so it can rely on them; an unknown id yields null,
        // and a wrong type throws on the cast.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        // Uses the support FragmentManager and gives null for an id with no fragment.
        return (getSupportFragmentManager().findFragmentById(id));
    }

    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posted to the main thread with no delay, so it is usable from any thread but does not
        // show the dialog before returning.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The qualified super call invokes the parent's body; a plain call would loop back
                // here and post again and again.
                SettingsPrinterReportsActivity_. super .showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    public void hideProgressDialog() {
        // Also posted to the main thread, so the dialog stays visible until that task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterReportsActivity_. super .hideProgressDialog();
            }

        }
        , 0);
    }

    protected void replaceFrontView(final BaseView view) {
        // The view is swapped on the main thread after this returns; view is captured as final for
        // the task.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterReportsActivity_. super .replaceFrontView(view);
            }

        }
        , 0);
    }

    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterReportsActivity_. super .authError();
            }

        }
        , 0);
    }

    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterReportsActivity_. super .showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        // Session clearing is posted to the main thread and completes after this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterReportsActivity_. super .clearSession();
            }

        }
        , 0);
    }

    /**
     * fragmentSupport_ is set only by the Fragment constructor and controls which component
     * receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsPrinterReportsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsPrinterReportsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context; before attachment getActivity()
            // returns null.
            super(fragment.getActivity(), SettingsPrinterReportsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to the fragment's onActivityResult with the given requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // With an Activity the launch options are passed on; any other context uses
                // startActivity, and no result comes back.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the context so the caller can chain steps after launch.
            return new PostActivityStarter(context);
        }

    }

}
