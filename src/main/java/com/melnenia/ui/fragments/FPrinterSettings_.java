/*
 * Extends FPrinterSettings with view binding. It inflates the printer settings layout when the
 * base class returns no view, looks up the status panels, labels and spinners, and sends five
 * button clicks to the base class handlers. During onCreate it makes its own OnViewChangedNotifier
 * current, so registering itself lands there. onViewCreated then fires that notifier, whose
 * onViewChanged binds the fields and ends by calling init(). onDestroyView clears every bound
 * field, and hide, show and hideWaitingDialog are moved onto the UI thread.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPrinterSettings_
extends FPrinterSettings
implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; internalFindViewById searches only inside it and finds nothing
     * while it is null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier as the static current one and returns
        // the old one, which is put back afterwards so other fragments do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while onViewChangedNotifier_ is current; otherwise this fragment registers
        // elsewhere and onViewChanged never fires.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FPrinterSettings_.FragmentBuilder_ builder() {
        return new FPrinterSettings_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to build the view, and the layout is inflated only
        // if it returns null. attachToRoot is false because the fragment manager adds the view to
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_printer_settings_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so these references are dropped; every field stays
        // null until onViewChanged binds the next view.
        contentView_ = null;
        llBluetoothPrintersList = null;
        llPrinterDisconnected = null;
        llPrinterConnected = null;
        llPrinterStatus = null;
        vHighlight = null;
        llConnectType = null;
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
        // Calls onViewChanged on each listener registered in onCreate, here this fragment, with
        // this as the HasViews to search.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: a wrong target type fails with ClassCastException only where the result
        // is assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llBluetoothPrintersList = ((LinearLayout) hasViews.internalFindViewById(R.id.llBluetoothPrintersList));
        llPrinterDisconnected = ((LinearLayout) hasViews.internalFindViewById(R.id.llPrinterDisconnected));
        llPrinterConnected = ((LinearLayout) hasViews.internalFindViewById(R.id.llPrinterConnected));
        llPrinterStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.llPrinterStatus));
        vHighlight = hasViews.internalFindViewById(R.id.vHighlight);
        llConnectType = ((LinearLayout) hasViews.internalFindViewById(R.id.llConnectType));
        tvPrinterStatus = ((TextView) hasViews.internalFindViewById(R.id.tvPrinterStatus));
        tvConnectedPrinter = ((TextView) hasViews.internalFindViewById(R.id.tvConnectedPrinter));
        ivPrinterConnectionStatus = ((ImageView) hasViews.internalFindViewById(R.id.ivPrinterConnectionStatus));
        sPrinters = ((Spinner) hasViews.internalFindViewById(R.id.sPrinters));
        sConnections = ((Spinner) hasViews.internalFindViewById(R.id.sConnections));
        View view_btnConnectPrinter = hasViews.internalFindViewById(R.id.btnConnectPrinter);
        View view_btnConnectSelectedDevice = hasViews.internalFindViewById(R.id.btnConnectSelectedDevice);
        View view_btnCancelSelectedDevice = hasViews.internalFindViewById(R.id.btnCancelSelectedDevice);
        View view_ivPrinterStatusOk = hasViews.internalFindViewById(R.id.btnPrinterStatusOk);
        View view_ivDisconnect = hasViews.internalFindViewById(R.id.btnDisconnect);

        // A button id missing from the layout is skipped instead of failing. Each button that is
        // present forwards to its FPrinterSettings handler.
        if (view_btnConnectPrinter!= null) {
            view_btnConnectPrinter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConnectBtnClick();
                }
            });
        }

        if (view_btnConnectSelectedDevice!= null) {
            view_btnConnectSelectedDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConnectSelectedDeviceBtnClick();
                }
            });
        }

        if (view_btnCancelSelectedDevice!= null) {
            view_btnCancelSelectedDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelSelectDeviceBtnClick();
                }
            });
        }

        if (view_ivPrinterStatusOk!= null) {
            view_ivPrinterStatusOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPrinterStatusOkBtnClick();
                }
            });
        }

        if (view_ivDisconnect!= null) {
            view_ivDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDisconnectPrinterBtnClick();
                }
            });
        }

        // Runs last, so init() sees every field and listener in place.
        init();
    }

    @Override
    protected  void hideWaitingDialog() {
        // Posts the superclass call to the UI thread through UiThreadExecutor with no delay, so
        // any thread may call this. The call is queued, not run before this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPrinterSettings_.super.hideWaitingDialog();
            }
        }, 0);
    }

    @Override
    public  void hide() {
        // Same UI thread hand-off as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPrinterSettings_.super.hide();
            }
        }, 0);
    }

    @Override
    public  void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPrinterSettings_.super.show();
            }
        }, 0);
    }

    /**
     * The inherited args bundle collects the fragment arguments. build() is typed as
     * FPrinterSettings but returns an FPrinterSettings_, so the binding above applies.
     */
    public static class FragmentBuilder_
    extends FragmentBuilder<FPrinterSettings_.FragmentBuilder_, FPrinterSettings>
    {


        @Override
        public FPrinterSettings build() {
            FPrinterSettings_ fragment_ = new FPrinterSettings_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
