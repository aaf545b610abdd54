/*
 * Extends TPasswordRecoveryActivity to bind the t_pass_recovery screen. onCreate registers this
 * activity as a view-change listener. Setting the layout then fires onViewChanged, which binds the
 * container and the phone-number field, wires the btnRecovery button to onRecoveryBtnClick, finds
 * the toolbar fragment and calls init(). The dialog, alert, session and view-swap overrides hand
 * their superclass calls to the main thread through UiThreadExecutor. IntentBuilder_ starts this
 * screen from a Context or a support Fragment.
 */
package com.melnenia.ui.activities.tablet;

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

public final class TPasswordRecoveryActivity_ extends TPasswordRecoveryActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ and super.onCreate register their listeners on this activity's notifier while it
        // is installed, and the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. notifyViewChanged then runs
        // onViewChanged, so the fields and init() are ready only after this line.
        setContentView(R.layout.t_pass_recovery);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. An absent id yields null, and a wrong view type fails with a
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, so views are bound again and the click
        // listener is attached again.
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
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        etPhoneNumber = (EditText) hasViews.internalFindViewById(R.id.etPhoneNumber);
        // The button is needed only to attach its listener, so it stays a local instead of a
        // field. If the layout lacks btnRecovery, no listener is set.
        View view_btnRecovery = hasViews.internalFindViewById(R.id.btnRecovery);
        if (view_btnRecovery != null) {
            view_btnRecovery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TPasswordRecoveryActivity_.this.onRecoveryBtnClick();
                }
            });
        }
        // The toolbar is a fragment and comes from the support FragmentManager. init() runs after
        // every field and listener is in place.
        fToolbar = (FToolbar) findSupportFragmentById(R.id.fToolbar);
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The superclass call is queued on the main thread through UiThreadExecutor, so it may run
        // after this method returns. The overrides below all follow this pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TPasswordRecoveryActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        } , 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TPasswordRecoveryActivity_.super.hideProgressDialog();
            }
        } , 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TPasswordRecoveryActivity_.super.replaceFrontView(view);
            }
        } , 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TPasswordRecoveryActivity_.super.authError();
            }
        } , 0L);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TPasswordRecoveryActivity_.super.showAlert(message);
            }
        } , 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TPasswordRecoveryActivity_.super.clearSession();
            }
        } , 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TPasswordRecoveryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the Context, and the fragment is kept so
            // that startForResult can launch from it.
            super(fragment.getActivity(), TPasswordRecoveryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An intent built from a fragment is started from the fragment, which receives the
            // result. An Activity context starts for result with lastOptions. Any other Context
            // uses startActivity, ignoring requestCode, so no result is delivered.
            if (fragmentSupport_ != null) {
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

}
