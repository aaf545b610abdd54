/*
 * Adds view binding and lifecycle wiring to the lifehub settings fragment, using the
 * AndroidAnnotations runtime. onCreate registers the fragment as a listener on its own notifier,
 * and onCreateView inflates the layout when the parent returns no view. onViewCreated then fires
 * the notifier, which calls onViewChanged to look up each widget, attach click and check
 * listeners, and finally call init(). onDestroyView drops every widget reference, so the fields
 * are only valid between onViewChanged and onDestroyView. show, hide and hideWaitingDialog are
 * each forwarded to the main thread.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.fragments.Base.ViewSelectLifeHub;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FLifehubSettings_
    extends FLifehubSettings
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier with only this fragment registered on it, so notifyViewChanged reaches
     * this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Entry point for creating the fragment; build() returns this subclass so the binding
     * overrides here take effect.
     */
    public static FLifehubSettings_.FragmentBuilder_ builder() {
        return new FLifehubSettings_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go through contentView_ alone, so any call before onCreateView or after
        // onDestroyView returns null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    protected void hideWaitingDialog() {
        // Hands the parent's call to the main thread through UiThreadExecutor with no delay, so
        // callers on other threads can use it; show and hide below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FLifehubSettings_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FLifehubSettings_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FLifehubSettings_.super.show();
            }

        }
        , 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that init_ registers on it, then restores the
        // previous notifier after super.onCreate so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins; the layout is only inflated when the parent returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_lifehub_settings_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the widget fields lets the destroyed view hierarchy be released; code running
        // after this point sees null fields and must check them.
        contentView_ = null;
        rbtnScannerYes = null;
        rbtnScannerNo = null;
        vHighlight = null;
        llLifehubDisconnected = null;
        btnConnect = null;
        llLifehubConnected = null;
        tvLifehubConnected = null;
        tvLifehubDevicesConnected = null;
        llSelectLifehub = null;
        llLifehubConnectionStatus = null;
        tvLifehubConnectionStatus = null;
        ivLifehubConnectionStatus = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after super.onViewCreated returns, so the parent's onViewCreated
        // cannot rely on the widget fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        // Widgets missing from the layout come back null and are stored as such; only the listener
        // blocks below guard against that.
        rbtnScannerYes = ((RadioButton) hasViews.internalFindViewById(R.id.rbtnScannerYes));
        rbtnScannerNo = ((RadioButton) hasViews.internalFindViewById(R.id.rbtnScannerNo));
        vHighlight = hasViews.internalFindViewById(R.id.vHighlight);
        llLifehubDisconnected = ((LinearLayout) hasViews.internalFindViewById(R.id.llLifehubDisconnected));
        btnConnect = ((Button) hasViews.internalFindViewById(R.id.btnConnect));
        llLifehubConnected = ((LinearLayout) hasViews.internalFindViewById(R.id.llLifehubConnected));
        tvLifehubConnected = ((TextView) hasViews.internalFindViewById(R.id.tvLifehubConnected));
        tvLifehubDevicesConnected = ((TextView) hasViews.internalFindViewById(R.id.tvLifehubDevicesConnected));
        llSelectLifehub = ((ViewSelectLifeHub) hasViews.internalFindViewById(R.id.llSelectLifehub));
        llLifehubConnectionStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.llLifehubConnectionStatus));
        tvLifehubConnectionStatus = ((TextView) hasViews.internalFindViewById(R.id.tvLifehubConnectionStatus));
        ivLifehubConnectionStatus = ((ImageView) hasViews.internalFindViewById(R.id.ivLifehubConnectionStatus));
        {
            // The status OK, change-devices and disconnect buttons are looked up only to attach
            // click handlers, and each one that exists calls a printer-named handler in the parent
            // class.
            View view = hasViews.internalFindViewById(R.id.btnLifehubConnectionStatusOk);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        FLifehubSettings_.this.onPrinterStatusOkBtnClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnChangeDevices);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        FLifehubSettings_.this.onSelectPrinterBtnClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnDisconnect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        FLifehubSettings_.this.onDisconnectPrinterBtnClick();
                    }

                }
                );
            }
        }
        // Only the yes button reports check changes; the handler receives the button and its new
        // checked state.
        if (rbtnScannerYes!= null) {
            rbtnScannerYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    FLifehubSettings_.this.rbtnScannerYesCheckedChange(compoundButton, b);
                }

            }
            );
        }
        // Called last so that init() runs with all widgets bound and all listeners attached.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FLifehubSettings_.FragmentBuilder_, FLifehubSettings>
    {


        @Override
        public FLifehubSettings build() {
            // Builds the subclass rather than the parent so the binding overrides run, and passes
            // on the arguments collected by the builder.
            FLifehubSettings_ fragment_ = new FLifehubSettings_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
