/*
 * Walks the user through updating a QPOS terminal's firmware over Bluetooth. init fills the help
 * texts, selects the DSPREAD_QPOS terminal type, wires the device searcher and the device-list
 * fragment, and starts at the HELP stage. The Start and Repeat buttons run QPOSFirmwareLoader,
 * whose callbacks each map to a stage in showStatus, and showStatus shows one panel at a time.
 * During device selection the searcher pushes device names into the fragment, and picking a row
 * stops the search and hands that device to the loader. A connectivity receiver shows or hides the
 * connection-error text, and back leaves only when the loader agrees to stop.
 */
package com.melnenia.ui.payment.rp750x.loadfirmware;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.PinpadFabric;
import com.melnenia.lib.reader.utils.BluetoothDeviceSearcher;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.reader.utils.qpos.QPOSFirmwareLoader;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.utils.AlertHelper;

import java.util.ArrayList;
import java.util.List;

public class QPOSLoadFirmwareActivity extends BaseFragmentActivity {

    /**
     * Stays null when onCreate returns early, which is why onDestroy checks it before
     * unregistering.
     */
    protected BroadcastReceiver networkReceiver;

    protected LinearLayout containerHelp;
    protected TextView tvHelp;
    protected TextView tvStatusHelp;
    protected RelativeLayout containerProcessFirmware;
    protected RelativeLayout containerSuccess;
    protected TextView tvStatus;
    protected TextView tvSuccess;
    protected RelativeLayout containerError;
    protected TextView tvError;
    protected TextView tvConnectionError;
    protected Button btnSuccessClose;
    protected ImageView ivClose;
    protected Button btnStart;
    protected Button btnRepeat;
    protected FQPOSLoadFirmwareBluetoothSelect fBluetoothSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no context, neither the receiver nor the rest of the setup is created.
        if (context == null) {
            return;
        }

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras()
                            .get(ConnectivityManager.EXTRA_NETWORK_INFO);

                    // Only the CONNECTED state hides the error, while other states in this extra
                    // leave it as it is.
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                        onNetworkConnected();
                    }
                }

                // The no-connectivity flag defaults to false, so the error text appears only when
                // the broadcast sets it explicitly.
                if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    onNetworkDisconnected();
                }
            }
        };

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    protected void onNetworkConnected() {
        if (tvConnectionError != null) {
            tvConnectionError.setVisibility(View.GONE);
        }
    }

    protected void onNetworkDisconnected() {
        if (tvConnectionError != null) {
            tvConnectionError.setVisibility(View.VISIBLE);
        }
    }

    public void init() {

        if (context == null) {
            return;
        }

        // The device word in both help texts depends on Global.isTablet.
        String devType = "телефоном";
        if (Global.isTablet(context)) {
            devType = "планшетом";
        }

        tvHelp.setText("Для обновления терминал обязательно должен быть подключен к зарядному устройству.\nОбновление занимает от 5 до 8 минут.\nВо время обновления нельзя производить никаких действий с "
                + devType + " и терминалом - это может привести к неисправности терминала.");
        tvStatusHelp.setText("Обновление занимает от 5 до 8 минут. Не производите никаких действий с " + devType + " и терминалом, не отключайте терминал от зарядного устройства - это может привести к неисправности терминала.");

        // The terminal type is set before the searcher and the loader are used below.
        PinpadFabric.setTerminalType(TerminalType.DSPREAD_QPOS);

        // Each update from the searcher rebuilds the name list in the fragment.
        PinpadFabric.getDeviceSearcher().updateContextAndIntf(context, new BluetoothDeviceSearcher.BluetoothDeviceSearcherIntf() {
            @Override
            public void update() {
                updateBluetoothList();
            }
        });

        if (!Global.isTablet(context)) {
            // Phones get 18dip help text, while tablets keep the size from the layout.
            tvHelp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        fBluetoothSelect.setIntf(new FQPOSLoadFirmwareBluetoothSelect.FQPOSLoadFirmwareBluetoothSelectIntf() {
            @Override
            public void select(int id) {
                fBluetoothSelect.hide();
                // id is a row index from the fragment. It matches this list because
                // updateBluetoothList builds the names from the same getDevices list in the same
                // order.
                BluetoothDevice device = PinpadFabric.getDeviceSearcher().getDevices().get(id);
                // The search is stopped before the chosen device is passed to the loader.
                PinpadFabric.getDeviceSearcher().stop();
                QPOSFirmwareLoader.getInstance().selectDevice(new PinpadBluetoothDevice(device));
            }

            @Override
            public void update() {
                updateBluetoothList();
            }
        });
        // The list stays hidden until the loader asks for device selection.
        fBluetoothSelect.hide();

        showStatus("", FirmwareStage.HELP);
    }

    public void onCloseBtnClicked() {
        back();
    }

    public void onStartBtnClicked() {
        // Start and Repeat both run the loader from the beginning with a new callback.
        startProcess();
    }

    public void onRepeatBtnClicked() {
        startProcess();
    }

    public void onSuccessCloseBtnClicked() {
        back();
    }

    private void startProcess() {
        QPOSFirmwareLoader.getInstance().start(context, new QPOSFirmwareLoader.QPOSFirmwareLoaderCallback() {
            @Override
            public void onDeviceSelection() {
                showStatus("", FirmwareStage.SELECT_DEVICE);

                fBluetoothSelect.show();
                // The list starts empty, so the fragment shows its empty-state text until the
                // searcher reports devices.
                fBluetoothSelect.updateDevicesList(new ArrayList<>());
                PinpadFabric.getDeviceSearcher().start();
            }

            @Override
            public void onConnecting(PinpadBluetoothDevice pinpadBluetoothDevice) {
                showStatus("Подключение\n" + pinpadBluetoothDevice.name, FirmwareStage.PROCESS);
            }

            @Override
            public void onProcessStarted() {
                showStatus("Подождите...", FirmwareStage.PROCESS);
            }

            @Override
            public void onFirmwareLoading(int percent) {
                // For example, percent 42 shows the progress text ending in "42%" on the PROCESS
                // panel.
                showStatus("Обновление: " + percent + "%", FirmwareStage.PROCESS);
            }

            @Override
            public void onFirmwareLoaded(String status) {
                showStatus(status, FirmwareStage.SUCCESS);
            }

            @Override
            public void onFail(String status) {
                showStatus(status, FirmwareStage.ERROR);
            }

            @Override
            public void onAuthError(String status) {
                showAuthError(status);
            }
        });
    }

    public void updateBluetoothList() {
        // Names are collected in the searcher's device order, which select(int) relies on.
        List<BluetoothDevice> devices = PinpadFabric.getDeviceSearcher().getDevices();

        List<String> list = new ArrayList<>();
        for (BluetoothDevice i : devices) {
            list.add(i.getName());
        }

        fBluetoothSelect.updateDevicesList(list);
    }

    @Override
    public void saveActivity() {
    }

    @Override
    public void back() {

        // When the loader cannot stop, nothing happens and the screen stays open.
        if (QPOSFirmwareLoader.getInstance().stopIfPossible()) {

            PinpadFabric.getDeviceSearcher().stop();

            navigationController.navigateToPaymentInput(context);
            finish();
        }
    }

    @Override
    public void save() {
    }

    /**
     * Hides every panel and the close icon first, then shows only what the stage needs.
     * SELECT_DEVICE shows just the close icon, because its list is the separate fragment. PROCESS
     * and SUCCESS show no close icon, and the success panel has its own close button.
     */
    public void showStatus(String text, FirmwareStage stage) {
        containerHelp.setVisibility(View.GONE);
        containerProcessFirmware.setVisibility(View.GONE);
        containerSuccess.setVisibility(View.GONE);
        containerError.setVisibility(View.GONE);

        ivClose.setVisibility(View.GONE);

        switch (stage) {
            case HELP:
                containerHelp.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                break;

            case SELECT_DEVICE:
                ivClose.setVisibility(View.VISIBLE);
                break;

            case PROCESS:
                containerProcessFirmware.setVisibility(View.VISIBLE);
                tvStatus.setText(text);
                break;

            case SUCCESS:
                containerSuccess.setVisibility(View.VISIBLE);
                tvSuccess.setText(text);
                break;

            case ERROR:
                ivClose.setVisibility(View.VISIBLE);

                containerError.setVisibility(View.VISIBLE);
                tvError.setText(text);
                break;
        }
    }

    public void showAuthError(String error) {
        // The PROCESS panel with empty text stays behind the alert, and pressing the alert's
        // button clears the session.
        showStatus("",FirmwareStage.PROCESS);
        AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearSession();
            }
        });
    }

    /**
     * The screen states that showStatus switches between, in the order the flow passes through
     * them.
     */
    protected enum FirmwareStage {
        HELP, SELECT_DEVICE, PROCESS, SUCCESS, ERROR
    }
}
