/*
 * Fragment that shows the terminal name and a status line while a LifehubTerminalPaymentController
 * runs a terminal payment or refund. init gives the controller a callback that turns each
 * controller stage into a status message, an error dialog or a success notice, then starts it.
 * Outcomes reach the host only through FLifehubTerminalPaymentIntf: onSuccess after success,
 * onExit after the error dialog's button is pressed.
 */
package com.melnenia.ui.payment.lifehubterminal;

import android.content.DialogInterface;
import android.widget.TextView;

import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;

public class FLifehubTerminalPayment extends BaseFragment {

    protected String TAG = FLifehubTerminalPayment.class.getSimpleName();

    protected TextView tvTitle;
    protected TextView tvTerminalName;

    /**
     * Interface to share events between this and parent
     */
    public interface FLifehubTerminalPaymentIntf {
        void onSuccess();
        void onExit();
    }

    /**
     * Interface for communication between fragment and parent
     */
    private FLifehubTerminalPaymentIntf intf;

    public void setIntf(FLifehubTerminalPaymentIntf intf) {
        this.intf = intf;
    }

    public void init() {
        // tvTitle is null until the views are bound, so the controller is not started before then.
        if (tvTitle == null)
            return;

        tvTerminalName.setText(lifehubTerminalPaymentController.getTerminalName(context));

        lifehubTerminalPaymentController.setIntf(getIntfImpl());
        lifehubTerminalPaymentController.start(context);
    }

    private LifehubTerminalPaymentController.LifehubTerminalPaymentControllerIntf getIntfImpl() {
        return new LifehubTerminalPaymentController.LifehubTerminalPaymentControllerIntf() {
            @Override
            public void terminalStarted() {
                setInstruction("Следуйте инструкциям на экране терминала.");
            }

            @Override
            public void requestStarted() {
                // The message depends on whether the controller's operation is a payment or a
                // refund.
                setInstruction(lifehubTerminalPaymentController.getOperationType() ==
                        MelneNiaApi.OperationType.PAYMENT
                        ? "Идет оплата." : "Идет возврат.");
            }

            @Override
            public void cancelStarted() {
                setInstruction("Идет отмена операции.");
            }

            @Override
            public void error(String error) {
                showTransactionError(error);
            }

            @Override
            public void success() {
                successAction();
            }
        };
    }

    protected void setInstruction(String message) {
        if (tvTitle != null)
            tvTitle.setText(message);
    }

    protected void showTransactionError(String error) {
        // The status line is cleared before the error dialog; pressing the dialog button exits.
        setInstruction("");
        AlertHelper.showErrorMessage(context, error, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exit();
            }
        });
    }

    protected void successAction() {
        // Both outcomes are dropped silently if no callback was set.
        if (intf != null)
            intf.onSuccess();
    }

    protected void exit() {
        if (intf != null)
            intf.onExit();
    }
}
