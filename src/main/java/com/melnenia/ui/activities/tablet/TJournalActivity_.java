/*
 * Extends TJournalActivity to bind the t_journal screen, keep current_state across recreation and
 * move UI work onto the main thread. init_ registers this activity for view changes and restores
 * current_state from a saved Bundle before super.onCreate runs. Setting the layout then fires
 * onViewChanged, which binds the container view and the toolbar, operation list, payment info and
 * refund reason fragments before calling init(). onSaveInstanceState writes current_state back
 * under the same key. IntentBuilder_ starts the screen from a Context or a support Fragment.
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
import com.melnenia.ui.activities.fragments.base.FBaseListOperations;
import com.melnenia.ui.activities.tablet.fragments.TFRefundReason;
import com.melnenia.ui.fragments.FPaymentInfo;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TJournalActivity_ extends TJournalActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered by init_ and during super.onCreate attach to this activity's
        // notifier, and the earlier notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier swap, so notifyViewChanged runs onViewChanged and the fragment
        // fields are bound only once this call returns.
        setContentView(R.layout.t_journal);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. An absent id gives null, and a wrong view type fails with a
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // current_state is restored here, so it is already set before super.onCreate and before
        // init() runs.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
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
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // All three of these fragments, like the toolbar, are looked up by container id in the
        // support FragmentManager. Any one that is missing leaves its field null.
        fOperationList = ((FBaseListOperations) findSupportFragmentById(R.id.fOperationList));
        fPaymentInfo = ((FPaymentInfo) findSupportFragmentById(R.id.fPaymentInfo));
        fRefundParam = ((TFRefundReason) findSupportFragmentById(R.id.fRefundParam));
        init();
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_, or current_state falls
        // back to its default after recreation.
        outState.putInt("current_state", current_state);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start has no Bundle, so current_state keeps its field default. On restore, a
        // missing key reads as 0 through getInt.
        if (savedInstanceState == null) {
            return;
        }
        current_state = savedInstanceState.getInt("current_state");
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The superclass call is queued on the main thread through UiThreadExecutor and may
        // complete after this method returns. The overrides down to clearSession work the same
        // way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TJournalActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        } , 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TJournalActivity_.super.hideProgressDialog();
            }
        } , 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TJournalActivity_.super.replaceFrontView(view);
            }
        } , 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TJournalActivity_.super.authError();
            }
        } , 0L);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TJournalActivity_.super.showAlert(message);
            }
        } , 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TJournalActivity_.super.clearSession();
            }
        } , 0L);
    }

    @Override
    protected void initOperationsList() {
        // The outer task runs on the main thread and only then queues the inner one. The
        // superclass list setup therefore runs after both tasks have passed through the
        // main-thread queue, not during this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        TJournalActivity_.super.initOperationsList();
                    }
                } , 0L);
            }
        } , 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TJournalActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TJournalActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-built intent starts from that fragment so the result reaches it. An
            // Activity context starts for result with lastOptions. Any other Context uses
            // startActivity, where requestCode is dropped and no result comes back.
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
