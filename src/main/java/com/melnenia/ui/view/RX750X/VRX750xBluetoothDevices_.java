/*
 * Inflates the Bluetooth device layout, binds the list, the settings button, the info text and the
 * cancel button, and then calls init. Registering in the constructor ties onViewChanged to this
 * instance's notifier, and only the first onFinishInflate triggers it. updateHelp is overridden to
 * run on the UI thread, and this covers the calls from setNeedPairing and from init.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VRX750xBluetoothDevices_
            extends VRX750xBluetoothDevices
            implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when build has already called onFinishInflate and the framework
     * calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VRX750xBluetoothDevices_(Context context) {
        super(context);
        init_();
    }

    public VRX750xBluetoothDevices_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate call, so build makes that call to
     * inflate and bind straight away.
     */
    public static VRX750xBluetoothDevices build(Context context) {
        VRX750xBluetoothDevices_ instance = new VRX750xBluetoothDevices_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.v_rx750x_buetoorhdevices_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static VRX750xBluetoothDevices build(Context context, AttributeSet attrs) {
        VRX750xBluetoothDevices_ instance = new VRX750xBluetoothDevices_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields must be set before init below, which reads them directly and through
        // updateHelp.
        rvBluetoorhDevices = ((RecyclerView) hasViews.internalFindViewById(R.id.rvBluetoorhDevices));
        btnBluetoothSettigns = ((Button) hasViews.internalFindViewById(R.id.btnBluetoothSettigns));
        tvInfo = ((TextView) hasViews.internalFindViewById(R.id.tvInfo));
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VRX750xBluetoothDevices_.this.onCancelBtnClicked();
                }

            }

            );
        }
        // The settings button is kept as a field, unlike cancel, so that updateHelp can show or
        // hide it.
        if (btnBluetoothSettigns != null) {
            btnBluetoothSettigns.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VRX750xBluetoothDevices_.this.onBluetoorhSettingsBtnClicked();
                }

            }

            );
        }
        init();
    }

    @Override
    public void updateHelp() {
        // Runs the base updateHelp on the UI thread, so a caller on any thread can ask for the
        // help to be refreshed.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                VRX750xBluetoothDevices_.super.updateHelp();
            }

        }

        , 0);
    }

}
