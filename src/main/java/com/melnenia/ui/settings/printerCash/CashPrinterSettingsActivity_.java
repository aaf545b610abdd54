/*
 * Adds view binding, main-thread dispatch and a typed launch builder to the cash printer settings
 * screen. During onCreate it makes its own view-change notifier current and registers itself. It
 * then runs the parent's onCreate, restores the earlier notifier and inflates
 * cash_printer_settings_activity_layout, which fires onViewChanged. onViewChanged binds the
 * container view and the toolbar fragment, then calls init(). Inherited dialog, alert, front-view,
 * auth-error and session calls are re-posted to the main thread. intent() returns a builder that
 * launches the screen from a fragment, an activity or another context.
 */
package com.melnenia.ui.settings.printerCash;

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

public final class CashPrinterSettingsActivity_ extends CashPrinterSettingsActivity
    implements HasViews, OnViewChangedListener
    {
    /**
     * Instance notifier that gathers listeners registered during creation and is fired by each
     * setContentView overload to run binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only while init_ and super.onCreate run. It is switched back
        // afterwards so later registrations go to the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so flViewContainer and fToolbar are null during the parent's
        // onCreate and are filled by the onViewChanged this triggers.
        setContentView(R.layout.cash_printer_settings_activity_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's T. A missing id returns null, and a wrong type surfaces
        // as ClassCastException at the caller.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Re-running binding on every content change means a second setContentView also calls
        // init() a second time.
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
        // Only the container and toolbar are bound here. The toolbar comes from the fragment
        // manager and is null if the layout holds no fragment with that id.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posted to the main looper, so the call returns before the parent's method runs, even
        // when already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashPrinterSettingsActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashPrinterSettingsActivity_.super.hideProgressDialog();
            }
        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView newFrontView) {
        // The captured view is applied on the main thread, since views may only be changed there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashPrinterSettingsActivity_.super.replaceFrontView(newFrontView);
            }
        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashPrinterSettingsActivity_.super.authError();
            }
        }
        , 0);
    }

    @Override
    protected void showAlert(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashPrinterSettingsActivity_.super.showAlert(text);
            }
        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashPrinterSettingsActivity_.super.clearSession();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Non-null only for builders made from a fragment. It decides which route startForResult
         * takes.
         */
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, CashPrinterSettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is taken at build time, so an unattached fragment gives a
            // null context.
            super(fragment.getActivity(), CashPrinterSettingsActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                // Starting from the fragment makes the result arrive at the fragment's
                // onActivityResult.
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // Any options bundle set earlier on the builder is passed on through
                    // lastOptions.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Without an activity no result can come back, so the request code is not
                    // used.
                    context.startActivity(intent);
                }
            }
            // Allows chaining follow-up calls such as transition animations after the launch.
            return new PostActivityStarter(context);
        }

    }

}
