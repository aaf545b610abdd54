/*
 * Extends the tablet signature activity so that its layout is inflated, the container, toolbar and
 * signature fragment are stored in inherited fields, and the continue button calls
 * onContinueClick. onCreate registers the activity with a private notifier. setContentView then
 * fires the notifier, and onViewChanged looks up the views and fragments and calls init() last.
 * Inherited UI calls such as dialogs, alerts and front-view replacement are posted to the main
 * thread before the superclass runs them. IntentBuilder_ launches this class, sending any result
 * to the calling fragment or activity.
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
import com.melnenia.ui.activities.fragments.base.FBaseSignature;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TSignatureActivity_ extends com.melnenia.ui.activities.tablet.TSignatureActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired after every content view is set; its one listener is this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped only around registration and the superclass onCreate,
        // then restored, so registrations elsewhere go to the notifier that was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding happens inside this call, after super.onCreate, so the superclass must not touch
        // fSignature or the other fields.
        setContentView(R.layout.signature);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // T comes from the caller's target type; no check is made here, so a wrong type fails
        // where the value is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later content replacement rebinds the fields and repeats init().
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

    public static TSignatureActivity_.IntentBuilder_ intent(Context context) {
        return new TSignatureActivity_.IntentBuilder_(context);
    }

    public static TSignatureActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TSignatureActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up first, then the fragments, so init() sees all of them assigned.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        // A layout without the continue button leaves onContinueClick unreachable instead of
        // throwing.
        if (view_btnContinue!= null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TSignatureActivity_.this.onContinueClick();
                }

            }
            );
        }
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // Found by id in the support fragment manager; it is null if no fragment with that id is
        // attached, and the cast throws if a fragment of another class is.
        fSignature = ((FBaseSignature) findSupportFragmentById(R.id.fSignature));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Queued on the main thread with no delay, so the dialog shows only after the caller
        // returns, whichever thread made the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSignatureActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        // Posted in order after any earlier show, so a dialog shown and then hidden is dismissed,
        // not left open.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSignatureActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        // The front view changes only when the posted task runs, not when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSignatureActivity_.super.replaceFrontView(view);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSignatureActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSignatureActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        // The session is cleared later on the main thread, so code right after this call may still
        // see it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TSignatureActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TSignatureActivity_.IntentBuilder_>
    {

        /**
         * Null for builders made from a context; otherwise it receives the result of
         * startForResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TSignatureActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TSignatureActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment branch comes first, so a fragment caller gets the result even though
            // the context is its host activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (context instanceof Activity) {
                // An activity context starts for result through ActivityCompat, with any options
                // set on the builder.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // Other contexts cannot receive results, so the activity is started without a
                // request code.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
