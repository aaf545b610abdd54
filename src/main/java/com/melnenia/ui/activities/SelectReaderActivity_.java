/*
 * Extends SelectReaderActivity to bind its container, a continue button and two layout-declared
 * fragments after the select_reader_type layout is set, and to run its dialog, alert, view-swap,
 * auth-error and session calls on the main thread. onCreate makes this activity's
 * OnViewChangedNotifier current during the base onCreate so that onViewChanged is registered with
 * it. Each setContentView overload then fires the notifier, which looks up the fields, wires the
 * button to oncontinueBtnClick and runs init(). IntentBuilder_ starts the activity from a Context
 * or a support Fragment.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

public final class SelectReaderActivity_
        extends SelectReaderActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is current; setContentView fires it so that the
     * views are bound after the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier must be current before init_ runs so that the registration there attaches
        // to it; the outer one is returned for later restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before the layout is set, so registrations made outside this onCreate do not
        // reach this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding and init() happen inside this call, through notifyViewChanged and onViewChanged.
        setContentView(R.layout.select_reader_type);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the expected type is verified only at the caller's explicit
        // cast.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView((int)layoutResID);
        // Each content change re-runs binding, so setting a new layout attaches a new listener and
        // calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final android.view.View view) {
        super.setContentView((android.view.View)view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final android.view.View view, final android.view.ViewGroup.LayoutParams params) {
        super.setContentView((android.view.View)view, (android.view.ViewGroup.LayoutParams)params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelectReaderActivity_.IntentBuilder_ intent(Context context) {
        return new SelectReaderActivity_.IntentBuilder_(context);
    }

    public static SelectReaderActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SelectReaderActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Yields null if the layout lacks the id; the cast passes null through.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        // The button is not kept in a field; it is only looked up to attach a click listener.
        View v_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        // Without a button of that id no listener is attached and no error is raised.
        if (v_btnContinue!= null) {
            v_btnContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Forwards the click to the base class's oncontinueBtnClick.
                    SelectReaderActivity_.this.oncontinueBtnClick();
                }

            });
        }
        // Both fragments are found by their layout ids through the support FragmentManager; either
        // field is null if no such fragment is attached.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fSelectTypeReader = ((FBaseSelectTypeReader) findSupportFragmentById(R.id.fSelectTypeReader));
        // init() comes after the listener and every field are set, so it can use all of them.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The base call is posted to the main thread with no delay, so it runs after this method
        // returns, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectReaderActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectReaderActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectReaderActivity_.super.replaceFrontView(baseView);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        // The base authError runs later on the main thread, so this call can be made from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectReaderActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectReaderActivity_.super.showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        // As with the other posted calls, the base clearSession is not finished when this method
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectReaderActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<SelectReaderActivity_.IntentBuilder_>
    {

        /**
         * Only the Fragment constructor assigns this; a null value sends startForResult down the
         * Context paths.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectReaderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SelectReaderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Example: a fragment builder calls fragment.startActivityForResult; an Activity
            // context goes through ActivityCompat with lastOptions; any other Context uses
            // startActivity, so requestCode is ignored and no result is returned.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The starter returned is made from the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
