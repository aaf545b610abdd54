/*
 * Extends ListTemplatesActivity to bind the list_templates layout and the parent's fields through
 * the AndroidAnnotations view-change notifier, and to run six parent UI methods on the main
 * thread. onCreate registers this activity with its own notifier, lets the parent's onCreate run,
 * and only then sets the layout. Setting the layout triggers onViewChanged, which looks up
 * flViewContainer, lvTemplates and the toolbar fragment and then calls init(). IntentBuilder_
 * launches the activity from a Context or from a support Fragment.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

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

public final class ListTemplatesActivity_ extends ListTemplatesActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is made current so that init_ registers this listener on it.
        // The caller's notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The view fields are still null here, because the layout is not set until the next lines.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.list_templates);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Unlike a screen with saved state, nothing is read from the bundle, so no field survives
        // recreation through this path.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the content rebinds the fields and
        // calls init() again.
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

    public static ListTemplatesActivity_.IntentBuilder_ intent(Context context) {
        return new ListTemplatesActivity_.IntentBuilder_(context);
    }

    public static ListTemplatesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ListTemplatesActivity_.IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        // findViewById yields null for an id absent from the layout, and casting null succeeds, so
        // a missing list leaves lvTemplates null instead of failing here.
        lvTemplates = ((ListView) hasViews.internalFindViewById(R.id.lvTemplates));
        // Found by its container id in the support FragmentManager, not in the view hierarchy.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // Runs only after all three fields are assigned, so init() can use them.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posts the parent method to the main thread with zero delay, which lets background code
        // call it. The five overrides after it use the same wrapping.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListTemplatesActivity_.super.showWaitingDialog(title, text, isCancelable);
            }
        }
        , 0);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListTemplatesActivity_.super.hideProgressDialog();
            }
        }
        , 0);
    }

    @Override
    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListTemplatesActivity_.super.replaceFrontView(view);
            }
        }
        , 0);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListTemplatesActivity_.super.authError();
            }
        }
        , 0);
    }

    @Override
    protected void showAlert(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListTemplatesActivity_.super.showAlert(msg);
            }
        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListTemplatesActivity_.super.clearSession();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ListTemplatesActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ListTemplatesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder uses the fragment's activity as its context and keeps the fragment for
            // startForResult.
            super(fragment.getActivity(), ListTemplatesActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller launches through the fragment, so that fragment's onActivityResult
            // gets the result. lastOptions is not passed on this branch.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An Activity context launches for a result and passes any options set on the
                    // builder.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Without an Activity there is nothing to return a result to, so requestCode
                    // is ignored.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
