/*
 * Binds the refund activity to its layout and runs several of its UI methods through the UI thread
 * executor. onCreate makes this instance's notifier current while the superclass onCreate runs,
 * and init_ registers the activity with it. Once the ia_refund layout is set, every setContentView
 * override fires notifyViewChanged. That calls onViewChanged, which binds the container, the
 * amount label and the toolbar fragment and then calls init(). The nested IntentBuilder_ starts
 * this activity from a Context or a support Fragment.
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

public final class IaRefundActivity_
    extends IaRefundActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is kept so it can be made current again once super.onCreate has
        // finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Any listener that the superclass registers during this call also lands in
        // onViewChangedNotifier_, because it is still the current notifier.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, so the views are bound and init() runs here; the
        // bound fields stay null before this point.
        setContentView(R.layout.ia_refund);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the assignment target decides T, and a view of another type
        // fails with ClassCastException at the caller.
        return(T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are told only after the layout is attached, so their findViewById lookups can
        // succeed.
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the id is not in the current layout.
        flViewContainer = hasViews.internalFindViewById(R.id.flViewContainer);
        tvAmount = hasViews.internalFindViewById(R.id.tvAmount);
        // The toolbar comes from the support fragment manager, and the cast fails if the fragment
        // at that id is not an FToolbar.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // init() runs only after all three fields are assigned.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String header, final String message, final boolean cancel) {
        // The superclass call is wrapped in a Runnable and given to UiThreadExecutor with an empty
        // id and zero delay, so it can be called from a worker thread. The overrides below use the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IaRefundActivity_.super.showWaitingDialog(header, message, cancel);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IaRefundActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final com.melnenia.ui.view.BaseView baseView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IaRefundActivity_.super.replaceFrontView(baseView);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IaRefundActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IaRefundActivity_.super.showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IaRefundActivity_.super.clearSession();
            }

        }
        , 0);
    }

    @Override
    protected void toWaitingRefund() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IaRefundActivity_.super.toWaitingRefund();
            }

        }
        , 0);
    }

    @Override
    protected void toSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IaRefundActivity_.super.toSuccess();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IaRefundActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), IaRefundActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When the builder came from a fragment, the fragment starts the activity, so the
            // result is delivered to that fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // lastOptions carries any activity options set on the builder into the start
                    // call.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot get a result back, so it does a
                    // plain start and requestCode goes unused.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
