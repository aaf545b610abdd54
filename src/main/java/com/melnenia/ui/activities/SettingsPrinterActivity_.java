/*
 * Prepares the screen for this activity: it inflates settings_printer_layout, binds the container
 * view and the toolbar fragment, and then calls init(). A per-instance notifier gets this activity
 * registered during onCreate, and every setContentView overload fires it, which leads to
 * onViewChanged. Several UI-affecting methods are rerouted so the parent's versions always run on
 * the main thread. The nested builder launches the activity, with or without a result, from a
 * Context or a support Fragment.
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

public final class SettingsPrinterActivity_ extends SettingsPrinterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ lands on it; the previous
        // one is returned for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier before the layout is set, so only this activity's listener
        // is tied to its own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, which fills the fields and calls init(); nothing
        // is bound before this line.
        setContentView(R.layout.settings_printer_layout);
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
        // Notifying after the parent call means the views can already be found; each repeat call
        // binds again and calls init() again.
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

    public static SettingsPrinterActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsPrinterActivity_.IntentBuilder_(context);
    }

    public static SettingsPrinterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SettingsPrinterActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both are set before init() runs; an absent id leaves null, and a mismatched type fails
        // the cast.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        // Uses the support FragmentManager; the result is null if no fragment carries that id.
        return (getSupportFragmentManager().findFragmentById(id));
    }

    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posted to the main thread with zero delay, so this returns at once and the dialog
        // appears later.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The qualified super call skips this override; without it the method would keep
                // reposting itself.
                SettingsPrinterActivity_. super .showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    public void hideProgressDialog() {
        // Hiding is also deferred to the main thread, so it may run after later code on the
        // calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterActivity_. super .hideProgressDialog();
            }

        }
        , 0);
    }

    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterActivity_. super .replaceFrontView(view);
            }

        }
        , 0);
    }

    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterActivity_. super .authError();
            }

        }
        , 0);
    }

    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterActivity_. super .showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        // The parent's clearSession runs later on the main thread, not during this call.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsPrinterActivity_. super .clearSession();
            }

        }
        , 0);
    }

    /**
     * fragmentSupport_ is non-null only after the Fragment constructor and chooses who gets the
     * result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsPrinterActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsPrinterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity is the context; getActivity() returns null if the fragment is not
            // attached.
            super(fragment.getActivity(), SettingsPrinterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment routes the result to its onActivityResult under
            // requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // A plain Context cannot take a result, so startActivity is used and requestCode
                // is ignored.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Lets the caller chain further steps using the same context.
            return new PostActivityStarter(context);
        }

    }

}
