/*
 * Drives a card payment on a Bluetooth pinpad and turns the pinpad's progress events into status
 * text, dialogs and calls to the host. show starts the flow: it refreshes the terminal header and
 * calls startMelneNia, which builds PaymentParams from the stored user, order and customer and
 * starts the transaction with the callback from getPaymentModelCallback. The callback sets status
 * text, asks the host through RP750xPaymentIntf for device selection, signature or stop, and ends
 * either in next or in an error dialog whose OK leads to exit. currentOperation is set while the
 * parameters are built and read when an error is shown.
 */
package com.melnenia.ui.payment.rp750x;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.PinpadPaymentModelIntf;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.reader.utils.drd50.UiHelper;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class FBaseRP750xPayment extends BaseFragment {

    protected String TAG = FBaseRP750xPayment.class.getSimpleName();

    @ViewById
    protected TextView tvTitle;
    @ViewById
    protected TextView tvTerminalName;
    @ViewById
    protected TextView tvTerminalNameTitle;

    /**
     * Set in getPaymentParams and used by showTransactionError both to pick the error text and to
     * mark it read. It is null until the first transaction is started.
     */
    protected MelneNiaApi.OperationType currentOperation;
    
    /**
     * next and exit check this for null, but selectDevice, signatureRequest and stopped call it
     * directly, so it needs to be set before the transaction starts.
     */
    private RP750xPaymentIntf intf;

    /**
     * Host callbacks: onSuccess after a completed payment, onError with the restart flag from the
     * error dialogs, and requests to show device selection or signature or to react to the pinpad
     * stopping.
     */
    public interface RP750xPaymentIntf {
        void onSuccess();
        void onError(boolean needRestart);
        void onShowBluetoothSelect(boolean needParing);
        void onShowSignature();
        void onStop();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();
        // Passing null makes updateUI look up the linked terminal itself, because no device has
        // been reported yet.
        updateUI(null);
        startMelneNia();
    }

    /**
     * A MelneNiaException from building the parameters or starting the transaction goes to
     * showError. Its OK button ends the flow with exit(false).
     */
    private void startMelneNia(){
        try {
            PaymentParams params = getPaymentParams();
            // The fiscal flag reflects whether a fiscal printer is connected at the moment the
            // transaction starts.
            params.setFiscal(printerController.isFiscalPrinterConnected(context));                           
            MelneNiaApi.getInstance().pinPad().startTransaction(context, params, getPaymentModelCallback());
        } catch (MelneNiaException e) {
            showError(e.getMessage());
        }
    }
    
    @UiThread
    protected void updateUI(PinpadBluetoothDevice device) {
        // A null tvTitle means the views are unbound, and the whole refresh is then skipped.
        if (tvTitle != null) {
            TerminalType terminalType = Global.getTerminalType(context);
            // The RP750X terminal type gets the pin icon and every other type gets the QPOS icon,
            // placed below the title text.
            Drawable pinpad = context.getResources().getDrawable(terminalType == TerminalType.INGENICO_RP750X ?
                R.drawable.t_icon_pin_h :
                R.drawable.t_icon_dspread_qpos_h);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, pinpad);

            // Without a device from the callback, the terminal linked for this type is looked up.
            // If that is also null, both name views are hidden.
            if (device == null) {
                device = MelneNiaApi.getInstance().pinPad().getLinkedTerminal(context, terminalType);
            }

            tvTerminalNameTitle.setVisibility(device != null ? View.VISIBLE : View.GONE);
            tvTerminalName.setVisibility(device == null ? View.GONE : View.VISIBLE);
            if (device != null) {
                tvTerminalName.setText(device.name);
            }
        }
    }

    @UiThread
    protected void setInstruction(String msg) {
        if (tvTitle != null) tvTitle.setText(msg);
    }

    @UiThread
    protected void showApplicationSelection(final List<String> appLabels) {

        // The selection dialog waits for the user, so it runs off the UI thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker until the user picks. Index 0 or more is sent to the pinpad
                // as the choice, and a negative index cancels the selection there.
                int selectedIndex = UiHelper.selectDialogItemOnThread((Activity) context, R.string.select_application, appLabels.toArray(new String[appLabels.size()]));
                if (selectedIndex >= 0) {
                    MelneNiaApi.getInstance().pinPad().selectApplication(selectedIndex);
                } else {
                    MelneNiaApi.getInstance().pinPad().cancelSelectApplication();
                }
            }
        });
        thread.start();
    }

    protected PinpadPaymentModelIntf.PaymentModelCallback getPaymentModelCallback() {
        return new PinpadPaymentModelIntf.PaymentModelCallback() {

            // Each event below either sets a status line or hands control to the host. An empty
            // instruction clears the title before a dialog or host screen takes over.
            @Override
            public void connecting(PinpadBluetoothDevice device) {
                updateUI(device);
                setInstruction("Подключение");
            }

            @Override
            public void selectDevice(boolean isNeedPairing) {
                setInstruction("");
                intf.onShowBluetoothSelect(isNeedPairing);
            }

            @Override
            public void configuring() {
                setInstruction("Настройка");
            }

            @Override
            public void applicationSelection(List<String> appLabels) {
                setInstruction("");
                showApplicationSelection(appLabels);
            }

            @Override
            public void signatureRequest() {
                setInstruction("");
                intf.onShowSignature();
            }

            @Override
            public void stopping() {
                setInstruction("Закрытие соединения с терминалом");
            }

            @Override
            public void stopped() {
                intf.onStop();
            }

            @Override
            public void transactionSuccess(TransactionResult result) {
                // The pending transactions are cleared and the completion controller gets the
                // result before the host is told through next.
                transactionsController.clear();
                transactionCompletionController.update(result.getTransactionResult());
                next();
            }

            @Override
            public void transactionError(TransactionResult result) {
                showTransactionError(result);
            }

            @Override
            public void waitCard() {
                setInstruction("Терминал подключен, вставьте карту");
            }

            @Override
            public void terminalProcessing() {
                setInstruction("Следуйте инструкциям на экране терминала");
            }

            @Override
            public void transactionStart() {
                setInstruction("Обработка транзакции");
            }

            @Override
            public void authError(String error) {
                setInstruction("");
                // OK on the re-authorisation alert clears the session through the hosting
                // activity, which the cast requires to be a BaseFragmentActivity.
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseFragmentActivity)context).clearSession();
                    }
                });
            }

        };
    }

    protected PaymentParams getPaymentParams() {
        // Sets currentOperation as a side effect, and showTransactionError reads it later. A
        // missing user, order or customer throws here, outside the MelneNiaException catch in
        // startMelneNia.
        currentOperation = MelneNiaApi.OperationType.PAYMENT;
        User user = Global.getUserN(context);
        Order order = Global.getOrderN(context);
        Customer customer = DataHelper.getCustomer(context);
        PaymentParams params = new PaymentParams(user.getLogin(), user.getPsw(), customer.getPhone(), customer.getEmail(),
                order.getDescription(), order.getAmount(), order.getDiscount(), null,
                currentOperation, PaymentMethod.TERMINAL, Global.getTerminalType(context), null);
        return params;
    }

    @UiThread
    protected void showTransactionError(final TransactionResult result) {
        setInstruction("");
        // The same currentOperation picks the message and is then marked read, before exit gets
        // the result's restart flag.
        AlertHelper.showErrorMessage(context, result.getError(currentOperation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.errorReaded(currentOperation);
                exit(result.isNeedRestart());
            }
        });
    }

    @UiThread
    protected void next() {
        if (intf != null) intf.onSuccess();
    }

    @UiThread
    protected void exit(boolean needRestart) {
        if (intf != null) intf.onError(needRestart);
    }

    @Override
    @UiThread
    protected void showError(String msg) {
        // Unlike showTransactionError, the text comes in as a plain string and nothing is marked
        // read.
        setInstruction("");
        AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exit(false);
            }
        });
    }

    /**
     * Events are routed through whichever host is set at the time they arrive, including events
     * from a transaction that is already running.
     */
    public void setIntf(RP750xPaymentIntf intf) {
        this.intf = intf;
    }
}
