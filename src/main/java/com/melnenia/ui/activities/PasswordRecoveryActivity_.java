/*
 * Extends PasswordRecoveryActivity to bind the pass_recovery layout, wire its recovery button and
 * run six parent UI methods on the main thread. onCreate puts this activity's notifier in place
 * while it registers, runs the parent's onCreate, then sets the layout. The layout change triggers
 * onViewChanged, which assigns flViewContainer, etPhoneNumber and fToolbar, hooks btnRecovery to
 * onRecoveryBtnClick and then calls init(). IntentBuilder_ launches this screen from a Context or
 * a support Fragment.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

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

public final class PasswordRecoveryActivity_ extends PasswordRecoveryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ makes the registration inside init_ target this
        // activity's notifier. The old notifier goes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // No saved-instance state is restored here; init_ only registers the listener.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The fields read by init() are assigned only when this layout call notifies, so they are
        // null during the parent's onCreate.
        setContentView(R.layout.pass_recovery);
    }

    /**
     * Used by onViewChanged to resolve ids; it returns null when the layout has no such view.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any of the three setContentView overloads re-runs onViewChanged, so new content gets
        // freshly bound fields, a new click listener and another init() call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PasswordRecoveryActivity_.IntentBuilder_ intent(Context context) {
        return new PasswordRecoveryActivity_.IntentBuilder_(context);
    }

    public static PasswordRecoveryActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PasswordRecoveryActivity_.IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        // If the layout lacks this id, etPhoneNumber is set to null, since casting null does not
        // throw.
        etPhoneNumber = ((EditText) hasViews.internalFindViewById(R.id.etPhoneNumber));
        View viewById_btnRecovery = hasViews.internalFindViewById(R.id.btnRecovery);
        // The listener is attached only if btnRecovery exists, so a layout without it does not
        // crash.
        if (viewById_btnRecovery!= null) {
            viewById_btnRecovery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs onRecoveryBtnClick on this activity instance when the button is tapped.
                    PasswordRecoveryActivity_.this.onRecoveryBtnClick();
                }
            });
        }
        // The toolbar fragment comes from the support FragmentManager by container id and is null
        // if absent.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // Comes after every binding so that init() can rely on the fields and the button listener.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The parent call is posted to the main thread through UiThreadExecutor with no delay, so
        // a background caller can use it. The remaining five overrides use the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PasswordRecoveryActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PasswordRecoveryActivity_.super.hideProgressDialog();
            }
        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PasswordRecoveryActivity_.super.replaceFrontView(view);
            }
        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PasswordRecoveryActivity_.super.authError();
            }
        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PasswordRecoveryActivity_.super.showAlert(msg);
            }
        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PasswordRecoveryActivity_.super.clearSession();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PasswordRecoveryActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PasswordRecoveryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the launch context, and the fragment is kept so
            // results can be routed to it.
            super(fragment.getActivity(), PasswordRecoveryActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // Launching through the fragment sends the result to that fragment's onActivityResult.
            // lastOptions is not passed on this branch.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // For an Activity context the launch passes both the requestCode and any
                    // options set on the builder.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain context cannot return a result, so requestCode is silently not used.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
