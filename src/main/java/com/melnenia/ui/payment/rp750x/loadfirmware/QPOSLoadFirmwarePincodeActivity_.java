/*
 * Subclass of QPOSLoadFirmwarePincodeActivity that binds the access-code layout and runs selected
 * methods on the UI thread through AndroidAnnotations. onCreate installs its own
 * OnViewChangedNotifier, registers itself as listener, runs the parent onCreate and restores the
 * previous notifier before setting qpos_loadfirmware_pincode_layout. Setting the layout notifies
 * this listener, so onViewChanged fills the view and fragment fields, hooks the close icon and
 * calls init(). init() needs lpetAccessCode and tabletMarginView to be set already. IntentBuilder_
 * starts the screen from a Context or a support Fragment.
 */
package com.melnenia.ui.payment.rp750x.loadfirmware;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnenia.ui.R;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QPOSLoadFirmwarePincodeActivity_ extends QPOSLoadFirmwarePincodeActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // registerOnViewChangedListener in init_ adds to the current notifier, so this instance's
        // notifier is made current first and the caller's one is restored after super.onCreate.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Fires onViewChanged through the override below, so init() runs only after the parent
        // onCreate has finished.
        setContentView(R.layout.qpos_loadfirmware_pincode_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Relies on the generic return type of findViewById; the type the caller expects must
        // match the view in the layout.
        return findViewById(id);
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after inflation so that view lookups find the new layout; each overload does
        // the same.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // flViewContainer and fToolbar are not declared in QPOSLoadFirmwarePincodeActivity, so
        // they come from a class higher up; an id missing from the layout leaves its field null.
        this.flViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer);
        this.tvConnectionError = (TextView) hasViews.internalFindViewById(R.id.tvConnectionError);
        this.lpetAccessCode = (MelneNiaEditText) hasViews.internalFindViewById(R.id.lpetAccessCode);
        this.ivClose = (ImageView) hasViews.internalFindViewById(R.id.ivClose);
        // Kept as a plain View because init() only changes its visibility.
        this.tabletMarginView = hasViews.internalFindViewById(R.id.tabletMarginView);
        ImageView imageView = this.ivClose;
        // The close icon gets a listener only if it is in the layout; a click calls
        // onCloseBtnClicked, which returns to payment input.
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QPOSLoadFirmwarePincodeActivity_.this.onCloseBtnClicked();
                }
            });
        }
        this.fToolbar = (FToolbar) findSupportFragmentById(R.id.fToolbar);
        // findFragmentById returns null when no fragment has that id, so this field stays null if
        // the layout lacks the fragment.
        this.fBluetoothSelect = (FQPOSLoadFirmwareBluetoothSelect) findSupportFragmentById(R.id.fBluetoothSelect);
        // Must come last, because init() dereferences lpetAccessCode and tabletMarginView, which
        // are bound above.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Hands the parent call to UiThreadExecutor with an empty id and zero delay so that it can be
     * called from any thread; the other overrides in this class follow the same pattern.
     */
    @Override
    protected void showWaitingDialog(final String title, final String msg, final boolean cancelable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwarePincodeActivity_.super.showWaitingDialog(title, msg, cancelable);
            }
        }, 0L);
    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwarePincodeActivity_.super.hideProgressDialog();
            }
        }, 0L);
    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwarePincodeActivity_.super.replaceFrontView(baseView);
            }
        }, 0L);
    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwarePincodeActivity_.super.authError();
            }
        }, 0L);
    }

    @Override
    protected void showAlert(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwarePincodeActivity_.super.showAlert(message);
            }
        }, 0L);
    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwarePincodeActivity_.super.clearSession();
            }
        }, 0L);
    }

    /**
     * Builds the Intent for this activity; a Fragment-based builder keeps the fragment so that its
     * startActivityForResult receives the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QPOSLoadFirmwarePincodeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() is null for a detached fragment, which would leave the
            // builder without a context.
            super(fragment.getActivity(), QPOSLoadFirmwarePincodeActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Prefers the fragment, then an Activity context with requestCode and options, and falls
         * back to startActivity on any other Context, where no result can come back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Fragment fragment = this.fragmentSupport_;
            if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }
            return new PostActivityStarter(this.context);
        }
    }
}
