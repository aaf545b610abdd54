/*
 * Wraps the refund activity with view binding, intent building and main-thread dispatch. onCreate
 * registers the activity on a notifier of its own and then sets the refund layout. That fires
 * onViewChanged, which assigns the container, connection-error text, close icon and the toolbar
 * and payment fragments before calling init(). IntentBuilder_ chooses how to start the screen from
 * the fragment, activity or plain context it was given. The dialog, front-view, alert, auth-error
 * and session-clearing methods are re-posted to the main thread, so their effects happen after the
 * call returns.
 */
package com.melnenia.ui.payment.POS;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnenia.ui.R;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.payment.FBasePayment;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity that binds the views, close button and fragments of POSRefundActivity and runs several
 * of its UI methods on the main thread.
 */
public final class POSRefundActivity_
    extends POSRefundActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier: the listener registered in init_ sits on it, and the
     * setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public POSRefundActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ and super.onCreate register on this instance's notifier instead of
        // whichever one was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations made afterwards do not reach this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content after super.onCreate means views are bound only once the parent's
        // onCreate has finished; this call leads to onViewChanged.
        setContentView(R.layout.pos_refund_activity_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three variants notify after the content changes, so a second setContentView binds fields
     * and runs init() once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static POSRefundActivity_.IntentBuilder_ intent(Context context) {
        return new POSRefundActivity_.IntentBuilder_(context);
    }

    /**
     * With a fragment, a later startForResult delivers the result to that fragment rather than to
     * its activity.
     */
    public static POSRefundActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new POSRefundActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout, leaving the field null.
        flViewContainer = hasViews.internalFindViewById(R.id.flViewContainer);
        tvConnectionError = hasViews.internalFindViewById(R.id.tvConnectionError);
        ivClose = hasViews.internalFindViewById(R.id.ivClose);
        // No click handling is wired when the close icon is absent.
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    POSRefundActivity_.this.onCloseBtnClicked();
                }

            });
        }
        // Fragment lookup by id goes through the support fragment manager; a cast throws if the
        // fragment found has another type.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fPayment = ((FBasePayment) findSupportFragmentById(R.id.fPayment));
        // init() runs only after every view and fragment field is set.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<POSRefundActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, POSRefundActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment for result routing.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), POSRefundActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A stored fragment takes precedence; otherwise an Activity context starts for a
            // result with the stored options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain context cannot start for a result, so the request code and options
                    // go unused.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Queued on the main thread's handler, so callers on any thread may use it and the dialog
        // shows only after this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                POSRefundActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }, 0);

    }

    @Override
    public void hideProgressDialog() {
        // The hide shares the handler queue with the show, so one requested after a show runs
        // after it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                POSRefundActivity_.super.hideProgressDialog();
            }

        }, 0);

    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        // Replacing the front view is deferred; the new view is not yet attached when this method
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                POSRefundActivity_.super.replaceFrontView(view);
            }

        }, 0);

    }

    @Override
    protected void authError() {
        // The parent's auth-error handling is posted to the main thread in the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                POSRefundActivity_.super.authError();
            }

        }, 0);

    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                POSRefundActivity_.super.showAlert(message);
            }

        }, 0);

    }

    @Override
    public void clearSession() {
        // Clearing is queued too, so session state may remain until the posted task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                POSRefundActivity_.super.clearSession();
            }

        }, 0);

    }

}
