/*
 * Extends LogActivity to bind the log_layout views, attach its two button handlers and run six
 * parent UI methods on the main thread. onCreate makes this activity's notifier current while
 * registering, runs the parent's onCreate, then sets the layout. Setting the layout triggers
 * onViewChanged, which looks up the container, the log text and scroll views, wires btnClear to
 * btnClearClick and btnUpdate to btnUpdateClick, finds the toolbar fragment and finally calls
 * init(). IntentBuilder_ starts this activity from a Context or a support Fragment.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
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

public final class LogActivity_ extends LogActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ current means the registration in init_ attaches this
        // activity to its own notifier. The earlier notifier is restored after the parent's
        // onCreate so it is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the parent's onCreate, is what triggers onViewChanged.
        // Until then tvLog, svLog and the other fields are null.
        setContentView(R.layout.log_layout);
    }

    /**
     * This HasViews hook is what onViewChanged uses for lookups; it returns null for ids the
     * layout lacks.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because each overload notifies, replacing the content rebinds the fields, attaches new
        // click listeners and calls init() again.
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

    public static LogActivity_.IntentBuilder_ intent(Context context) {
        return new LogActivity_.IntentBuilder_(context);
    }

    public static LogActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LogActivity_.IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        tvLog = ((TextView) hasViews.internalFindViewById(R.id.tvLog));
        svLog = ((ScrollView) hasViews.internalFindViewById(R.id.svLog));
        // Plain View is enough for the buttons since only a click listener is set on them.
        View viewById_btnClear = hasViews.internalFindViewById(R.id.btnClear);
        View viewById_btnUpdate = hasViews.internalFindViewById(R.id.btnUpdate);
        // A layout without btnClear skips the listener instead of throwing a NullPointerException.
        if (viewById_btnClear!= null) {
            viewById_btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls through LogActivity_.this, so the handler runs on this activity
                    // instance.
                    LogActivity_.this.btnClearClick();
                }
            });
        }
        // A layout without btnUpdate skips its listener in the same way.
        if (viewById_btnUpdate!= null) {
            viewById_btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogActivity_.this.btnUpdateClick();
                }
            });
        }
        // The toolbar is looked up in the support FragmentManager by its container id; if it is
        // absent, the field is null.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // Called last, after the views, listeners and toolbar are all set.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posts the parent method via UiThreadExecutor with zero delay so it runs on the main
        // thread. The other five overrides below are wrapped the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LogActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LogActivity_.super.hideProgressDialog();
            }
        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LogActivity_.super.replaceFrontView(view);
            }
        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LogActivity_.super.authError();
            }
        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LogActivity_.super.showAlert(msg);
            }
        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LogActivity_.super.clearSession();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LogActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LogActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the launch context. The fragment is stored so
            // startForResult can send the result back to it.
            super(fragment.getActivity(), LogActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // A result for a fragment caller goes to that fragment's onActivityResult. This
                // branch ignores lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An Activity context gets a result through ActivityCompat, along with any
                    // launch options set on the builder.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot take a result, so the activity is started
                    // without requestCode.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
