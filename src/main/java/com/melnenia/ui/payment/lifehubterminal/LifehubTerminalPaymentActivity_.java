/*
 * Binds the Lifehub terminal payment screen's views and fragments to its parent activity's fields,
 * calls the parent's init(), and sends several UI-changing parent methods through the main thread.
 * onCreate makes this instance's view-change notifier current while the parent's onCreate runs,
 * then sets the layout. Each setContentView overload fires that notifier, which calls
 * onViewChanged, so every field is filled before init() runs. Dialog, alert, front-view,
 * auth-error and session-clearing calls are queued to the UI thread, so background callers can use
 * them. The nested builder makes and launches intents for this activity from a Context or a
 * support Fragment.
 */
package com.melnenia.ui.payment.lifehubterminal;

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

public final class LifehubTerminalPaymentActivity_
    extends LifehubTerminalPaymentActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this instance; init_ registers the listener on it, and the setContentView
     * overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and the parent's onCreate run, registrations go to this instance's notifier;
        // the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so onViewChanged, and with it
        // init(), runs once the parent's setup is done.
        setContentView(R.layout.lifehub_terminal_payment_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; if the id points to a view of
        // another type, a ClassCastException surfaces at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Goes to the notifier made current in onCreate, so onViewChanged is called back by this
        // activity's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload fires the notifier again, so setting the content a second time rebinds the
        // fields and calls init() again.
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

    public static LifehubTerminalPaymentActivity_.IntentBuilder_ intent(Context context) {
        return new LifehubTerminalPaymentActivity_.IntentBuilder_(context);
    }

    public static LifehubTerminalPaymentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LifehubTerminalPaymentActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Plain views come through internalFindViewById, while the toolbar and the payment panel
        // are layout fragments found through the support fragment manager; init() comes last so it
        // sees all four fields set.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        tvConnectionError = ((TextView) hasViews.internalFindViewById(R.id.tvConnectionError));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fLifehubTerminalPayment = ((FLifehubTerminalPayment) findSupportFragmentById(R.id.fLifehubTerminalPayment));
        init();
    }

    private Fragment findSupportFragmentById(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
    }

    @Override
    protected void showWaitingDialog(final String header, final String text, final boolean isCancelable) {
        // Queued to the main thread with no delay, so the parent's dialog code runs on the UI
        // thread whatever thread called it; the other wrappers below work the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifehubTerminalPaymentActivity_ .super.showWaitingDialog(header, text, isCancelable);
            }

        }, 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifehubTerminalPaymentActivity_ .super.hideProgressDialog();
            }

        }, 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifehubTerminalPaymentActivity_ .super.replaceFrontView(view);
            }

        }, 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifehubTerminalPaymentActivity_ .super.authError();
            }

        }, 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifehubTerminalPaymentActivity_ .super.showAlert(message);
            }

        }, 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifehubTerminalPaymentActivity_ .super.clearSession();
            }

        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LifehubTerminalPaymentActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LifehubTerminalPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so that
            // results can be delivered to it.
            super(fragment.getActivity(), LifehubTerminalPaymentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result goes back to that fragment; with an Activity context, it
            // goes to that activity along with any options set on the builder; any other context
            // just starts the activity, so requestCode is dropped and no result comes back.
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
