/*
 * Subclass that binds the fragment's views and keeps its UI calls on the main thread, using the
 * androidannotations support classes. onCreate temporarily swaps in this fragment's own
 * OnViewChangedNotifier, so that init_ registers the fragment with that notifier. onViewCreated
 * then fires onViewChanged, which looks up the three views inside contentView_ and calls init.
 * hide, show, hideWaitingDialog and updateDevicesList queue the superclass call on the main thread
 * with no delay, so callers such as Bluetooth search callbacks may call them from any thread.
 * builder creates instances and attaches the builder's arguments.
 */
package com.melnenia.ui.payment.rp750x.loadfirmware;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenia.ui.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FQPOSLoadFirmwareBluetoothSelect_ extends FQPOSLoadFirmwareBluetoothSelect
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before, and it is put back after
        // super.onCreate so other components register with their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs while this fragment's notifier is the active one, so the registration goes to
        // onViewChangedNotifier_.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view supplied by the superclass takes priority. The layout is inflated only when super
        // returns null, with attachToRoot false because the fragment system attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_qpos_loadfirmware_bluetooth_select, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields lets updateDevicesList detect a destroyed view through its null
        // check on tvTerminalsEmpty.
        contentView_ = null;
        tvTerminalsEmpty = null;
        llTerminals = null;
        lvTerminals = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delivers onViewChanged to the registered listener, which is this fragment, once the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FQPOSLoadFirmwareBluetoothSelect_.FragmentBuilder_ builder() {
        return new FQPOSLoadFirmwareBluetoothSelect_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTerminalsEmpty = hasViews.internalFindViewById(R.id.tvTerminalsEmpty);
        llTerminals = hasViews.internalFindViewById(R.id.llTerminals);
        lvTerminals = hasViews.internalFindViewById(R.id.lvTerminals);
        // init runs on each view creation, so a recreated view gets a fresh listener and an empty
        // adapter.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // The superclass call is queued on the main thread with delay 0L and no task id.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FQPOSLoadFirmwareBluetoothSelect_.super.hideWaitingDialog();
            }
        }
                , 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FQPOSLoadFirmwareBluetoothSelect_.super.hide();
            }
        }
                , 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FQPOSLoadFirmwareBluetoothSelect_.super.show();
            }
        }
                , 0L);
    }

    @Override
    public void updateDevicesList(final List<String> data) {
        // The same data reference is handed to the superclass method when the queued task runs on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FQPOSLoadFirmwareBluetoothSelect_.super.updateDevicesList(data);
            }
        }
                , 0L);
    }

    @SuppressWarnings("deprecation")
    public static class FragmentBuilder_ extends FragmentBuilder<FQPOSLoadFirmwareBluetoothSelect_.FragmentBuilder_, FQPOSLoadFirmwareBluetoothSelect> {
        @Override
        public FQPOSLoadFirmwareBluetoothSelect build() {
            // args are the arguments collected by the FragmentBuilder base class.
            FQPOSLoadFirmwareBluetoothSelect_ fragment_ = new FQPOSLoadFirmwareBluetoothSelect_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
