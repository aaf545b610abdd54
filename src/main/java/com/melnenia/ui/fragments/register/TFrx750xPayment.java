/*
 * Runs a card terminal transaction through the pin pad API and switches the screen to match each
 * stage. init shows the connecting view and starts the transaction using the parameters from
 * getPaymentParams. From then on the PaymentModelCallback drives the UI, and each stage swaps a
 * view into flViewContainer. Buttons in those views call back into the pin pad API to cancel,
 * select a card application or send a signature. The host learns the outcome through
 * Frx750xPaymnetIntf. Subclasses can override getPaymentParams and onTransactionSuccess, and the
 * refund screen does so. lastView holds only the Bluetooth device list, so that list can be
 * refreshed in place on resume or on a repeated selectDevice.
 */
package com.melnenia.ui.fragments.register;

import android.content.Intent;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.PinpadPaymentModelIntf;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.tablet.TCatalogsActivity;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.RX750X.VRX750xApplicationSelection;
import com.melnenia.ui.view.RX750X.VRX750xApplicationSelection_;
import com.melnenia.ui.view.RX750X.VRX750xBluetoothDevices;
import com.melnenia.ui.view.RX750X.VRX750xBluetoothDevices_;
import com.melnenia.ui.view.RX750X.VRX750xConnecting;
import com.melnenia.ui.view.RX750X.VRX750xConnecting_;
import com.melnenia.ui.view.RX750X.VRX750xSettings;
import com.melnenia.ui.view.RX750X.VRX750xSettings_;
import com.melnenia.ui.view.RX750X.VRX750xTerminalProcessing;
import com.melnenia.ui.view.RX750X.VRX750xTerminalProcessing_;
import com.melnenia.ui.view.payment.ViewSign;
import com.melnenia.ui.view.payment.ViewSign_;
import com.melnenia.utils.DataHelper;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * Экран для работы со считывателем ридер-750x
 */
public class TFrx750xPayment
    extends BaseFragment
{

    // region PUBLIC INTERFACE
    // //////////////////////////////////////////////////////////
    public interface Frx750xPaymnetIntf
    {

        /**
         * Called once the user confirms the error dialog; needRestart is passed on from
         * TransactionResult.isNeedRestart.
         */
        void onError(boolean needRestart);

        /**
         * Called when the pin pad reports that the transaction has stopped.
         */
        void onStoped();

        /**
         * Called after transactionCompletionController has been updated with the successful
         * result.
         */
        void onSuccess();

    }

    /**
     * stopped and onTransactionSuccess call this interface without a null guard, so it needs to be
     * set before the transaction reaches those stages; exit tolerates null.
     */
    public void setIntf(Frx750xPaymnetIntf intf)
    {
        this.intf = intf;
    }

    // endregion

    // //////////////////////////////////////////////////////////


    protected FrameLayout flViewContainer;


    /**
     * Set as a side effect of getPaymentParams. transactionError reads it to format the error text
     * and to mark the error as read.
     */
    protected MelneNiaApi.OperationType operationType;


    private Frx750xPaymnetIntf intf;
    /**
     * Non-null only while the Bluetooth device list is the current view; replaceView clears it for
     * any other view.
     */
    private BaseView lastView;


    // region LIFECYCLE
    // //////////////////////////////////////////////////////////

    public void init()
    {
        // Views cannot be built without a context, so nothing is shown and no transaction starts.
        if (context == null)
        {
            return;
        }
        // The connecting view goes in first, so the container has content before the library
        // reports its first stage.
        replaceView(getConnectingView());
        startMelneNia();
    }

    // endregion

    // region MELNENIA
    // //////////////////////////////////////////////////////////
    private void startMelneNia()
    {
        try
        {
            PaymentParams paymentParams = getPaymentParams();
            // The fiscal flag reflects whether a fiscal printer is connected at start time;
            // signatureRequest checks the printer again later.
            paymentParams.setFiscal(printerController.isFiscalPrinterConnected(context));
            // After this call, all screen changes come from the callback object below.
            MelneNiaApi.getInstance().pinPad().startTransaction(context,
                                                               paymentParams,
                                                               getPaymentModelCallback());
        } catch (MelneNiaException e)
        {
            // Only MelneNiaException is caught here, and its message is shown through showError.
            showError(e.getMessage());
        }

    }

    private PinpadPaymentModelIntf.PaymentModelCallback getPaymentModelCallback()
    {
        return new PinpadPaymentModelIntf.PaymentModelCallback()
        {

            @Override
            public void connecting(PinpadBluetoothDevice device)
            {
                replaceView(getConnectingView());
            }

            @Override
            public void selectDevice(boolean needPairing)
            {
                // If the device list is already on screen, only its pairing mode is updated and
                // its refresh is triggered, so the visible list is kept instead of rebuilt.
                if (lastView != null && lastView instanceof VRX750xBluetoothDevices)
                {
                    ((VRX750xBluetoothDevices) lastView).setNeedPairing(needPairing);
                    ((VRX750xBluetoothDevices) lastView).onResume();
                } else
                {
                    // Building the view also sets lastView, and replaceView then keeps it because
                    // it is a device list.
                    replaceView(getBluetoothDevicesView(needPairing));
                }
            }

            @Override
            public void configuring()
            {
                replaceView(getSettingsView());
            }

            @Override
            public void applicationSelection(List<String> applications)
            {
                replaceView(getApplicationSelectionView(applications));
            }

            @Override
            public void signatureRequest()
            {
                // Without a fiscal printer, the customer signs on screen. With one connected, the
                // array from generateSignture is sent at once, and a MelneNiaException from that
                // call is swallowed.
                if (!printerController.isFiscalPrinterConnected(context))
                {
                    replaceView(getSignView());
                } else
                {
                    try
                    {
                        MelneNiaApi.getInstance().pinPad().setSignature(generateSignture(),
                                                                       context);
                    } catch (MelneNiaException e)
                    {
                        // ошибку игнорируем
                    }
                }
            }

            @Override
            public void stopping()
            {
                // Shows the closing-connection text, and here the cancel button is enabled.
                replaceView(getTerminalProcessingView(R.string.v_rx750x_terminal_processing_close_connection_text,
                                                      true));
            }

            @Override
            public void stopped()
            {
                intf.onStoped();
            }


            @Override
            public void transactionSuccess(TransactionResult result)
            {
                // The completion controller is updated before the success hook, so subclass code
                // in onTransactionSuccess runs after it.
                transactionCompletionController.update(result.getTransactionResult());
                onTransactionSuccess();
            }

            @Override
            public void transactionError(final TransactionResult result)
            {
                // Assumes the host activity is TCatalogsActivity; any other host makes this cast
                // throw ClassCastException.
                TCatalogsActivity testActivity = (TCatalogsActivity) context;
                testActivity.showErrorWithCallback(result.getError(operationType),
                                                   new TFError.FErrorIntf()
                                                   {

                                                       @Override
                                                       public void onOkClicked()
                                                       {
                                                           // The error is marked as read with the same
                                                           // operationType before exit passes the restart flag
                                                           // to the host.
                                                           result.errorReaded(operationType);
                                                           exit(result.isNeedRestart());
                                                       }

                                                   });
            }

            @Override
            public void waitCard()
            {
                // waitCard, terminalProcessing and transactionStart all reuse the processing view,
                // each with its own text and no cancel button.
                replaceView(getTerminalProcessingView(R.string.v_rx750x_terminal_processing_card_wait_help_text));
            }

            @Override
            public void terminalProcessing()
            {
                replaceView(getTerminalProcessingView(R.string.v_rx750x_terminal_processing_help_text));
            }

            @Override
            public void transactionStart()
            {
                replaceView(getTerminalProcessingView(R.string.v_rx750x_terminal_processing_in_progress_help_text));
            }

            @Override
            public void authError(String error)
            {
                // Posts OnAuthFailed on the default EventBus so that subscribers outside this
                // fragment can react; the error text is not passed along.
                EventBus.getDefault().post(new OnAuthFailed());
            }

        };
    }

    /**
     * Safe to call without a host interface; in that case the error outcome is simply not
     * reported.
     */
    private void exit(boolean needRestart)
    {
        if (intf != null)
        {
            intf.onError(needRestart);
        }
    }

    /**
     * Hook for subclasses; the refund screen also clears its transactions after calling this.
     */
    protected void onTransactionSuccess()
    {
        intf.onSuccess();
    }


    /**
     * Returns a 100-byte array filled with zeros, which signatureRequest sends when a fiscal
     * printer is connected.
     */
    private byte[] generateSignture()
    {
        byte[] signature = new byte[100];
        Arrays.fill(signature, (byte) 0);
        return signature;
    }

    /**
     * Sets operationType to PAYMENT as a side effect and builds the request from the stored user,
     * the stored customer and the basket totals. The trailing null means there is no linked
     * transaction. Both user and customer must be present, or this throws NullPointerException.
     */
    protected PaymentParams getPaymentParams()
    {
        Customer customer = DataHelper.getCustomer(context);
        User user = Global.getUser(context);
        operationType = MelneNiaApi.OperationType.PAYMENT;
        return new PaymentParams(user.getLogin(),
                                 user.getPsw(),
                                 customer.getPhone(),
                                 customer.getEmail(),
                                 basketController.getDescription(context),
                                 basketController.getTotalPriceWithDiscount(),
                                 basketController.getDiscountSumm(),
                                 customer.getSignature(),
                                 operationType,
                                 PaymentMethod.TERMINAL,
                                 Global.getTerminalType(context),
                                 null);
    }

    // endregion

    // //////////////////////////////////////////////////////////
    // region VIEW
    // //////////////////////////////////////////////////////////
    protected void replaceView(BaseView view)
    {
        // Only the device list stays in lastView; any other view clears it.
        lastView = (view instanceof VRX750xBluetoothDevices) ? view : null;
        // If the container is not bound, the view is not displayed, although lastView has already
        // been updated.
        if (flViewContainer != null)
        {
            flViewContainer.removeAllViews();
            flViewContainer.addView(view);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Forwards resume to the device list, for example when returning from the Bluetooth
        // settings screen opened from that list.
        if (lastView != null && lastView instanceof VRX750xBluetoothDevices)
        {
            ((VRX750xBluetoothDevices) lastView).onResume();
        }
    }

    /**
     * Convenience overload that hides the cancel button.
     */
    private BaseView getTerminalProcessingView(int text)
    {
        return getTerminalProcessingView(text, false);
    }


    /**
     * Builds the processing view with the message, cancel button visibility and terminal type; its
     * cancel button stops the transaction through onCancelRequest.
     */
    private BaseView getTerminalProcessingView(int text, boolean useCancelBtn)
    {
        VRX750xTerminalProcessing view = VRX750xTerminalProcessing_.build(context);
        view.updateMessage(text);
        view.updateCancelBtn(useCancelBtn);
        view.updateTerminal(Global.getTerminalType(context));
        view.setIntf(new VRX750xTerminalProcessing.VRX750xTerminalProcessingIntf()
        {

            @Override
            public void onCancelBtnClicked()
            {
                onCancelRequest();
            }

        });
        return view;
    }

    private BaseView getSignView()
    {
        ViewSign view = ViewSign_.build(context);
        // Continue forwards the drawn signature to the pin pad and shows any MelneNiaException
        // message. Cancel switches to the closing view before asking the pin pad to cancel the
        // signature.
        view.setIntf(new ViewSign.FBaseSignatureIntf()
        {


            @Override
            public void onContinueClicked(byte[] signture)
            {
                try
                {
                    MelneNiaApi.getInstance().pinPad().setSignature(signture, context);
                } catch (MelneNiaException e)
                {
                    showError(e.getMessage());
                }
            }

            @Override
            public void onCancel()
            {
                replaceView(getTerminalProcessingView(R.string.v_rx750x_terminal_processing_close_connection_text,
                                                      true));
                MelneNiaApi.getInstance().pinPad().cancelSignature();
            }

            @Override
            public double getAmount()
            {
                // The amount shown on the signature screen is the basket total with discount.
                return basketController.getTotalPriceWithDiscount();
            }

        });
        return view;
    }

    private BaseView getApplicationSelectionView(List<String> applications)
    {
        VRX750xApplicationSelection view = VRX750xApplicationSelection_.build(context);
        view.setApplications(applications);
        // Cancel shows the closing view and then cancels application selection on the pin pad.
        view.setIntf(new VRX750xApplicationSelection.VRX750xApplicationSelectionIntf()
        {

            @Override
            public void onCancelBtnClicked()
            {
                replaceView(getTerminalProcessingView(R.string.v_rx750x_terminal_processing_close_connection_text,
                                                      true));
                MelneNiaApi.getInstance().pinPad().cancelSelectApplication();
            }


            @Override
            public void onSelectApplication(int index)
            {
                // An index of zero or more selects that application, for example 0 picks the first
                // entry. A negative index cancels selection, but unlike the cancel button it
                // leaves the current view in place.
                if (index >= 0)
                {
                    MelneNiaApi.getInstance().pinPad().selectApplication(index);
                } else
                {
                    MelneNiaApi.getInstance().pinPad().cancelSelectApplication();
                }
            }

        });
        return view;
    }

    private BaseView getSettingsView()
    {
        VRX750xSettings view = VRX750xSettings_.build(context);
        // The settings and connecting views each route their only button, cancel, to
        // onCancelRequest.
        view.setIntf(new VRX750xSettings.VRX750xSettingsIntf()
        {

            @Override
            public void onCancelBtnClicked()
            {
                onCancelRequest();
            }

        });
        return view;
    }

    private BaseView getConnectingView()
    {
        VRX750xConnecting view = VRX750xConnecting_.build(context);
        view.setIntf(new VRX750xConnecting.VRX750xConnectingIntf()
        {

            @Override
            public void onCancelBtnClicked()
            {
                onCancelRequest();
            }

        });
        return view;
    }


    private BaseView getBluetoothDevicesView(boolean needPairingMode)
    {
        VRX750xBluetoothDevices view = VRX750xBluetoothDevices_.build(context);
        view.setIntf(new VRX750xBluetoothDevices.VRX750xBluetoothDevicesIntf()
        {

            @Override
            public void onCancelBtnClicked()
            {
                onCancelRequest();
            }

            @Override
            public void onBluetoothSettingsBtnClicked()
            {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                context.startActivity(intent);
            }

        });
        view.setNeedPairing(needPairingMode);
        // Stored here so that onResume and later selectDevice calls can reach the list even before
        // replaceView runs.
        lastView = view;
        return view;
    }


    /**
     * The cancel buttons on the connecting, settings, device list and processing views all end
     * here and stop the transaction on the pin pad.
     */
    private void onCancelRequest()
    {
        MelneNiaApi.getInstance().pinPad().stopTransaction();
    }

    // endregion

}
