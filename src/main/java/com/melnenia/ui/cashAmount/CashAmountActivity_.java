/*
 * Adds view binding, main-thread dispatch and an intent builder to CashAmountActivity. In
 * onCreate, this instance's notifier is made current, super.onCreate runs, and cash_amount_layout
 * is inflated. The resulting notification reaches onViewChanged, which binds flViewContainer,
 * fToolbar and fCashAmount and then calls init(). UI-affecting overrides re-post their superclass
 * calls to the main thread through UiThreadExecutor. IntentBuilder_ decides whether a launch goes
 * through a support Fragment, an Activity or a plain Context.
 */
package com.melnenia.ui.cashAmount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public final class CashAmountActivity_
    extends CashAmountActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; listeners registered while it is current in onCreate are called each
     * time the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier routes the listener registered by init_ to this activity. The
        // old notifier is put back right after super.onCreate, leaving it unchanged for others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Layout inflation comes after super.onCreate on purpose: the notification it fires is
        // what binds the fields and calls init().
        setContentView(R.layout.cash_amount_layout);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The generic return is cast without a check. A mismatched type surfaces as
        // ClassCastException at the caller's assignment, and a missing id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every setContentView means another content change rebinds all three
        // fields and calls init() again.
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

    public static CashAmountActivity_.IntentBuilder_ intent(Context context) {
        return new CashAmountActivity_.IntentBuilder_(context);
    }

    public static CashAmountActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CashAmountActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // fCashAmount is cast to FBaseCashAmount, so the fragment under that id must be of that
        // type or a subtype. It is null if the layout has no such fragment.
        fCashAmount = ((FBaseCashAmount) findSupportFragmentById(R.id.fCashAmount));
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The dialog call is posted to the main thread with zero delay under the empty id, so
        // worker threads may call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashAmountActivity_ .super.showWaitingDialog(title, text, isCancelable);
            }
        }, 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashAmountActivity_ .super.hideProgressDialog();
            }
        }, 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView fragment) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashAmountActivity_ .super.replaceFrontView(fragment);
            }
        }, 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashAmountActivity_ .super.authError();
            }
        }, 0L);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashAmountActivity_ .super.showAlert(message);
            }
        }, 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CashAmountActivity_ .super.clearSession();
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CashAmountActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CashAmountActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The host activity of the fragment serves as the context. The fragment itself is
            // stored so results come back to it.
            super(fragment.getActivity(), CashAmountActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result goes to that fragment. With an Activity context,
            // ActivityCompat is used with lastOptions. Any other Context has no result channel, so
            // the activity is started plainly and requestCode is ignored.
            if (fragmentSupport_!= null) {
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
