/*
 * Hosts the phone number screen. It binds the views of the ia_phone_number layout into inherited
 * fields, wires the continue button to onContinueBtnClick, and then runs init(). onCreate
 * registers this activity with its own AndroidAnnotations OnViewChangedNotifier, and each
 * setContentView overload fires it, so binding and init() happen only after the layout is set.
 * Dialog, alert and session calls inherited from the base activity are posted to the main thread.
 * IntentBuilder_ starts this screen from a Context or a Fragment.
 */
package com.melnenia.ui.payment.iamobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

public final class IaPhoneNumberActivity_
        extends IaPhoneNumberActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ and super.onCreate so the listener lands on this instance's
        // notifier. Restoring it before setContentView leaves other activities' notifiers
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so every field used by init() is bound
        // before it runs.
        setContentView(R.layout.ia_phone_number);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the target field's type: a missing id gives null and a wrong view type
        // throws ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call binds the fields again and repeats init(), which adds
        // another layout listener and another text watcher.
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
        flViewContainer = hasViews.internalFindViewById(R.id.flViewContainer);
        etPhone = hasViews.internalFindViewById(R.id.etPhone);
        llBottom = hasViews.internalFindViewById(R.id.llBottom);
        flMainFrame = hasViews.internalFindViewById(R.id.flMainFrame);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        // The button may be absent from the layout; then no click handler is attached and
        // onContinueBtnClick is never reached from here.
        if (view_btnContinue != null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onContinueBtnClick();
                }
            });
        }
        // The toolbar is looked up after the views and before init() calls updateHeader and
        // showBackBtn on it; a layout without that fragment leaves it null.
        fToolbar = (FToolbar) findSupportFragmentById(R.id.fToolbar);
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IaPhoneNumberActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), IaPhoneNumberActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller gets the result in its own onActivityResult. An Activity context
            // starts for result with the builder's options. Any other Context starts the activity
            // without a request code, so no result returns.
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

    @Override
    protected void showWaitingDialog(final String title, final String msg, final boolean cancelable) {
        // Posts the superclass call to the main thread with no delay, so callers on other threads
        // can show the dialog; posted tasks run in posting order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPhoneNumberActivity_.super.showWaitingDialog(title, msg, cancelable);
            }
        }, 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPhoneNumberActivity_.super.hideProgressDialog();
            }
        }, 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPhoneNumberActivity_.super.replaceFrontView(view);
            }
        }, 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPhoneNumberActivity_.super.authError();
            }
        }, 0L);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPhoneNumberActivity_.super.showAlert(msg);
            }
        }, 0L);
    }

    /**
     * Queued like the others, so the session is cleared after the current main-thread work
     * completes, not before clearSession returns.
     */
    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPhoneNumberActivity_.super.clearSession();
            }
        }, 0L);
    }
}
