/*
 * Binds the refund screen's amount label, view container and toolbar fragment to
 * MCRefundActivity's fields, then calls its init(). It also routes that class's UI-changing
 * methods through the main thread. In onCreate, this instance's view-change notifier is made
 * current while the parent sets up, and setting the layout afterwards fires onViewChanged. Besides
 * dialogs, alerts and session clearing, the switches to the waiting fragment and to the success
 * screen are also queued to the UI thread, so refund callbacks can call them from any thread. The
 * nested builder starts this activity from a Context or a support Fragment.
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

public final class MCRefundActivity_
    extends MCRefundActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during init_ and the parent's onCreate go to this instance's
        // notifier; the earlier notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The refund layout is set after the parent's setup, and that call triggers the binding
        // and init(), which sends the refund request.
        setContentView(R.layout.ia_refund);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a view of another type for the id fails
        // with ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier made current in onCreate, so this activity's own notifier
        // calls onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload fires the notifier, so setting the content again rebinds the fields and
        // runs init(), which starts another refund request.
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

    public static MCRefundActivity_.IntentBuilder_ intent(Context context) {
        return new MCRefundActivity_.IntentBuilder_(context);
    }

    public static MCRefundActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MCRefundActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are bound before init() because init() writes the amount into tvAmount and
        // configures fToolbar.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        tvAmount = ((TextView) hasViews.internalFindViewById(R.id.tvAmount));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        init();
    }

    private Fragment findSupportFragmentById(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Queued to the main thread with no delay, so the dialog appears on the UI thread whatever
        // thread called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MCRefundActivity_ .super.showWaitingDialog(title, text, isCancelable);
            }

        }, 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MCRefundActivity_ .super.hideProgressDialog();
            }

        }, 0);
    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MCRefundActivity_ .super.replaceFrontView(baseView);
            }

        }, 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MCRefundActivity_ .super.authError();
            }

        }, 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MCRefundActivity_ .super.showAlert(message);
            }

        }, 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MCRefundActivity_ .super.clearSession();
            }

        }, 0);
    }

    @Override
    protected void toWaitingRefund() {
        // init() calls this, so the waiting fragment appears only after the queued task runs,
        // which is after init() has returned and refund() has been called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MCRefundActivity_ .super.toWaitingRefund();
            }

        }, 0);
    }

    @Override
    protected void toSuccess() {
        // Queued so that navigation after a successful refund runs on the UI thread, whichever
        // thread the success callback runs on.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MCRefundActivity_ .super.toSuccess();
            }

        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MCRefundActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MCRefundActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment is used as the context; the fragment itself is
            // kept so results are delivered to it.
            super(fragment.getActivity(), MCRefundActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result itself, an Activity context gets it with any options set
            // on the builder, and any other context just starts the activity without a result,
            // ignoring requestCode.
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
