/*
 * Base bill-payment screen. init wires the bill fragment's continue button to onContinue, which
 * finishes the basket payment, clears transactions and then starts a new payment. When the stored
 * payment verification asks for an update, a new-version dialog is shown first. Each onStart asks
 * the transaction-completion controller to print.
 */
package com.melnenia.ui.activities.base;

import android.os.Build;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.activities.fragments.base.FBaseNewVersionDialog;
import com.melnenia.ui.activities.tablet.fragments.TFNewVersionDialog_;
import com.melnenia.ui.receipt.FBaseBillPayment;

public abstract class BaseBillPaymentActivity extends BaseFragmentActivity {
	 protected String TAG = BaseBillPaymentActivity.class.getSimpleName();
	 protected FBaseBillPayment fBillPayment;
	    
    public void init() {
    	if(context == null){
    		return;
    	}
       fBillPayment.setIntf(new FBaseBillPayment.FBaseBillPaymentIntf() {
			
			@Override
			public void onContinueBtnClicked() {
				onContinue();
			}


		});
    }
    
    @Override
    public void back(){
    	
    }
    @Override
    public void save(){
    	
    }
    public void onContinue(){
    	// Verification is read before finishPayment so its update flag is checked against the
    	// state from before the payment is finished.
    	PaymentVerification paymentVerification = Global.getPaymentVerification(context);
    	basketController.finishPayment(context);
    	transactionsController.clear();
    	// On API levels above 10 with a pending update, newPayment runs only once the dialog is
    	// dismissed; otherwise it runs at once.
    	if(Build.VERSION.SDK_INT > 10 && paymentVerification != null && paymentVerification.isNeedUpdate()){
	    	FBaseNewVersionDialog dialog = new TFNewVersionDialog_();
			dialog.show(getFragmentManager(), "update_to_new_version");
			dialog.setOnDismissListener(new FBaseNewVersionDialog.onDismissIntf() {
				
				@Override
				public void onDismiss() {
					newPayment();
					
				}
			});
    	} else{
			newPayment();
    	}
    }

    @Override
    public void saveActivity(){
        PaymentVerification paymentVerification = Global.getPaymentVerification(context);
        // Refund verifications skip the inherited saveActivity.
        if(paymentVerification != null && paymentVerification.isRefund()){
        }else{
            super.saveActivity();
        }
    }

    @Override
    protected void onStart() {
    	super.onStart();
        transactionCompletionController.print(context, true);
    }
}
