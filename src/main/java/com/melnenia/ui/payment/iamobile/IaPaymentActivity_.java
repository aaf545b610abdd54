/*
 * Hosts the payment screen. It binds the views of the ia_payment layout into inherited fields,
 * runs the superclass init(), and moves a set of superclass screen actions onto the main thread.
 * Binding is driven by an AndroidAnnotations OnViewChangedNotifier: onCreate registers this
 * activity with it, and every setContentView overload fires it, so onViewChanged runs once per
 * content change. Other screens start this activity through the nested IntentBuilder_, from either
 * a Context or a Fragment.
 */
package com.melnenia.ui.payment.iamobile;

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

public final class IaPaymentActivity_
        extends IaPaymentActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that holds the listener registered in init_ and is fired by each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so that init_ registers the listener on
        // it. The previous notifier is restored before setContentView, so binding fires only
        // through this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout last triggers onViewChanged, so views and toolbar are bound, and
        // init() runs, only after super.onCreate has finished.
        setContentView(R.layout.ia_payment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the result type is taken from the receiving field, so a view of
        // another type surfaces as a ClassCastException at the assignment, and an id absent from
        // the layout yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A later setContentView call binds every field again and runs init() once more.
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
        tvAmount = hasViews.internalFindViewById(R.id.tvAmount);
        tvHeader = hasViews.internalFindViewById(R.id.tvHeader);
        flMainFrame = hasViews.internalFindViewById(R.id.flMainFrame);
        // Looked up in the support FragmentManager, so the toolbar fragment must be declared in
        // the layout; if no fragment has that id, the field becomes null.
        fToolbar = (FToolbar) findSupportFragmentById(R.id.fToolbar);
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Builds the launch intent. When it is created from a fragment, the intent uses the fragment's
     * host activity as context and the result is routed back to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IaPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), IaPaymentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three routes: a fragment receives the result in its own onActivityResult; an
            // Activity context starts for result with any options set on the builder; any other
            // Context starts the activity plainly, so requestCode is dropped and no result comes
            // back.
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
        // Posts the superclass call to the main thread through UiThreadExecutor with an empty id
        // and no delay, so it may be called from any thread; tasks posted this way run in the
        // order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.showWaitingDialog(title, msg, cancelable);
            }
        }, 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.hideProgressDialog();
            }
        }, 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.replaceFrontView(view);
            }
        }, 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.authError();
            }
        }, 0L);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.clearSession();
            }
        }, 0L);
    }

    /**
     * The screen-transition steps below use the same posting. Because each is only queued, a
     * caller cannot assume the new screen is showing when the call returns.
     */
    @Override
    protected void toKnownCard() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.toKnownCard();
            }
        }, 0L);
    }

    @Override
    protected void toEnterCardData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.toEnterCardData();
            }
        }, 0L);
    }

    @Override
    protected void toWaitingCardInfo() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.toWaitingCardInfo();
            }
        }, 0L);
    }

    @Override
    protected void toWaitingPayment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.toWaitingPayment();
            }
        }, 0L);
    }

    @Override
    protected void toSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IaPaymentActivity_.super.toSuccess();
            }
        }, 0L);
    }
}
