/*
 * Extends the printer-connection settings fragment to bind its views and click handlers once the
 * layout exists, and to queue several of its UI methods onto the main thread. In onCreate the
 * instance registers itself with its own OnViewChangedNotifier, which is installed as the current
 * static notifier for that call only. onViewCreated then fires that notifier, which calls
 * onViewChanged to look up the view fields by id, attach four click listeners and finally call
 * init(). onDestroyView drops the root view and the bound fields. FragmentBuilder_ creates
 * instances that carry the builder's arguments.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFSettingsPrinterConnect_
    extends TFSettingsPrinterConnect
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it holds the listeners registered while it is the current static
     * notifier, here only this fragment via init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView; null before it runs and after onDestroyView, which is
     * what internalFindViewById checks.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this instance's notifier so init_ registers into it, then restore the previous
        // one so later registrations by other components do not land here; super.onCreate also
        // runs while it is installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a root view every lookup yields null, so onViewChanged would leave fields null
        // and skip wiring listeners.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: a view of the wrong class fails with ClassCastException at the caller's
        // typed assignment, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_settings_printer_connect_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after super.onDestroyView releases the destroyed hierarchy while the
        // fragment instance itself may live on.
        super.onDestroyView();
        contentView_ = null;
        btnConnect = null;
        vBtnConnectShadow = null;
        llBluetoothPrintersList = null;
        geolocationDisableTextView = null;
        llPrinterDisconnected = null;
        llPrinterConnected = null;
        llPrinterStatus = null;
        llConnectType = null;
        vHighlight = null;
        rvDevicesList = null;
        tvPrinterStatus = null;
        tvConnectedPrinter = null;
        ivPrinterConnectionStatus = null;
        sPrinters = null;
        sConnections = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated so the root view is already stored and lookups succeed;
        // this triggers onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets its view by id, cast to the declared type; an id absent from the layout
        // leaves the field null.
        btnConnect = ((Button) hasViews.internalFindViewById(R.id.btnConnect));
        vBtnConnectShadow = hasViews.internalFindViewById(R.id.vBtnConnectShadow);
        llBluetoothPrintersList = ((LinearLayout) hasViews.internalFindViewById(R.id.llBluetoothPrintersList));
        geolocationDisableTextView = ((TextView) hasViews.internalFindViewById(R.id.geolocationDisableTextView));
        llPrinterDisconnected = ((LinearLayout) hasViews.internalFindViewById(R.id.llPrinterDisconnected));
        llPrinterConnected = ((LinearLayout) hasViews.internalFindViewById(R.id.llPrinterConnected));
        llPrinterStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.llPrinterStatus));
        llConnectType = ((LinearLayout) hasViews.internalFindViewById(R.id.llConnectType));
        vHighlight = hasViews.internalFindViewById(R.id.vHighlight);
        rvDevicesList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvDevicesList));
        tvPrinterStatus = ((TextView) hasViews.internalFindViewById(R.id.tvPrinterStatus));
        tvConnectedPrinter = ((TextView) hasViews.internalFindViewById(R.id.tvConnectedPrinter));
        ivPrinterConnectionStatus = ((ImageView) hasViews.internalFindViewById(R.id.ivPrinterConnectionStatus));
        sPrinters = ((Spinner) hasViews.internalFindViewById(R.id.sPrinters));
        sConnections = ((Spinner) hasViews.internalFindViewById(R.id.sConnections));
        {
            // These four buttons are not kept in fields; they are looked up only to attach click
            // handlers.
            View view = hasViews.internalFindViewById(R.id.btnConnectSelectedDevice);
            View cancelSelectedDeviceView = hasViews.internalFindViewById(R.id.btnCancelSelectedDevice);
            View printerStatusOkView = hasViews.internalFindViewById(R.id.btnPrinterStatusOk);
            View disconnectView = hasViews.internalFindViewById(R.id.btnDisconnect);
            // Null checks let the same code run against a layout lacking any of these buttons.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TFSettingsPrinterConnect_.this.onConnectSelectedDeviceBtnClick();
                    }
                }
                );
            }
            if (cancelSelectedDeviceView != null) {
                cancelSelectedDeviceView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TFSettingsPrinterConnect_.this.onCancelSelectDeviceBtnClick();
                    }
                }
                );
            }
            if (printerStatusOkView != null) {
                printerStatusOkView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TFSettingsPrinterConnect_.this.onPrinterStatusOkBtnClick();
                    }
                }
                );
            }
            if (disconnectView != null) {
                disconnectView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TFSettingsPrinterConnect_.this.onDisconnectPrinterBtnClick();
                    }
                }
                );
            }
        }
        // init() runs last, after all fields are bound and listeners attached, so it can use them.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posts the superclass call to the main-thread handler with zero delay instead of running
        // it inline, so callers on any thread are safe to invoke it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFSettingsPrinterConnect_.super.hideWaitingDialog();
            }
        }
        , 0L);
    }

    @Override
    public void hide() {
        // Same main-thread queuing as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFSettingsPrinterConnect_.super.hide();
            }
        }
        , 0L);
    }

    @Override
    public void show() {
        // Same main-thread queuing as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFSettingsPrinterConnect_.super.show();
            }
        }
        , 0L);
    }

    @Override
    public void startDiscovery() {
        // Discovery start is queued on the main thread like the other overridden UI methods.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFSettingsPrinterConnect_.super.startDiscovery();
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TFSettingsPrinterConnect>
    {


        @Override
        public TFSettingsPrinterConnect build() {
            // Builds the subclass rather than the base so the binding and main-thread overrides
            // apply, and passes the builder's accumulated arguments.
            TFSettingsPrinterConnect_ fragment_ = new TFSettingsPrinterConnect_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
