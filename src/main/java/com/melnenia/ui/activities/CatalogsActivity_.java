/*
 * Connects CatalogsActivity to catalog_layout. After onCreate sets the layout, the notifier calls
 * onViewChanged, which looks up the view container, the loader and the payment buttons by id and
 * then runs the parent's init(). Six UI methods (waiting dialog, hide progress, front view swap,
 * auth error, alert and session clear) are overridden so each call is queued for the main thread
 * and then runs the parent's version. The nested IntentBuilder_ starts this activity from a
 * Context or a Fragment. Binding only works because setContentView runs after super.onCreate.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnenia.ui.R;
import com.melnenia.ui.view.ViewPaymentBtns;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the catalogue screen of CatalogsActivity (loader, payment buttons, front view container
 * and toolbar) and sends several of its UI methods to the main thread.
 */
public final class CatalogsActivity_
    extends CatalogsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while onCreate had it installed. Each setContentView overload
     * below fires it, which is how onViewChanged is reached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed first, so listeners registered in init_ and
        // super.onCreate attach to it. The previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate. This fires onViewChanged, which binds the fields and
        // then calls init().
        setContentView(R.layout.catalog_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the current content view and returns null for an id it lacks, which
        // onViewChanged stores without a check.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current. During onCreate that is
        // onViewChangedNotifier_, so this activity's own onViewChanged gets called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView is required, because the views must exist before
        // onViewChanged looks them up. A later call to any overload binds the fields again and
        // runs init() again.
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

    public static CatalogsActivity_.IntentBuilder_ intent(Context context) {
        return new CatalogsActivity_.IntentBuilder_(context);
    }

    public static CatalogsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CatalogsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout has no view or fragment with its id. The toolbar here
        // is the register's (catalogue and orders tabs), which CatalogsActivity reaches only
        // through events, so fToolbar is left unbound.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        flLoader = ((FrameLayout) hasViews.internalFindViewById(R.id.flLoader));
        // These casts throw ClassCastException if the layout puts a different view type under one
        // of these ids.
        vPaymentBtns = ((ViewPaymentBtns) hasViews.internalFindViewById(R.id.vPaymentBtns));
        // init() runs last so it sees every bound field.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The call is posted to the main thread with zero delay. The caller returns at once, and
        // the parent method runs after whatever the main thread is already doing, even when called
        // from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super reaches the parent's implementation. A plain call would
                // re-enter this override and post again without end.
                CatalogsActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }, 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CatalogsActivity_.super.hideProgressDialog();
            }
        }, 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CatalogsActivity_.super.replaceFrontView(view);
            }
        }, 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CatalogsActivity_.super.authError();
            }
        }, 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CatalogsActivity_.super.showAlert(message);
            }
        }, 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CatalogsActivity_.super.clearSession();
            }
        }, 0);
    }

    /**
     * Builds the launch intent for this activity. Whether a fragment was given decides how
     * startForResult launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CatalogsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CatalogsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context used for the intent and for
            // PostActivityStarter.
            super(fragment.getActivity(), CatalogsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result returns to that fragment's onActivityResult, and
            // lastOptions is not passed on this path.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // dropped and the activity is started plainly.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
