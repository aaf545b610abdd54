/*
 * Base fragment for the bill payment result screen. Subclasses bind the views and call init, which
 * fills in the amount and status from transactionCompletionController and shows the print button
 * only when a receipt or slip can be printed. Printing reports back as an OnPrintCompletion event,
 * which is received only between onStart and onStop. On success the screen is refreshed; on
 * failure the error text is shown. The continue button is forwarded to the listener given to
 * setIntf.
 */
package com.melnenia.ui.receipt;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.eventbus_events.printer.OnPrintCompletion;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

public abstract class FBaseBillPayment extends BaseFragment {

    protected TextView tvAmount;
    protected TextView tvError;
    protected Button btnPrintReciept;
    protected TextView tvTransactionStatus;

    public interface FBaseBillPaymentIntf {
        void onContinueBtnClicked();
    }

    /**
     * Must be set through setIntf before the continue button is pressed, because nothing assigns a
     * default.
     */
    private FBaseBillPaymentIntf intf;

    public void setIntf(FBaseBillPaymentIntf intf) {
        this.intf = intf;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected void init() {
        updateUI();
    }

    protected void updateUI() {
        // INVISIBLE rather than GONE, so the error row keeps its space and the layout does not
        // shift when an error appears later.
        tvError.setVisibility(View.INVISIBLE);
        tvAmount.setText(transactionCompletionController.getAmount());
        tvTransactionStatus.setText(transactionCompletionController.getTransactionStatus());
        Utils.setVisibility(btnPrintReciept, transactionCompletionController.canPrintReceipt() || transactionCompletionController.canPrintSlip());
        if (transactionCompletionController.canPrintSlip()) {
            btnPrintReciept.setText(R.string.f_receipt_print_slip_check_text);
        }
    }

    public void onContinueBtnClicked() {
        intf.onContinueBtnClicked();

    }

    public void onPrintReceiptClick() {
        transactionCompletionController.print(context, false);
    }


    public void onEvent(final OnPrintCompletion event) {
        // A Handler created here binds to the looper of the thread delivering the event, so the
        // view changes run later from that thread's message queue.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(event.isSuccess()){
                    updateUI();
                }else{
                    Utils.setVisibility(tvError, true);
                    tvError.setText(event.getError());
                }
            }
        });
    }


}
