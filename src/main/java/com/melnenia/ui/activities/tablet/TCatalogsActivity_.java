/*
 * Binds the views and fragments of layout t_catalog_layout into the fields of TCatalogsActivity,
 * attaches the logout and loader click handlers, and then calls init(). onCreate registers this
 * activity with its own OnViewChangedNotifier, runs the parent onCreate and then sets the layout.
 * Each setContentView variant fires onViewChanged, which does the binding. Several UI-changing
 * methods are overridden to hand the parent's version to UiThreadExecutor, so they may be called
 * from any thread. IntentBuilder_ builds the intent that opens this activity from a Context or a
 * support Fragment.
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
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.fragments.register.TFBasket;
import com.melnenia.ui.fragments.register.TFError;
import com.melnenia.ui.fragments.register.TFLeftBar;
import com.melnenia.ui.fragments.register.TFMenu;
import com.melnenia.ui.fragments.register.TFToolbar;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.ViewProgress;
import com.melnenia.ui.view.common.MelneNiaProgressBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TCatalogsActivity_ extends TCatalogsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: setContentView tells it the views changed, and it calls back each
     * listener registered with it, which here is this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current static notifier so the registration in init_
        // goes to it; the previous notifier is returned so it can be put back after the parent
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so view fields and fragments are bound and
        // init() runs only after this line, that is, after the parent onCreate has finished.
        setContentView(R.layout.t_catalog_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup that the notifier's listeners use through the HasViews interface; it returns null
        // when the id is not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this activity to whichever notifier replaceNotifier made current, which during
        // onCreate is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the parent has installed the content,
        // so the lookups in onViewChanged see the new views.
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

    public static TCatalogsActivity_.IntentBuilder_ intent(Context context) {
        return new TCatalogsActivity_.IntentBuilder_(context);
    }

    public static TCatalogsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new TCatalogsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns the parent's view fields by id; a missing id gives null, and a view of another
        // type under that id makes the cast throw ClassCastException.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        flMainFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.flMainFrame));
        flLoader = ((FrameLayout) hasViews.internalFindViewById(R.id.flLoader));
        vProgress = ((ViewProgress) hasViews.internalFindViewById(R.id.vProgress));
        // vConteinerLoading is kept as a plain View, since this file only attaches a click handler
        // to it.
        vConteinerLoading = hasViews.internalFindViewById(R.id.vConteinerLoading);
        pbProgress = ((MelneNiaProgressBar) hasViews.internalFindViewById(R.id.pbProgress));
        {
            // The logout button is optional: with no btnLogout in the layout no listener is set,
            // and onLogoutClick is never reached from here.
            View view = hasViews.internalFindViewById(R.id.btnLogout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TCatalogsActivity_.this.onLogoutClick();
                    }

                }
                );
            }
        }
        {
            // Clicks on the loading container go to onContaienrLoaderClicked; this is skipped when
            // the layout has no such view.
            if (vConteinerLoading!= null) {
                vConteinerLoading.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TCatalogsActivity_.this.onContaienrLoaderClicked();
                    }

                }
                );
            }
        }
        // Fragments declared in the layout are taken from the support FragmentManager by id;
        // fToolbar and fToolBar come from two different ids and types.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fBasket = ((TFBasket) findSupportFragmentById(R.id.fBasket));
        fError = ((TFError) findSupportFragmentById(R.id.fError));
        fToolBar = ((TFToolbar) findSupportFragmentById(R.id.fToolBar));
        fMenu = ((TFMenu) findSupportFragmentById(R.id.fMenu));
        fLeftBar = ((TFLeftBar) findSupportFragmentById(R.id.fLeftBar));
        // init() is called last, so it can rely on every field above already being set, though any
        // of them may be null if its id was absent.
        init();
    }

    /**
     * Returns null when no fragment with this id is attached to the activity's support
     * FragmentManager.
     */
    private Fragment findSupportFragmentById(int variableResId) {
        return getSupportFragmentManager().findFragmentById(variableResId);
    }

    /**
     * This override and each one after it follow one pattern: the parameters are final so the
     * anonymous Runnable can capture them, and the parent method is handed to UiThreadExecutor
     * with zero delay to run on the main thread, so the caller does not wait for it to finish.
     */
    @Override
    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.showWaitingDialog(title, text, isCancelable);
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    public void hideProgressDialog() {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.hideProgressDialog();
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.replaceFrontView(baseView);
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    protected void authError() {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.authError();
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    protected void showAlert(final String message) {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.showAlert(message);
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    public void clearSession() {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.clearSession();
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    public void showErrorWithCallback(final String error, final TFError.FErrorIntf intf) {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.showErrorWithCallback(error, intf);
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    protected void returnToCatalog() {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.returnToCatalog();
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    protected void replaceFragment(final BaseFragment baseFragment, final boolean addToBackStack) {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.replaceFragment(baseFragment, addToBackStack);
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    @Override
    protected void retainFragment(final BaseFragment baseFragment, final boolean addToBackStack) {
        {
            Runnable _bgParam2;
            final String _id = "";
            _bgParam2 = new Runnable() {


                @Override
                public void run() {
                    TCatalogsActivity_.super.retainFragment(baseFragment, addToBackStack);
                }

            }
            ;
            UiThreadExecutor.runTask(_id, _bgParam2, 0L);
        }
    }

    /**
     * Intent builder for TCatalogsActivity_; when it is built from a fragment it keeps that
     * fragment, so results can be delivered back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TCatalogsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TCatalogsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for the intent.
            super(fragment.getActivity(), TCatalogsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: a fragment, when one was given, starts the activity so the result
            // reaches that fragment; otherwise an Activity context starts it with the request code
            // and lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so the activity is started
                    // plainly and requestCode is ignored.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
