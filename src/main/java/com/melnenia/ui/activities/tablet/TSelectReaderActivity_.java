/*
 * Extends the tablet reader-type selection activity so that its layout is inflated, the container,
 * toolbar and reader-type fragment are stored in inherited fields, and the continue button calls
 * oncontinueBtnClick. During onCreate the activity becomes the listener of its own notifier. The
 * later setContentView call fires that notifier, which runs onViewChanged to bind the views and
 * fragments and then call init(). UI-affecting calls inherited from the base activity are
 * re-posted to the main thread before the superclass handles them. IntentBuilder_ launches this
 * class from a context or a fragment, routing any result to the caller.
 */
package com.melnenia.ui.activities.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.FBaseSelectTypeReader;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TSelectReaderActivity_ extends com.melnenia.ui.activities.tablet.TSelectReaderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this instance so that notifications from this activity reach only the listener
     * registered here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is replaced only around init_ and the superclass onCreate, then put
        // back, so registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is applied after super.onCreate, so the superclass sees no bound views or
        // fragments; binding happens inside this call.
        setContentView(R.layout.t_select_reader_type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's expected type decides T, and a mismatch surfaces as
        // ClassCastException where the result is stored.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change is followed by a notification, so onViewChanged and init() run again
        // whenever the content is replaced.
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

    public static TSelectReaderActivity_.IntentBuilder_ intent(Context context) {
        return new TSelectReaderActivity_.IntentBuilder_(context);
    }

    /**
     * A builder created from a fragment delivers startForResult results to that fragment rather
     * than to its activity.
     */
    public static TSelectReaderActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TSelectReaderActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        // Only a button present in the layout gets a listener; without it, oncontinueBtnClick is
        // never reached from the UI.
        if (view_btnContinue!= null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TSelectReaderActivity_.this.oncontinueBtnClick();
                }

            }
            );
        }
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // Both fragments are fetched by id after the views; each is null if nothing with that id
        // is attached, and a fragment of another class makes the cast throw.
        fSelectTypeReader = ((FBaseSelectTypeReader) findSupportFragmentById(R.id.fSelectTypeReader));
        init();
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Queued on the main thread with no delay; the dialog appears only after the caller has
        // returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSelectReaderActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSelectReaderActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        // Deferred like the other overrides, so the new front view is not yet in place when this
        // method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSelectReaderActivity_.super.replaceFrontView(view);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSelectReaderActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSelectReaderActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        // The session is cleared in a posted task, so code that runs right after this call still
        // sees the old session.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSelectReaderActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<com.melnenia.ui.activities.tablet.TSelectReaderActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when built from a fragment; startForResult checks it first.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TSelectReaderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TSelectReaderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path takes precedence, so the result goes to the fragment even though
            // the context is its activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (context instanceof Activity) {
                // Starting through ActivityCompat passes the options bundle collected by the
                // builder.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // Without an Activity, no result can come back, so a plain start is used and
                // requestCode is ignored.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
