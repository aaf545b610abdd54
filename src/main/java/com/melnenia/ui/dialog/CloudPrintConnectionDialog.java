/*
 * Shows the state of a print queue held by ChpuController and lets the user refresh it, repeat the
 * last receipt or close the dialog. onCreate injects the dependencies, and the dialog listens on
 * the default EventBus only between onStart and onStop, so events that arrive while it is stopped
 * are not handled. A refresh calls chpuController.updateQueue. A successful OnChpuQueueUpdated or
 * an OnFinishSocketConnecting event then makes update copy the controller's cached response into
 * the views. After an OnChpuSocketResponseSended event the queue is requested again one second
 * later.
 */
package com.melnenia.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.controller.ChpuController;
import com.melnenia.controller.SocketController;
import com.melnenia.eventbus_events.chpu.OnChpuQueueUpdated;
import com.melnenia.eventbus_events.chpu.OnChpuSocketResponseSended;
import com.melnenia.eventbus_events.chpu.OnFinishSocketConnecting;
import com.melnenia.models.QueueStatusLastReceipt;
import com.melnenia.models.QueueStatusResponse;
import com.melnenia.ui.R;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class CloudPrintConnectionDialog extends BaseDialogFragment {

    /**
     * These view references start null; update uses them directly, while blockUpdate checks
     * ivUpdate for null both before and after its delay.
     */
    protected ImageView ivUpdate;
    protected Button btnPrintRepeat;
    protected TextView tvReceiptCount;
    protected TextView tvLastReceiptHeader;
    protected TextView tvLastReceiptMessage;

    @Inject
    SocketController socketController;
    @Inject
    ChpuController chpuController;

    @SuppressWarnings("unused")
    public void onEventMainThread(OnChpuSocketResponseSended event) {
        // The handler method runs on the main thread, so this Handler posts back to the main
        // looper; the delayed updateQueue also hides the refresh button again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateQueue();
            }
        }, 1000);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnFinishSocketConnecting event) {
        update();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnChpuQueueUpdated event) {
        // A failed queue update leaves the views showing the previous response.
        if (!event.isSuccess)
            return;
        update();
    }


    public void update() {
        // Reads the controller's last cached response instead of requesting one; null means none
        // has arrived yet, and then the views are left as they are.
        QueueStatusResponse queueStatusResponse = chpuController.getQueueResponse();
        if (queueStatusResponse == null)
            return;

        QueueStatusLastReceipt lr = queueStatusResponse.getLastReceipt();
        boolean hasLastReceipt = (lr != null);

        tvReceiptCount.setText(queueStatusResponse.getCount());

        Utils.setVisibility(tvLastReceiptHeader, hasLastReceipt);
        Utils.setVisibility(tvLastReceiptMessage, hasLastReceipt);

        // The repeat button shows only when a last receipt exists and reports it can be repeated;
        // a receipt whose isCanRepeat is false keeps the button hidden.
        boolean canRepeat = (hasLastReceipt && queueStatusResponse.getLastReceipt().isCanRepeat());

        Utils.setVisibility(btnPrintRepeat, canRepeat);

        // The message comes from the controller's getContent rather than from the receipt object,
        // and it is set even while the message view is hidden.
        tvLastReceiptMessage.setText(chpuController.getContent());
    }

    public void repeatReceipt() {
        chpuController.repeatLastReceipt();
    }


    public void updateQueue() {
        // This check covers calls made before onCreate has injected the controller; in that case
        // no request is sent and the button stays visible.
        if (chpuController != null) {
            chpuController.updateQueue();
            blockUpdate();
        }
    }

    // Hides the refresh button for a few seconds to avoid repeated requests
    private void blockUpdate() {
        if (ivUpdate == null)
            return;
        ivUpdate.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is checked again because the five-second task may run when ivUpdate is
                // null.
                if (ivUpdate == null)
                    return;
                ivUpdate.setVisibility(View.VISIBLE);
            }
        }, 5000);
    }

    public void cancel() {
        dismiss();
    }


    public void init() {
        // Opening the dialog starts with a new queue request; the result arrives through the
        // EventBus handlers above.
        updateQueue();
    }

    @Override
    public void onStart() {
        super.onStart();
        // register here pairs with unregister in onStop, so the onEventMainThread methods fire
        // only while the dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    // Fragment stuff ----------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields; chpuController is null until this runs.
        DaggerUtils.injectDependencies(context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width_tablet);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.dialog_height);
        // The window size comes from dimension resources; getDialog() is non-null here only while
        // the fragment is shown as a dialog.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view =
                inflater.inflate(R.layout.f_cloud_print_connection_dialog_layout, container,
                        false);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =
                super.onCreateDialog(savedInstanceState);
        // Android requires requestWindowFeature to be called before the dialog's content is added,
        // so the title bar is removed here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

}
