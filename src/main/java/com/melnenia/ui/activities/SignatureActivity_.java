/*
 * Runs a signature screen: it inflates the signature layout, binds the container view, toolbar
 * fragment and signature fragment, wires the continue button, and then calls init(). Because this
 * activity registers with its own notifier during onCreate, each setContentView call runs
 * onViewChanged. Methods for dialogs, alerts, view swaps, auth errors and session clearing post
 * their parent's bodies to the main thread. The nested builder launches the activity from a
 * Context or a support Fragment and routes any result back to the right component.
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
import com.melnenia.ui.activities.fragments.base.FBaseSignature;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignatureActivity_ extends SignatureActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; setContentView fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_ registers the activity on it; the previous notifier
        // is held for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the former current notifier so it does not stay pointed at this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout only after super.onCreate; this is what binds the fields, wires the
        // button and runs init().
        setContentView(R.layout.signature);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners fire only after the view exists; each extra call repeats all binding, attaches
        // a new click listener and calls init() again.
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

    public static SignatureActivity_.IntentBuilder_ intent(Context context) {
        return new SignatureActivity_.IntentBuilder_(context);
    }

    public static SignatureActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SignatureActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Filled before init() runs; a missing id leaves null, and a wrong type throws on the
        // cast.
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        View view = hasViews.internalFindViewById(R.id.btnContinue);
        // The listener is attached only when the layout has btnContinue; without it,
        // onContinueClick is never triggered from here.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onContinueClick();
                }

            }
            );
        }
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        // Both fragments are looked up in the support FragmentManager and stay null if the layout
        // lacks them.
        fSignature = ((FBaseSignature) findSupportFragmentById(R.id.fSignature));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        // Returns null when no fragment is registered under that id.
        return (getSupportFragmentManager().findFragmentById(id));
    }

    protected void showWaitingDialog(final String title, final String text, final boolean isCancelable) {
        // Posted to the main thread with zero delay, so any thread may call it, and the dialog
        // shows after this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The qualified super call reaches the parent's body; an unqualified call would
                // reenter this override and keep reposting.
                SignatureActivity_. super .showWaitingDialog(title, text, isCancelable);
            }

        }
        , 0);
    }

    public void hideProgressDialog() {
        // Also posted to the main thread, so it may run after later code on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SignatureActivity_. super .hideProgressDialog();
            }

        }
        , 0);
    }

    protected void replaceFrontView(final BaseView view) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SignatureActivity_. super .replaceFrontView(view);
            }

        }
        , 0);
    }

    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SignatureActivity_. super .authError();
            }

        }
        , 0);
    }

    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SignatureActivity_. super .showAlert(message);
            }

        }
        , 0);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The parent clears the session later on the main thread, after this method has
                // returned.
                SignatureActivity_. super .clearSession();
            }

        }
        , 0);
    }

    /**
     * fragmentSupport_ is non-null only through the Fragment constructor and decides where a
     * result is delivered.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SignatureActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SignatureActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from getActivity(), which is null if the fragment is not attached.
            super(fragment.getActivity(), SignatureActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When the launch is made from a fragment, that fragment's onActivityResult receives
            // the result under requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // An Activity gets the result together with any launch options; any other context
                // falls back to startActivity, and requestCode is lost.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned for chaining after launch, on the same context.
            return new PostActivityStarter(context);
        }

    }

}
