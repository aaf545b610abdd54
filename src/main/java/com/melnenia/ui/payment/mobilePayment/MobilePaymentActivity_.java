/*
 * Launches the mobile payment screen. It binds the layout's views and toolbar fragment once
 * content is set, then calls init(), and it sends the parent's screen-switching, dialog and alert
 * methods to the main thread. onCreate registers this activity on its own notifier. Each
 * setContentView fires that notifier, and onViewChanged fills the fields before init() runs.
 * IntentBuilder_ builds the launch intent from a Context or a support Fragment and chooses how to
 * start it.
 */
package com.melnenia.ui.payment.mobilePayment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

public final class MobilePaymentActivity_ extends MobilePaymentActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier (during
     * onCreate) hear about content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for starting this screen from any Context; the builder's start methods launch
     * it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Built from a support Fragment so that startForResult delivers the result back to that
     * fragment.
     */
    public static IntentBuilder_ intent(Fragment fragmentSupport) {
        return new IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers the activity on it, then
        // restores the previous notifier after super.onCreate so listeners created later are not
        // attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after super.onCreate, so views are bound and init() runs only once the
        // parent's onCreate has finished.
        setContentView(R.layout.ia_payment);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant fires the notifier, so view fields are bound again against
        // the new content.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids map to these widget types; a missing id leaves the field
        // null. init() runs on every content change, after all four fields are set.
        flViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer);
        tvHeader = (TextView) hasViews.internalFindViewById(R.id.tvHeader);
        tvAmount = (TextView) hasViews.internalFindViewById(R.id.tvAmount);
        // The toolbar is a fragment, so it is found through the support fragment manager rather
        // than the view tree.
        fToolbar = (FToolbar)findSupportFragmentById(R.id.fToolbar);
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posts the parent's call to the main thread with no delay, so callers on background
        // threads can use it; the call runs later even when made on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }, 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.hideProgressDialog();
            }
        }, 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.replaceFrontView(view);
            }
        }, 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.authError();
            }
        }, 0);
    }

    @Override
    protected void showAlert(final String pMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.showAlert(pMessage);
            }
        }, 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.clearSession();
            }
        }, 0);
    }

    @Override
    protected void toPhoneNumber() {
        // Screen switches are posted as well, so they run on the main thread in call order, after
        // any earlier posted tasks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.toPhoneNumber();
            }
        }, 0);
    }

    @Override
    protected void toWaitingPayment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.toWaitingPayment();
            }
        }, 0);
    }

    @Override
    protected void toSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobilePaymentActivity_.super.toSuccess();
            }
        }, 0);
    }

    /**
     * Intent builder for this activity; when built from a fragment, the fragment is kept for
     * result delivery.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MobilePaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MobilePaymentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: the originating fragment if there is one, else the Context as an
            // Activity with any stored options, else a plain start.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity Context cannot receive results, so requestCode is dropped
                    // here.
                    context.startActivity(intent);
                }
            }
            // Lets callers follow up on the launch, for example with transition animations, using
            // the same context.
            return new PostActivityStarter(context);
        }
    }

}
