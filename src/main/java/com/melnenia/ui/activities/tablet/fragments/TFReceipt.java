/*
 * Displays the outcome of a completed transaction from transactionCompletionController and handles
 * printing. init fills the views and starts a print, and the print button prints again. While the
 * fragment is started, print results arrive as OnPrintCompletion events on EventBus: success
 * refreshes the views and failure shows the error text. The OK button reports through FReceiptIntf
 * whether the transaction was a refund.
 */
package com.melnenia.ui.activities.tablet.fragments;

import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.eventbus_events.printer.OnPrintCompletion;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

public class TFReceipt extends BaseFragment {

    private FReceiptIntf intf;

    public void setIntf(FReceiptIntf intf) {
        this.intf = intf;
    }

    protected Button btnOk;
    protected TextView tvPaymentHeader;
    protected TextView tvPaymentAmount;
    protected TextView tvTransactionStatus;
    protected Button btnPrintCheck;
    protected TextView tvError;

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so completion events posted while stopped
        // are not delivered here.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * updateUI and the button handlers read data through this method, while init calls print on
     * the field directly.
     */
    protected TransactionCompletionController getController() {
        return transactionCompletionController;
    }

    public void init() {
        // Does nothing while no context is attached; otherwise the views are filled before
        // printing starts with the true flag.
        if (context == null)
            return;
        updateUI();
        transactionCompletionController.print(context, true);
    }

    private void updateUI() {
        Utils.setVisibility(tvError, false);
        tvPaymentAmount.setText(getController().getAmount());
        tvPaymentHeader.setText(getController().getTitle());
        tvTransactionStatus.setText(getController().getTransactionStatus());
        // The print button shows when a receipt or a slip can be printed; the slip label replaces
        // the layout text only when a slip is possible.
        Utils.setVisibility(btnPrintCheck, getController().canPrintReceipt() || getController().canPrintSlip());
        if (getController().canPrintSlip())
            btnPrintCheck.setText(R.string.f_receipt_print_slip_check_text);
    }

    public void onOkBtnClick() {
        // intf must be set through setIntf before OK is pressed.
        intf.onOkClicked(getController().isRefund());
    }

    public void onPrintCheckBtnClick() {
        getController().print(context, false);
    }

    /**
     * EventBus finds this handler by its onEvent name and its OnPrintCompletion parameter type.
     */
    public void onEvent(final OnPrintCompletion event) {
        printCompletion(event);
    }

    public void printCompletion(final OnPrintCompletion event) {
        if (event.isSuccess())
            updateUI();
        else {
            // new Handler() binds to the calling thread's looper, so this method must run on a
            // thread that has one; the error text appears on that loop's next pass.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Utils.setVisibility(tvError, true);
                    tvError.setText(event.getError());
                }
            });
        }
    }

    public interface FReceiptIntf {
        void onOkClicked(boolean refund);
    }

}
