/*
 * Extends IntegrationPaymentActivity to bind its view state and move its UI work onto the main
 * thread. onCreate registers this activity as a view-change listener. Setting the
 * integration_payment layout then fires onViewChanged, which binds the flViewContainer frame and
 * the fToolbar fragment before calling init(). Several superclass UI methods are overridden so
 * their work is queued on the main thread through UiThreadExecutor. IntentBuilder_ builds the
 * intent that starts this screen from a Context or a support Fragment.
 */
package com.melnenia.ui.activities.integration;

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

public final class IntegrationPaymentActivity_ extends IntegrationPaymentActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this activity's notifier is the current one, init_ and anything in super.onCreate
        // register their listeners on it. The previous notifier is put back straight after, so
        // later registrations go where they went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. setContentView calls
        // notifyViewChanged, which runs onViewChanged, so the bound fields and init() are ready
        // only once this line returns.
        setContentView(R.layout.integration_payment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. It yields null when the id is absent, and a wrong view type
        // shows up as a ClassCastException where the caller assigns the result.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the new content is in place, so the
        // fields are bound again whenever the content is replaced.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        // The toolbar is a fragment, so it is found through the support FragmentManager, not the
        // view tree. init() is called last so that both fields are already assigned when it runs.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Hands the superclass call to the main thread through UiThreadExecutor, and it may run
        // after this method returns. Callers cannot assume the dialog is showing yet. The other
        // overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IntegrationPaymentActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        } , 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IntegrationPaymentActivity_.super.hideProgressDialog();
            }
        } , 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IntegrationPaymentActivity_.super.replaceFrontView(view);
            }
        } , 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IntegrationPaymentActivity_.super.authError();
            }
        } , 0L);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IntegrationPaymentActivity_.super.showAlert(message);
            }
        } , 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IntegrationPaymentActivity_.super.clearSession();
            }
        } , 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IntegrationPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), IntegrationPaymentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An intent built from a fragment is started from that fragment, so the result comes
            // back to it. An Activity context starts for result and passes lastOptions. Any other
            // Context uses a plain startActivity, which ignores requestCode, so no result is
            // delivered.
            if (fragmentSupport_ != null) {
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
