/*
 * Sets up the login screen declared in AuthorizationActivity. onCreate registers the activity as a
 * view listener and then loads R.layout.authorization. Loading the layout calls onViewChanged,
 * which binds the views and the toolbar fragment to the parent's fields, attaches the click
 * handlers and finally calls the parent's init(). Dialog, alert, view-swap and session methods
 * hand their work to UiThreadExecutor, so background callers can use them. IntentBuilder_ starts
 * the screen from a Context or a Fragment.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Binds the login form in R.layout.authorization to the parent's fields, wires its click
 * handlers and routes UI calls through the main thread. Start it through intent(...) so this
 * wiring runs.
 */
public final class AuthorizationActivity_ extends AuthorizationActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while onCreate runs and tells them whenever a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate, so the parent's onCreate sees unbound, null view fields.
        // init() runs only once the views exist.
        setContentView(R.layout.authorization);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type throws ClassCastException at the caller's
        // cast in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies, so each layout change rebinds the fields,
        // re-attaches the listeners and runs init() again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout has no view with that id. The listener wiring below
        // skips null views.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        etLogin = (EditText) hasViews.internalFindViewById(R.id.etLogin);
        etPassword = (EditText) hasViews.internalFindViewById(R.id.etPassword);
        ivLogo = (ImageView) hasViews.internalFindViewById(R.id.ivLogo);
        tvEmployeeHelper = (TextView) hasViews.internalFindViewById(R.id.tvEmployeeHelper);
        btnLogin = (Button) hasViews.internalFindViewById(R.id.btnLogin);
        tvForgotPassword = (TextView) hasViews.internalFindViewById(R.id.tvForgotPassword);
        tvRegistration = (TextView) hasViews.internalFindViewById(R.id.tvRegistration);
        llMainFrame = (LinearLayout) hasViews.internalFindViewById(R.id.llMainFrame);
        if (tvForgotPassword != null) {
            tvForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthorizationActivity_.this.onClickForgetPassword();
                }
            });
        }
        if (tvRegistration != null) {
            tvRegistration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthorizationActivity_.this.onRegistrationTVClick();
                }
            });
        }
        if (llMainFrame != null) {
            llMainFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthorizationActivity_.this.onClickMainFrame();
                }
            });
        }
        if (btnLogin != null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthorizationActivity_.this.onClickBtnLogin();
                }
            });
        }
        // Null when the layout holds no fragment with this id in the support FragmentManager.
        fToolbar = (FToolbar) findSupportFragmentById(R.id.fToolbar);
        // Last step, so init() can rely on every bound field and on the toolbar.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Runs the parent's method on the main thread through UiThreadExecutor with no delay,
        // whichever thread calls it. The wrappers below use the same routing.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthorizationActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        } , 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthorizationActivity_.super.hideProgressDialog();
            }
        } , 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthorizationActivity_.super.replaceFrontView(view);
            }
        } , 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthorizationActivity_.super.authError();
            }
        } , 0L);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthorizationActivity_.super.showAlert(message);
            }
        } , 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthorizationActivity_.super.clearSession();
            }
        } , 0L);
    }

    /**
     * Builds the Intent for this screen. The fragment constructor keeps the fragment so that a
     * result goes back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AuthorizationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context. That activity is null when the
            // fragment is not attached.
            super(fragment.getActivity(), AuthorizationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Started through the fragment, so the fragment's onActivityResult gets the result for
            // requestCode.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A Context that is not an Activity cannot receive a result, so requestCode
                    // and lastOptions are dropped and the screen is simply started.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
