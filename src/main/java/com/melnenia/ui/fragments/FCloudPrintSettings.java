/*
 * Shows the cloud-print queue status (the receipt count, the last receipt's text and a
 * repeat-print button) and keeps it current through EventBus events. updateQueue asks
 * chpuController to refresh the queue and hides the refresh icon for five seconds. An
 * OnChpuQueueUpdated event then either fills the views via update() or shows an alert that leads
 * back. A sent socket response triggers another queue request one second later, and a finished
 * socket connection redraws from the controller's cached response. The handlers only receive
 * events between onStart and onStop, where the fragment registers with EventBus.
 */
package com.melnenia.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.controller.ChpuController;
import com.melnenia.controller.SocketController;
import com.melnenia.eventbus_events.OnBackPressed;
import com.melnenia.eventbus_events.chpu.OnChpuQueueUpdated;
import com.melnenia.eventbus_events.chpu.OnChpuSocketResponseSended;
import com.melnenia.eventbus_events.chpu.OnFinishSocketConnecting;
import com.melnenia.models.QueueStatusLastReceipt;
import com.melnenia.models.QueueStatusResponse;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class FCloudPrintSettings extends BaseFragment{

    protected Button btnPrintRepeat;

    protected TextView tvLastReceiptHeader;

    protected TextView tvLastReceiptMessage;

    protected TextView tvReceiptCount;

    protected ImageView ivUpdate;

    @Inject
    ChpuController chpuController;

    @Inject
    SocketController socketController;

    /**
     * Waits one second after a socket response before asking for the queue again, on a Handler
     * bound to the main thread that delivers this event.
     */
    public void onEventMainThread(OnChpuSocketResponseSended notify) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateQueue();
            }
        }, 1000);
    }

    public void onEventMainThread(OnFinishSocketConnecting notify) {
        update();
    }

    public void onEventMainThread(OnChpuQueueUpdated notify) {
        if (!notify.isSuccess) {
            AlertHelper.showAlert(context, notify.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackBtnClick();
                }
            });
        } else {
            update();
        }
    }

    public void update() {
        // update() only reads the response chpuController already holds, so it can be called
        // often; with no response yet, the views keep their current content.
        QueueStatusResponse r = chpuController.getQueueResponse();
        if (r == null) {
            return;
        }

        QueueStatusLastReceipt lr = r.getLastReceipt();
        boolean _showLastReceipt = lr != null;

        tvReceiptCount.setText(r.getCount());
        Utils.setVisibility(tvLastReceiptHeader, _showLastReceipt);
        Utils.setVisibility(tvLastReceiptMessage, _showLastReceipt);
        // The && short-circuits, so the second getLastReceipt() call is only made when the last
        // receipt is known to be non-null.
        Utils.setVisibility(btnPrintRepeat, _showLastReceipt && r.getLastReceipt().isCanRepeat());
        tvLastReceiptMessage.setText(chpuController.getContent());
    }

    public void repeatReceipt() {
        chpuController.repeatLastReceipt();
    }

    public void updateQueue() {
        // The controller is only set by injection in onCreate, so this check skips the request if
        // it runs before injection.
        if (chpuController != null) {
            chpuController.updateQueue();
            blockUpdate();
        }
    }

    // Hides the refresh button for five seconds so the queue is not requested repeatedly.
    private void blockUpdate() {

        if (ivUpdate!=null) {
            ivUpdate.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check is repeated inside the runnable because the view can be destroyed
                    // during the five-second wait, and the view fields are then null.
                    if (ivUpdate!=null) {
                        ivUpdate.setVisibility(View.VISIBLE);
                    }
                }
            }, 5000);
        }
    }

    public void init() {
        // Posting with a 1 ms delay moves the first queue request out of the call that invoked
        // init(), so it runs on a later pass of the main thread's message loop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateQueue();
            }
        }, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens after super.onCreate; chpuController and socketController stay null
        // until this line.
        DaggerUtils.injectDependencies(context, this);
    }

    public void onBackBtnClick() {
        EventBus.getDefault().post(new OnBackPressed());
    }

    @Override
    public void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        // Unregistering before super.onStop mirrors the registration in onStart, so no queue or
        // socket event reaches the fragment while it is stopped.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }
}
