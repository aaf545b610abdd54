/*
 * Extends RegistrationActivity to bind the registration_layout views, wire three buttons to its
 * click handlers and run its dialog, alert, view-swap, auth-error and session calls on the main
 * thread. In onCreate this activity's own OnViewChangedNotifier is current while the base onCreate
 * runs, and the layout is set only afterwards. Setting the layout fires the notifier, whose
 * onViewChanged call looks up the fields, attaches the listeners, finds the toolbar fragment and
 * runs init(). IntentBuilder_ starts the activity from a Context or a support Fragment.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

public final class RegistrationActivity_
        extends RegistrationActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while this notifier is current; every setContentView overload
     * fires it so that onViewChanged re-binds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registration in init_ lands here; the
        // returned notifier is restored once the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The outer notifier is back in place before the layout is set, so only the registration
        // made above receives this activity's change events.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged and therefore init(); nothing in the base onCreate can
        // use the bound fields yet.
        setContentView(R.layout.registration_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast: the result takes whatever type the caller expects, so a mismatch
        // only fails at the caller's explicit cast.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity so that notifyViewChanged calls its onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView((int)layoutResID);
        // Re-binding follows each content change, so a later setContentView call attaches fresh
        // listeners and runs init() again.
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

    public static RegistrationActivity_.IntentBuilder_ intent(Context context) {
        return new RegistrationActivity_.IntentBuilder_(context);
    }

    public static RegistrationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RegistrationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // Each lookup yields null if the current layout lacks the id, and the casts pass null
        // through without error.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        etPhoneNumber = ((EditText) hasViews.internalFindViewById(R.id.etPhoneNumber));
        flAdminCase = ((FrameLayout) hasViews.internalFindViewById(R.id.flAdminCase));
        llSelectCase = ((LinearLayout) hasViews.internalFindViewById(R.id.llSelectCase));
        // The three buttons are not stored in fields; they are only needed here to attach click
        // listeners.
        View v_btnEmployee = hasViews.internalFindViewById(R.id.btnEmployee);
        View v_btnAdmin = hasViews.internalFindViewById(R.id.btnAdmin);
        View v_btnRegistration = hasViews.internalFindViewById(R.id.btnRegistration);
        // A null check guards each button, so a layout without that id simply gets no listener
        // instead of a NullPointerException.
        if (v_btnEmployee!= null) {
            v_btnEmployee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The click is forwarded to the base class's onEmployeeCaseBtnClick.
                    RegistrationActivity_.this.onEmployeeCaseBtnClick();
                }

            });
        }
        if (v_btnAdmin!= null) {
            v_btnAdmin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The click is forwarded to the base class's onAdminCaseBtnClick.
                    RegistrationActivity_.this.onAdminCaseBtnClick();
                }

            });
        }
        if (v_btnRegistration!= null) {
            v_btnRegistration.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The click is forwarded to the base class's onRegistrationBtnClick.
                    RegistrationActivity_.this.onRegistrationBtnClick();
                }

            });
        }
        // The toolbar fragment is looked up through the support FragmentManager by its layout id;
        // it is null if no fragment with that id is attached.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // init() runs after every field and listener above is in place.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The base call is posted to the main thread with no delay rather than run inline, so the
        // dialog appears after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistrationActivity_.super.showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistrationActivity_.super.hideProgressDialog();
            }

        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistrationActivity_.super.replaceFrontView(baseView);
            }

        }
        , 0);
    }

    @Override
    protected void authError() {
        // Posting the base call lets it run from any thread; it always executes later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistrationActivity_.super.authError();
            }

        }
        , 0);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistrationActivity_.super.showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistrationActivity_.super.clearSession();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RegistrationActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was made from a Fragment; it decides which launch path
         * startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegistrationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegistrationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing through the fragment delivers the result to it; an Activity context uses
            // ActivityCompat with lastOptions; any other Context falls back to startActivity,
            // ignoring requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter is built from the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
