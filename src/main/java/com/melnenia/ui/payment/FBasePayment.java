/*
 * Abstract fragment that drives one transaction through transactionControllerFabric and shows its
 * state inside flStatusContainer. Between onStart and onStop it is subscribed to the default
 * EventBus; each OnTransactionStateUpdated pulls the controller's state and message, and
 * changeScreen swaps in a progress or error view or reports success to the host through
 * FBasePaymentIntf. show() starts a transaction of the kind the subclass picks, hide() and onPause
 * stop it, and onCancel or the error OK button finishes it. setIntf must run before updates
 * arrive, since changeScreen ignores them while intf is null.
 */
package com.melnenia.ui.payment;

import android.widget.FrameLayout;

import com.melnenia.R;
import com.melnenia.eventbus_events.Payment.peymentProcess.OnTransactionStateUpdated;
import com.melnenia.models.payment.PaymentState;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.ViewProgress;
import com.melnenia.ui.view.ViewProgress_;
import com.melnenia.ui.view.payment.ViewError;
import com.melnenia.ui.view.payment.ViewError_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EFragment
public abstract class  FBasePayment extends BaseFragment{

    protected String TAG = FBasePayment.class.getSimpleName();

    @ViewById(R.id.flStatusContainer)
    protected FrameLayout flStatusContainer;

    /**
     * Host callbacks set by setIntf; while null, changeScreen drops every update.
     */
    protected FBasePaymentIntf intf;
    /**
     * Built on first use and reused afterwards, so later calls only change the message or
     * callback.
     */
    protected ViewProgress viewProgress;
    protected ViewError viewError;
    /**
     * Last state passed to the host; it starts null, so the first update is always handled.
     */
    protected PaymentState currentState;

    @Override
    protected void showError(String error){
        showError(error, new ViewError.ViewErrorIntf() {
            @Override
            public void onOkClicked() {
                backPressed();
            }
        });
    }

    protected void showError(String error, ViewError.ViewErrorIntf intf){
        replaceStatusView(getErrorView(error, intf));
    }

    protected void replaceStatusView(BaseView view){
        // Without the container nothing is shown, which is the case for subclasses declared
        // without a layout.
        if (flStatusContainer != null) {
            // Clearing first detaches a reused view before it is added again and keeps at most one
            // status view; a null view leaves the container empty.
            flStatusContainer.removeAllViews();
            if (view != null)
                flStatusContainer.addView(view);
        }
    }

    protected BaseView getErrorView(String error, ViewError.ViewErrorIntf intf){
        if (viewError == null) viewError = ViewError_.build(context);
        viewError.showError(error);
        viewError.setIntf(intf);
        return viewError;
    }

    public void changeScreen(PaymentState state, String message){
        if (flStatusContainer != null) {
            // An update with the same state is ignored, so PROGRESS followed by PROGRESS with a
            // new message leaves the old message on screen.
            if (intf != null && currentState != state) {
                currentState = state;
                intf.onStateChange(currentState);
                // Other PaymentState values only reach intf.onStateChange.
                switch (state) {
                    case SEND_REQUEST_TO_SERVER:
                    case PROGRESS:
                        showProgress(message);
                        break;
                    case ERROR:
                        showError(message, new ViewError.ViewErrorIntf() {
                            @Override
                            public void onOkClicked() {
                                // OK on an error finishes the transaction and reports onError,
                                // which in BasePaymentActivity leads to back().
                                transactionControllerFabric.finishTransaction();
                                intf.onError();
                            }
                        });
                        break;
                    case SUCCESS:
                        onPaymentSuccess();
                        break;
                }
            }
        }
    }

    protected void showProgress(String message){
        replaceStatusView(getProgressView(message));
    }

    protected BaseView getProgressView(String message){
        if (viewProgress == null) viewProgress = ViewProgress_.build(context);
        viewProgress.updateMessage(message);
        return viewProgress;
    }

    public boolean canBack(){
        // Delegates to whichever controller transactionControllerFabric currently holds.
        return transactionControllerFabric.getTransactionController().canBack();
    }

    @Override
    public void show() {
        super.show();
        // Each show starts a fresh transaction through the subclass's startTransaction.
        startTransaction();
    }

    @Override
    public void hide() {
        super.hide();
        // Calls onPause directly so the transaction is stopped even though the fragment lifecycle
        // is not pausing.
        onPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        transactionControllerFabric.getTransactionController().stopTransaction();
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, pairing with the register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(OnTransactionStateUpdated event){
        // The event's fields are unused; state and message are read from the controller.
        changeScreen(transactionControllerFabric.getTransactionController().getPaymentState(), transactionControllerFabric.getTransactionController().getStateMessage());
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    protected void onPaymentSuccess(){
        // Reached only through changeScreen, which has already checked that intf is set.
        intf.onSuccess();
    }

    public void setIntf(FBasePaymentIntf intf) {
        this.intf = intf;
    }

    public void onCancel(){
        // Finishes the transaction without touching the status views.
        transactionControllerFabric.finishTransaction();
    }

    public interface FBasePaymentIntf{
        void onSuccess();
        void onError();
        void onCancel();
        void onStateChange(PaymentState state);
    }

    /**
     * Subclasses choose payment method, terminal type and operation type here.
     */
    public abstract void startTransaction();



}
