/*
 * Extends ListPaymentActivity to bind its layout, views and saved state through the
 * AndroidAnnotations view-change notifier, and to move several parent methods onto the main
 * thread. onCreate registers this activity with its own notifier, restores current_state, runs the
 * parent's onCreate and then sets the list_payments layout. Setting the layout fires
 * onViewChanged, which fills flViewContainer, fToolbar and fOperationList and then calls init().
 * The seven overridden UI methods wrap the parent call in a UiThreadExecutor task with zero delay.
 * The nested IntentBuilder_ starts this activity from a Context or from a support Fragment.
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
import com.melnenia.ui.activities.fragments.base.FBaseListOperations;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListPaymentActivity_ extends ListPaymentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own, so the listener
        // registered in init_ goes onto onViewChangedNotifier_. The previous notifier is put back
        // right after the parent's onCreate, so any outer notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so current_state is already restored when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate. The notifyViewChanged that follows
        // is what binds the view and fragment fields and calls init(), so those fields stay null
        // until this line.
        setContentView(R.layout.list_payments);
    }

    /**
     * Lets the notifier look up views through HasViews; it returns null when the id is not in the
     * current layout.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A later setContentView call, through any of the three overloads, fires onViewChanged
        // again, which rebinds the fields and runs init() once more.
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

    public static ListPaymentActivity_.IntentBuilder_ intent(Context context) {
        return new ListPaymentActivity_.IntentBuilder_(context);
    }

    public static ListPaymentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ListPaymentActivity_.IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // The two fragments are read from the support FragmentManager by their container ids. A
        // fragment missing from the layout leaves its field null rather than throwing, because
        // casting null succeeds.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fOperationList = ((FBaseListOperations) findSupportFragmentById(R.id.fOperationList));
        // Called last so that init() sees all three fields already assigned.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written under the same key that restoreSavedInstanceState_ reads back.
        savedInstanceState.putInt("current_state", current_state);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so current_state keeps its field default.
        if (savedInstanceState == null) {
            return ;
        }
        // getInt gives 0 if a non-null bundle lacks the key.
        current_state = savedInstanceState.getInt("current_state");
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // The parent call is posted through UiThreadExecutor with zero delay, so it runs on the
        // main thread whichever thread calls this override. The overrides below use the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListPaymentActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListPaymentActivity_.super.hideProgressDialog();
            }
        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListPaymentActivity_.super.replaceFrontView(view);
            }
        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListPaymentActivity_.super.authError();
            }
        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListPaymentActivity_.super.showAlert(msg);
            }
        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListPaymentActivity_.super.clearSession();
            }
        }
        , 0);
    }

    @Override
    protected void initOperationsList() {
        // The list setup is moved onto the main thread in the same way as the dialog and alert
        // methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListPaymentActivity_.super.initOperationsList();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ListPaymentActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ListPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and the fragment itself
            // is kept so startForResult can launch through it.
            super(fragment.getActivity(), ListPaymentActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller launches through the fragment, so the result reaches the
            // fragment's own onActivityResult. This branch does not pass lastOptions.
            if (fragmentSupport_!= null) {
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
