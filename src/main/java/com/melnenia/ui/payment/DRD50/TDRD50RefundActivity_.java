/*
 * Wires the tablet DRD50 refund screen to its layout and sends several screen methods to the main
 * thread. onCreate puts this instance's OnViewChangedNotifier in place, registers the activity
 * with it and then sets the refund layout. Each setContentView fires the notifier, and the
 * callback finds the container, the error text, the close button and the toolbar and payment
 * fragments before running init(). IntentBuilder_ starts the screen from a context or a fragment,
 * and six overrides route their superclass call through UiThreadExecutor.
 */
package com.melnenia.ui.payment.DRD50;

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
 * Activity that binds the views, close button and fragments of TDRD50RefundActivity and sends
 * several of its UI methods to the main thread.
 */
public final class TDRD50RefundActivity_
    extends TDRD50RefundActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so the view callbacks of this activity are not mixed
     * with those of other screens.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TDRD50RefundActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the length of init_ and super.onCreate; the
        // previous one returns before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The refund layout is set here, after the superclass onCreate, so the bindings in
        // onViewChanged are not available inside that method.
        setContentView(R.layout.t_card_refund_activity_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null for ids absent from the current layout, hence the check on ivClose.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each overload means any replacement of the content rebinds the fields
        // and calls init() once more.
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

    public static TDRD50RefundActivity_.IntentBuilder_ intent(Context context) {
        return new TDRD50RefundActivity_.IntentBuilder_(context);
    }

    public static TDRD50RefundActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TDRD50RefundActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = hasViews.internalFindViewById(R.id.flViewContainer);
        tvConnectionError = hasViews.internalFindViewById(R.id.tvConnectionError);
        // The click listener is set only when the layout contains the close button.
        ivClose = hasViews.internalFindViewById(R.id.ivClose);
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TDRD50RefundActivity_.this.onCloseBtnClicked();
                }

            });
        }
        // Both fragments are looked up in the support fragment manager by the ids used in the
        // layout; a different fragment type under these ids makes the casts fail.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fPayment = ((FBasePayment) findSupportFragmentById(R.id.fPayment));
        // Called after all fields are set, so init() can use any of them.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TDRD50RefundActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TDRD50RefundActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() of an unattached fragment supplies no context, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), TDRD50RefundActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment sends the result to that fragment; an Activity context
            // receives it itself, with lastOptions; a plain context starts the activity without
            // any result, ignoring requestCode.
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

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Runs the superclass dialog on the main thread with no delay; the caller does not wait,
        // and calls run in the order they were queued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TDRD50RefundActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }, 0);

    }

    @Override
    public void hideProgressDialog() {
        // Hiding is queued as well, so it cannot overtake a show queued before it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TDRD50RefundActivity_.super.hideProgressDialog();
            }

        }, 0);

    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TDRD50RefundActivity_.super.replaceFrontView(view);
            }

        }, 0);

    }

    @Override
    protected void authError() {
        // The superclass handling runs later on the main thread, not inside this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TDRD50RefundActivity_.super.authError();
            }

        }, 0);

    }

    @Override
    protected void showAlert(final String message) {
        // The message is captured for the queued task and shown when it runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TDRD50RefundActivity_.super.showAlert(message);
            }

        }, 0);

    }

    @Override
    public void clearSession() {
        // Clearing happens when the task runs; until then the session may still be seen as it was.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TDRD50RefundActivity_.super.clearSession();
            }

        }, 0);

    }

}
