/*
 * Runs a card-reader payment flow as a small state machine: status records which request was sent
 * last, and onSuccess reads it to choose the callback for the response and how to cast it. The EMV
 * path is sendInit, then sendProcessPayment, then optionally sendFinalAdvice. The init response is
 * kept in initData, and its getEsk value goes into the payment, final advice and EMV refund
 * requests, so those need a successful init first. MSR payment and refund are separate requests
 * that carry a one-shot fallback flag.
 */
package com.melnenia.lib.rest.wrapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.DRD50EmvInitData;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.DRD50EmvFinalAdviceAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50EmvInitAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50EmvPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50EmvRefundAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50MsrPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50MsrRefundAsyncTask;
import com.melnenia.lib.utils.encrypt.Base64;

public class DRD50RestWrapper extends BaseRestWrapper {

	/**
	 * Status codes are not consecutive; onSuccess has cases only for the request states, and a
	 * success in any other state resets status to NONE.
	 */
	public static final int NONE = 0;
	public static final int INIT_SENDED = 1;
	public static final int PROCESS_SENDED = 3;
	public static final int FINAL_ADVICE_SENDED = 5;
	public static final int REFUND_SENDED = 9;
	public static final int MSR_PROCESS_SENDED = 20;
	public static final int MSR_REFUND_SENDED = 22;
	public static final int ERROR = 100;
	
	private DRD50EmvInitData initData;
	
	public int getStatus() {
		return status;
	}
	
	private PaymentVerification processData;
	private PaymentVerification refundData;
	
	public PaymentVerification getResult() {
		return processData;
	}
	
	/**
	 * Set by setFallback, taken by the next MSR payment or refund and cleared afterwards; EMV
	 * payment and refund sends also clear it.
	 */
	private boolean isNextMsrFallback = false;
	
	public void setFallback() {
		isNextMsrFallback = true; 
	}
	
	public DRD50RestWrapper(Context context, String login, String password) {
		super(context, login, password);
	}

	/**
	 * Returns to NONE and drops the init data, so sendProcessPayment will not send anything until
	 * a new init has been sent; the fallback flag and the callback interface are left unchanged.
	 */
	public void refresh() {
		status = 0;
		initData = null;
		processData = null;
		refundData = null;
	}
	
	private int status = 0;
	
	/**
	 * Must be set through setintf before any response arrives, because every result handler calls
	 * it without a null check.
	 */
	private DRD50RestWrapperIntf intf;
	
	public void setintf(DRD50RestWrapperIntf _intf) {
		intf = _intf;
	}
	
	
	/**
	 * Status is changed at once on the caller's thread, but the task is built and started on the
	 * UI thread through runOnUiThread; context must therefore be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public void sendInit(final String msg, final String key, final String operationType, final String termId) {
		status = INIT_SENDED;
        ((Activity)context).runOnUiThread(new  Runnable() {
            @Override
            public void run() {
                DRD50EmvInitAsyncTask task = new DRD50EmvInitAsyncTask(DRD50RestWrapper.this.context, DRD50RestWrapper.this);

                task.setSessionKey(Global.getSessionKey(context));

                task.setMsg(msg);
                task.setKey(key);
                task.setTermId(termId);
                task.setOperation(operationType);

                executeTask(task);
            }
        });
	}
	
	private String procesPaymentEncData; 
	
	public void sendProcessPayment(String ped) {
		isNextMsrFallback = false;
		// Only NONE is rejected; any other state goes ahead and reads initData.getEsk(), so init
		// must have succeeded. No amount is set here because executePaymentTask is called
		// directly.
		if (status == NONE) return ;
		
		status = PROCESS_SENDED;
		procesPaymentEncData = ped;
		
		DRD50EmvPaymentAsyncTask task = new DRD50EmvPaymentAsyncTask(context, this);

		Order order = Global.getOrder(context);
		Client cl = Global.getClient(context);

		task.setEncryptedData(ped);
		task.setEmvSessionKey(initData.getEsk());
        if (cl.getSignature() != null)
		    task.setSignature(Base64.encodeBytes(cl.getSignature()));

		executePaymentTask(task, cl, order, Global.getUuid(context));		
	}
	
	public void sendFinalAdvice(String ped) {
		// Final advice is sent only right after a payment request; in any other state the call is
		// ignored.
		if (status != PROCESS_SENDED) return;
		
		status = FINAL_ADVICE_SENDED;
		DRD50EmvFinalAdviceAsyncTask task = new DRD50EmvFinalAdviceAsyncTask(context, this);

		task.setUUID(Global.getUuid(context));
		task.setSessionKey(Global.getSessionKey(context));
		task.setEncryptedData(ped);
		task.setEmvSessionKey(initData.getEsk());		

		executeTask(task);
	}
	
	/**
	 * Builds an EMV refund with the same purchase wrapping as executeRefundTask, but without a
	 * date or additional data, and with the init session key added.
	 */
	private void sendRefund_(String encData, String description, String numberTransaction) {
		
		DRD50EmvRefundAsyncTask task = new DRD50EmvRefundAsyncTask(context, this);

		String refundPurchase = Global.getRefundPurchase(context);
		if (!TextUtils.isEmpty(refundPurchase)) {
			String purchaseInJson = "{\"products\":" + refundPurchase + "}";
			task.setPurchase(purchaseInJson);
		}

		task.setUseFiscal(Global.getUseFiscal(context));
		task.setUUID(Global.getUuid(context));
		task.setSessionKey(Global.getSessionKey(context));
		task.setDescription(description);
		task.setEncryptedData(encData);
		task.setNumberTransaction(numberTransaction);
		task.setEmvSessionKey(initData.getEsk());


		addOsAndVersionToTask(task);
		executeTask(task);
				
	}
	
	public void sendRefund(String encData, String description, String numberTransaction) {
		isNextMsrFallback = false;
		status = REFUND_SENDED;
		sendRefund_(encData, description, numberTransaction);
	}
	
	/**
	 * Needs no init data: the amount is passed in, and the fallback flag is sent and then cleared.
	 */
	public void sendMsrRefund(String encData, String description, String numberTransaction, Double amount) {
		status = MSR_REFUND_SENDED;

		DRD50MsrRefundAsyncTask task = new DRD50MsrRefundAsyncTask(context, this);

		String refundPurchase = Global.getRefundPurchase(context);
		if (!TextUtils.isEmpty(refundPurchase)) {
			String purchaseInJson = "{\"products\":" + refundPurchase + "}";
			task.setPurchase(purchaseInJson);
		}

		task.setUseFiscal(Global.getUseFiscal(context));
		task.setUUID(Global.getUuid(context));
		task.setSessionKey(Global.getSessionKey(context));
		task.setDescription(description);
		task.setEncryptedData(encData);
		task.setAmount(amount);
		task.setNumberTransaction(numberTransaction);
		task.setFallback(isNextMsrFallback);
		isNextMsrFallback = false;

		addOsAndVersionToTask(task);
		executeTask(task);
	}
	
	public void sendMsrProcess(String encData) {
		status = MSR_PROCESS_SENDED;
		
		DRD50MsrPaymentAsyncTask task = new DRD50MsrPaymentAsyncTask(context, this);

		task.setEncryptedData(encData);
        // The signature is read from the stored client before cl is fetched;
        // prepareExecutePaymentTask then takes the amount from the order.
        if (Global.getClient(context).getSignature() != null)
            task.setSignature(Base64.encodeBytes(Global.getClient(context).getSignature()));

		Order order = Global.getOrder(context);
		Client cl = Global.getClient(context);

		task.setFallback(isNextMsrFallback);
		isNextMsrFallback = false;
		
		prepareExecutePaymentTask(task, cl, order, Global.getUuid(context));
	}

	@Override
	protected void onError(Object object, int id, String error, Object rHeaders) {
		// Errors after final advice are dropped and status stays FINAL_ADVICE_SENDED; any other
		// error is reported and moves the state to ERROR.
		if (status != FINAL_ADVICE_SENDED) {
			intf.onError(error);
			status = ERROR;
		}
	}

	@Override
	protected void onSuccess(Object object, int id, Object event) {
		
		// A successful answer keeps the current status, except that FINAL_ADVICE_SENDED, NONE and
		// ERROR have no case, so they fall to default and reset to NONE.
		switch (status) {
		case INIT_SENDED:
			initData = convert(event);
			if (initData != null) {
				intf.onInitReturned(initData);
			}
			
			break;
		case PROCESS_SENDED:			
			processData = convert(event);
			
			if (processData != null) {
				
				// The response's cid chooses the callback: "10" goes to application selection,
				// "fb" to fallback with the response message, and any other value, null included,
				// to the normal process result.
				if (processData.getCid()!=null && processData.getCid().equals("10")) {
					intf.onApplicationSelection(processData); 					
				}
				else {						
					if (processData.getCid()!=null && processData.getCid().equals("fb")) {
						intf.onFallback(processData.getMessage());
					}
					else {
						intf.onProcessReturned(processData);
					}
				}					
			}
			
			break;
		case REFUND_SENDED:			
			refundData = convert(event);
			
			if (refundData != null) {
				intf.onRefundReturned(refundData);
			}
			
			break;
		case MSR_REFUND_SENDED:
            PaymentVerification pv = convert(event);

            if (pv != null) {
                intf.onMsrRefundReturned(pv);
            }
			
			break;
			
		case MSR_PROCESS_SENDED:
            PaymentVerification pv2 = convert(event);

            if (pv2 != null) {
                intf.onMsrProcessReturned(pv2);
            }
            break;
			
		default:
			status = NONE;
			break;
		}		
	}
	
	@Override
	protected void onAuthError(String error) {
		// Reached when re-authentication fails or when no request can be replayed; it reports the
		// error and leaves the state in ERROR.
		intf.onAuthError(error);
		status = ERROR;
	}
	
	@SuppressWarnings("unchecked")
	private <T> T convert(Object obj) {
		return (T)obj;
	}
	
	public interface DRD50RestWrapperIntf {

		void onError(String error);
		void onInitReturned(DRD50EmvInitData initData);
		void onProcessReturned(PaymentVerification pv);
		void onFallback(String error);		
		void onApplicationSelection(PaymentVerification pv);
		void onRefundReturned(PaymentVerification pv);
		void onAuthError(String error);
		void onMsrRefundReturned(PaymentVerification pv);
		void onMsrProcessReturned(PaymentVerification pv);
	}

}
