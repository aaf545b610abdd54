/*
 * Extends the tablet printer-settings activity so that its layout is inflated, the view container
 * and toolbar fragment are stored in inherited fields, and init() runs once they are set. onCreate
 * registers the activity as the listener of a private notifier. Every setContentView override
 * fires that notifier, and each firing runs onViewChanged again. Dialogs, alerts, front-view
 * replacement, auth errors and session clearing go through main-thread tasks before reaching the
 * superclass. The nested builder starts this class for a result from a fragment, an activity or
 * another context.
 */
package com.melnenia.ui.activities.tablet;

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

public final class TSettingsPrinterActivity_
    extends TSettingsPrinterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the single listener, this activity, and is fired after each content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only init_ registers while this notifier is current; the previous one is restored once
        // the superclass onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call binds the fields through the notifier, so they are still null while the
        // superclass onCreate runs.
        setContentView(R.layout.t_settings_printer_layout);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // The result is cast to whatever type the caller expects, so an id of another view type
        // throws ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying here makes the binding follow any later content replacement, which reassigns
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

    public static TSettingsPrinterActivity_.IntentBuilder_ intent(Context context) {
        return new TSettingsPrinterActivity_.IntentBuilder_(context);
    }

    public static TSettingsPrinterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TSettingsPrinterActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No buttons exist on this screen, so only the container and toolbar are bound before
        // init().
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        // The toolbar fragment is found by id through the support fragment manager and is null if
        // none is attached under that id.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posted to the main looper with zero delay, so worker threads may call it; the dialog
        // opens only after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSettingsPrinterActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        // Tasks run in the order they are posted, so a hide posted after a show is handled after
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSettingsPrinterActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSettingsPrinterActivity_.super.replaceFrontView(view);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        // The superclass's handling of the auth error is deferred to the main thread instead of
        // running inside the caller.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSettingsPrinterActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSettingsPrinterActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        // The session is cleared in a posted task, so state read right after this call may still
        // be the old session.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSettingsPrinterActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TSettingsPrinterActivity_.IntentBuilder_>
    {

        /**
         * Remembered only for the fragment path, so that the launched activity's result returns to
         * this fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TSettingsPrinterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context for the intent.
            super(fragment.getActivity(), TSettingsPrinterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment is checked first, so a builder made from a fragment never takes the
            // activity path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an activity cannot get a result, so a plain start is used
                // and requestCode is ignored.
                context.startActivity(intent);
            }
            // Wraps the context so the caller can add steps after the start, such as a transition
            // animation.
            return new PostActivityStarter(context);
        }

    }

}
