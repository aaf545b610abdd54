/*
 * Subclass of QPOSLoadFirmwareActivity that uses AndroidAnnotations to bind its layout, views,
 * fragments and click handlers, and to move a set of display methods onto the UI thread. onCreate
 * makes this instance's OnViewChangedNotifier current and registers the activity with it. It then
 * runs the parent onCreate, restores the previous notifier, and only after that sets
 * qpos_loadfirmware_layout. Every setContentView override notifies listeners, so onViewChanged
 * looks up views and fragments, attaches click listeners and finally calls init(). The nested
 * IntentBuilder_ starts the activity from a Context or a support Fragment.
 */
package com.melnenia.ui.payment.rp750x.loadfirmware;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class QPOSLoadFirmwareActivity_ extends com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity implements HasViews, OnViewChangedListener {

    /**
     * Collects the listener registered in init_; each setContentView variant notifies it so that
     * view lookups run against the layout just attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is installed first and the caller's one is put back once registration and the
        // parent onCreate are done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here goes through the override below and fires onViewChanged, which
        // binds the fields and then calls init() after the activity is registered.
        setContentView(R.layout.qpos_loadfirmware_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view in the layout, or a
        // ClassCastException surfaces where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is inflated lets onViewChanged find its views; the two other
        // overloads do the same.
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

    public static com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_.IntentBuilder_ intent(Context context) {
        return new com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_.IntentBuilder_(context);
    }

    public static com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds each field to its view by id; findViewById returns null for an id absent from the
     * layout, so listeners are attached only to views that exist.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
        tvConnectionError = ((TextView) hasViews.internalFindViewById(R.id.tvConnectionError));
        btnStart = ((Button) hasViews.internalFindViewById(R.id.btnStart));
        btnRepeat = ((Button) hasViews.internalFindViewById(R.id.btnRepeat));
        btnSuccessClose = ((Button) hasViews.internalFindViewById(R.id.btnSuccessClose));
        ivClose = ((ImageView) hasViews.internalFindViewById(R.id.ivClose));
        tvSuccess = ((TextView) hasViews.internalFindViewById(R.id.tvSuccess));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tvStatus));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tvError));
        tvHelp = ((TextView) hasViews.internalFindViewById(R.id.tvHelp));
        tvStatusHelp = ((TextView) hasViews.internalFindViewById(R.id.tvStatusHelp));
        containerProcessFirmware = ((RelativeLayout) hasViews.internalFindViewById(R.id.containerProcessFirmware));
        containerHelp = ((LinearLayout) hasViews.internalFindViewById(R.id.containerHelp));
        containerError = ((RelativeLayout) hasViews.internalFindViewById(R.id.containerError));
        containerSuccess = ((RelativeLayout) hasViews.internalFindViewById(R.id.containerSuccess));
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QPOSLoadFirmwareActivity_.this.onCloseBtnClicked();
                }
            });
        }
        if (btnStart != null) {
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QPOSLoadFirmwareActivity_.this.onStartBtnClicked();
                }
            });
        }
        if (btnRepeat != null) {
            btnRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QPOSLoadFirmwareActivity_.this.onRepeatBtnClicked();
                }
            });
        }
        if (btnSuccessClose != null) {
            btnSuccessClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QPOSLoadFirmwareActivity_.this.onSuccessCloseBtnClicked();
                }
            });
        }
        // Fragments come from the support FragmentManager and are looked up after the views, so
        // both kinds of field are set when init() runs at the end.
        fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
        fBluetoothSelect = ((FQPOSLoadFirmwareBluetoothSelect) findSupportFragmentById(R.id.fBluetoothSelect));
        // init() is inherited and runs each time any setContentView variant fires this method, not
        // only once.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Wraps the parent call in a Runnable handed to UiThreadExecutor with an empty id and zero
     * delay, so the method can be called from a background thread; every override below follows
     * the same pattern.
     */
    @Override
    protected void showWaitingDialog(final String caption, final String description, final boolean isCancelable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.showWaitingDialog(caption, description, isCancelable);
            }
        }, 0);

    }

    @Override
    public void hideProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.hideProgressDialog();
            }
        }, 0);

    }

    @Override
    protected void replaceFrontView(final BaseView baseView) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.replaceFrontView(baseView);
            }
        }, 0);

    }

    @Override
    protected void authError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.authError();
            }
        }, 0);

    }

    @Override
    protected void showAlert(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.showAlert(text);
            }
        }, 0);

    }

    @Override
    public void clearSession() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.clearSession();
            }
        }, 0);

    }

    @Override
    public void updateBluetoothList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.updateBluetoothList();
            }
        }, 0);

    }

    /**
     * The arguments are final so the Runnable can capture them; the parent's showStatus runs on
     * the UI thread and may do so after this method has returned.
     */
    @Override
    public void showStatus(final String text, final FirmwareStage firmwareStage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.showStatus(text, firmwareStage);
            }
        }, 0);

    }

    @Override
    public void showAuthError(final String authMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QPOSLoadFirmwareActivity_.super.showAuthError(authMessage);
            }
        }, 0);

    }

    /**
     * Builds the Intent for this activity; the Fragment constructor keeps the fragment so that the
     * result is delivered to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must already be
            // attached to an activity when the builder is made.
            super(fragment.getActivity(), com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in order: the stored fragment first, then an Activity context with
         * requestCode and lastOptions, and last a plain startActivity that drops requestCode,
         * because a non-Activity context cannot receive a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the same context for calls made after the activity has started.
            return new PostActivityStarter(context);
        }
    }
}
