/*
 * Subclass of the terminal-selection fragment that binds its views and the settings button, then
 * runs init. Creating the fragment registers it with its own view-change notifier. onViewCreated
 * fires that notifier, and onViewChanged looks up the five widgets, attaches the settings click,
 * and calls init so the list gets its adapter. hideWaitingDialog, hide, show, setNeedParing and
 * updateDevicesList are re-posted to the main thread, so callers on any thread can use them.
 * onDestroyView nulls every bound field, which the superclass guards on.
 */
package com.melnenia.ui.payment.rp750x;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FRP750xBluetoothSelect_
    extends FRP750xBluetoothSelect
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment. Firing it in onViewCreated binds the widgets for each new
     * view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this fragment's notifier the static current one, so init_ registers on
        // it. Restoring the previous notifier afterwards leaves other components untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, so bindings made then leave the fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins if it returns one. Otherwise the selection layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_rp750x_bluetooth_select, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling tvTerminalsEmpty makes setNeedParing and updateDevicesList return early if they
        // run after the view is gone.
        tvTerminalsEmpty = null;
        tvInfo = null;
        llPaired = null;
        lwPaired = null;
        btnSettings = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FRP750xBluetoothSelect_.FragmentBuilder_ builder() {
        return new FRP750xBluetoothSelect_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTerminalsEmpty = ((TextView) hasViews.internalFindViewById(R.id.tvTerminalsEmpty));
        tvInfo = ((TextView) hasViews.internalFindViewById(R.id.tvInfo));
        llPaired = ((LinearLayout) hasViews.internalFindViewById(R.id.llPaired));
        lwPaired = ((ListView) hasViews.internalFindViewById(R.id.lwPaired));
        btnSettings = ((Button) hasViews.internalFindViewById(R.id.btnSettings));
        // The settings button is optional in the layout. Without it, no handler is set and
        // setNeedParing would hit the null field.
        if (btnSettings!= null) {
            btnSettings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FRP750xBluetoothSelect_.this.onSettingsClick();
                }

            }
            );
        }
        // Called after all widgets are bound, because init uses lwPaired immediately.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xBluetoothSelect_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xBluetoothSelect_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xBluetoothSelect_.super.show();
            }

        }
        , 0);
    }

    @Override
    public void setNeedParing(final boolean needParing) {
        // The flag is captured as a final copy. The superclass body runs later on the main thread,
        // after the view checks done then, not at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xBluetoothSelect_.super.setNeedParing(needParing);
            }

        }
        , 0);
    }

    @Override
    public void updateDevicesList(final List<String> list) {
        // Only the list reference is captured, so changes made to it before the queued task runs
        // are what the adapter receives.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xBluetoothSelect_.super.updateDevicesList(list);
            }

        }
        , 0);
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder< FRP750xBluetoothSelect_.FragmentBuilder_, FRP750xBluetoothSelect >
    {


        @Override
        public FRP750xBluetoothSelect build() {
            // The new fragment gets the builder's arguments bundle before being returned as the
            // base type.
            FRP750xBluetoothSelect_ fragment_ = new FRP750xBluetoothSelect_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
