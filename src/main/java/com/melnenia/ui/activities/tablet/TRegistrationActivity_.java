/*
 * Extends the tablet registration activity so that its layout is inflated, its views and toolbar
 * fragment are stored in inherited fields, and its employee, admin and registration buttons call
 * the inherited click handlers. onCreate registers the activity with its own view-changed notifier
 * and then sets the content view. The setContentView override fires that notifier, which runs
 * onViewChanged to bind everything and finally call init(). Dialog, alert, front-view, auth-error
 * and session calls are posted to the main thread before they reach the superclass. The nested
 * builder creates intents for this class and starts it from a context or a fragment.
 */
package com.melnenia.ui.activities.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

public final class TRegistrationActivity_ extends com.melnenia.ui.activities.tablet.TRegistrationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired only by the setContentView overrides; its single listener is this activity, registered
     * during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current only while init_ registers with it, and the previous one is
        // restored after super.onCreate, so the shared slot is left as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The superclass onCreate runs before any layout is set, so the bound fields are still
        // null while it executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged through the override below, so the fields are
        // bound and init() has run by the time onCreate returns.
        setContentView(R.layout.t_registration_layout);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // Unchecked cast, with T inferred from the caller's target; a view of another class fails
        // with ClassCastException at the caller, and an unknown id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which here is onViewChangedNotifier_
        // because onCreate swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every setContentView variant means that replacing the content rebinds
        // all fields and runs init() again.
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

    public static TRegistrationActivity_.IntentBuilder_ intent(Context context) {
        return new TRegistrationActivity_.IntentBuilder_(context);
    }

    public static TRegistrationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TRegistrationActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks its id, and a view of a different class makes the
        // cast throw.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        etPhoneNumber = ((EditText) hasViews.internalFindViewById(R.id.etPhoneNumber));
        flAdminCase = ((FrameLayout) hasViews.internalFindViewById(R.id.flAdminCase));
        llSelectCase = ((LinearLayout) hasViews.internalFindViewById(R.id.llSelectCase));
        View view_btnEmployee = hasViews.internalFindViewById(R.id.btnEmployee);
        View view_btnAdmin = hasViews.internalFindViewById(R.id.btnAdmin);
        View view_btnRegistration = hasViews.internalFindViewById(R.id.btnRegistration);
        // A button missing from the layout is skipped without error, which leaves its handler
        // unreachable.
        if (view_btnEmployee!= null) {
            view_btnEmployee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TRegistrationActivity_.this.onEmployeeCaseBtnClick();
                }

            }
            );
        }
        if (view_btnAdmin!= null) {
            view_btnAdmin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TRegistrationActivity_.this.onAdminCaseBtnClick();
                }

            }
            );
        }
        if (view_btnRegistration!= null) {
            view_btnRegistration.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TRegistrationActivity_.this.onRegistrationBtnClick();
                }

            }
            );
        }
        // The toolbar is a fragment, so it comes from the support fragment manager and is null if
        // no fragment with that id is attached.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // Called last, so init() sees every field above already assigned.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posted to the main thread with no delay, so background threads may call this; the method
        // returns before the dialog appears, even when it is called on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TRegistrationActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        // Posted like the show call, so a hide requested after a show runs after it in posting
        // order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TRegistrationActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        // The swap is deferred, so callers must not assume the front view has changed when this
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TRegistrationActivity_.super.replaceFrontView(view);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TRegistrationActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TRegistrationActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TRegistrationActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<com.melnenia.ui.activities.tablet.TRegistrationActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when it is null, the context's type decides how
         * startForResult launches the activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TRegistrationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context that the intent is built with.
            super(fragment.getActivity(), TRegistrationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller receives the result in its own onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so the activity is
                // started plainly and requestCode goes unused.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
