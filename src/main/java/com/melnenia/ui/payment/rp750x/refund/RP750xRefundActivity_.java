/*
 * Refund activity subclass that binds its layout and dispatches UI calls. onCreate registers it on
 * its own OnViewChangedNotifier and then sets the refund layout. Every setContentView variant
 * notifies, so onViewChanged finds the container and error views, hooks the close button, looks up
 * the four fragments and then calls init(). UI-facing overrides are re-posted to the main thread
 * through UiThreadExecutor, and a nested IntentBuilder_ starts this activity from a Context or a
 * Fragment.
 */
package com.melnenia.ui.payment.rp750x.refund;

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
import com.melnenia.ui.payment.rp750x.FBaseCancelableSignature;
import com.melnenia.ui.payment.rp750x.FBaseRP750xPayment;
import com.melnenia.ui.payment.rp750x.FRP750xBluetoothSelect;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RP750xRefundActivity_
    extends RP750xRefundActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it is the current static notifier only during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier before setContentView is enough, because notification
        // goes through this instance's field directly rather than the static one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view here fires onViewChanged, so fields and fragments are bound and
        // init() runs before onCreate returns.
        setContentView(R.layout.rp750x_refund_layout);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call runs onViewChanged again, so a second call binds the views
        // again and calls init() a second time.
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

    public static RP750xRefundActivity_.IntentBuilder_ intent(Context context) {
        return new RP750xRefundActivity_.IntentBuilder_(context);
    }

    public static RP750xRefundActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RP750xRefundActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the whole activity window, unlike the fragment, which searches only its own
        // root.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        tvConnectionError = ((TextView) hasViews.internalFindViewById(R.id.tvConnectionError));
        View view_ivClose = hasViews.internalFindViewById(R.id.ivClose);
        // The click listener is attached only when the layout contains ivClose.
        if (view_ivClose!= null) {
            view_ivClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RP750xRefundActivity_.this.onCliseBtnClicked();
                }
            }
            );
        }
        // Fragments declared in the layout are fetched from the support FragmentManager; a missing
        // id gives null, and the casts assume the declared types.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fCardPayment = ((FBaseRP750xPayment) findSupportFragmentById(R.id.fCardPayment));
        fBluetoothSelect = ((FRP750xBluetoothSelect) findSupportFragmentById(R.id.fBluetoothSelect));
        fSignature = ((FBaseCancelableSignature) findSupportFragmentById(R.id.fSignature));
        // init() runs last so it can rely on every view and fragment field set above.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String message, final boolean cancelable) {
        // As in each wrapper below, the super call is posted through UiThreadExecutor with zero
        // delay so dialogs, view swaps, alerts and session clearing happen on the main thread;
        // parameters are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xRefundActivity_.super.showWaitingDialog(title, message, cancelable);
            }
        }
            , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xRefundActivity_.super.hideProgressDialog();
            }
        }
            , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView frontView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xRefundActivity_.super.replaceFrontView(frontView);
            }
        }
            , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xRefundActivity_.super.authError();
            }
        }
            , 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xRefundActivity_.super.showAlert(message);
            }
        }
            , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RP750xRefundActivity_.super.clearSession();
            }
        }
            , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RP750xRefundActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, the result goes back to that
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RP750xRefundActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context; getActivity() returns null for a
            // fragment that is not attached.
            super(fragment.getActivity(), RP750xRefundActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: the fragment first so its onActivityResult receives the result, then
            // an Activity context with lastOptions, and otherwise a plain startActivity, where
            // requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
