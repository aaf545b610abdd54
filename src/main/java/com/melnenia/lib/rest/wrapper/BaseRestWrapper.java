/*
 * Fills REST tasks with the fields every request shares (session key, fiscal flag, purchase,
 * additional data, OS and app version), runs one task at a time and routes results to the
 * subclass's onSuccess, onError and onAuthError. Each task started through executeTask has its
 * method name and params remembered. When an error arrives with id 401, the stored session key is
 * cleared and the login and password given at construction are used to authenticate again. On
 * success the remembered request is rebuilt through the factory and sent again with the new
 * session key.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.AuthModel;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.BaseRefundAsyncTask;
import com.melnenia.lib.rest.asynctask.BaseRestAsyncTask;
import com.melnenia.lib.rest.asynctask.RestAsyncTaskFactory;
import com.melnenia.lib.rest.request.Params;
import com.melnenia.lib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseRestWrapper implements RestResult {
	
	private String login;
	private String password;
	
	protected Context context;
	protected BaseRestAsyncTask<?, ?> mTask;
	protected static final String error_server_answer_format_exception = "Ошибка сервера.";
	/**
	 * Method and params of the most recent task passed to executeTask; overwritten on every call,
	 * so a replay after re-authentication reruns whatever request ran last.
	 */
	private Params cacheParams;
	private String cacheMethod;
	
	public BaseRestWrapper(Context context, String login, String password) {
		updateContextAndAuthData(context, login, password);
	}
	
	protected void updateContextAndAuthData(Context context, String login, String password) {
		this.context = context;	
		this.login = login;
		this.password = password;
	}
	
	@Override
	public void success(Object whoCalled, int id, Object object) {
		onSuccess(whoCalled, id, object);		
	}
	
	@Override
	public void error(Object object, int id, String error, Object rHeaders) {

		// A 401 is taken over by the session-timeout path and never reaches onError; the subclass
		// learns of it only through onAuthError or through the replayed request's own result.
		if (!CheckSessionTimeout(id))
			onError(object, id, error, rHeaders);
	}
	
	protected abstract void onError(Object object, int id, String error, Object rHeaders);
	protected abstract void onSuccess(Object whoCalled, int id, Object object);
	protected abstract void onAuthError(String errorStr);
	
	public boolean inProgress() {
		return mTask!=null && AsyncTask.Status.RUNNING==mTask.getStatus();
	}
	
	protected void executeRefundTask(BaseRefundAsyncTask<?, ?> task, String description, String numberTransaction, String uuid) {

		// Additional data is attached to the task only when it is non-empty.
		String imei = Global.getAdditionalData(context);

		addOsAndVersionToTask(task);

		String refundPurchase = Global.getRefundPurchase(context);
		if (!TextUtils.isEmpty(refundPurchase)) {
			// The stored refund purchase is inserted raw, not escaped, so it must already be valid
			// JSON; a stored array such as [{...}] becomes {"products":[{...}]}.
			String purchaseInJson = "{\"products\":" + refundPurchase + "}";
			task.setPurchase(purchaseInJson);
		}

		task.setUseFiscal(Global.getUseFiscal(context));
		task.setSessionKey(Global.getSessionKey(context));
		task.setDescription(description);
		task.setNumberTransaction(numberTransaction);
		if (!TextUtils.isEmpty(imei))
			task.setAddFields(imei);

		String newdate;
		{
			// API 8 and below use "MMM", later versions the standalone month form "LLL"; with
			// Locale.US both print English day and month abbreviations and a numeric zone offset
			// whatever the device language is. Refunds carry the current time, while payments
			// carry the order's date.
			String pattern = (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) ? "E, dd MMM yyyy HH:mm:ss Z" : "E, dd LLL yyyy HH:mm:ss Z";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			newdate = sdf.format(new Date());
		}

		task.setDate(newdate);
		task.setUUID(uuid);

		executeTask(task);
	}

	/**
	 * executePaymentTask never sets an amount itself, so this entry point copies it from the order
	 * first; callers that skip it send no amount.
	 */
	protected void prepareExecutePaymentTask(BaseRestAsyncTask<?, ?> task, Client client, Order order, String uuid) {
		task.setAmount(order.getAmount());
		executePaymentTask(task, client, order, uuid);
	}

	/**
	 * Client and order must be non-null, since their getters are called directly; phone, email,
	 * INN, additional data and purchase are each added only when non-empty.
	 */
	protected void executePaymentTask(BaseRestAsyncTask<?, ?> task, Client client, Order order, String uuid) {
		task.setDiscount(order.getDiscount());

		String inn = Global.getINN(context);
		if (!TextUtils.isEmpty(inn)) {
			task.setInn(inn);
		}
		String imei = Global.getAdditionalData(context);
		if (!TextUtils.isEmpty(imei)) {			
			task.setAddFields(imei);
		}
		String purchase = Global.getPurchase(context);
		if (!TextUtils.isEmpty(purchase)) {
			task.setPurchase(purchase);
		}

		task.setUseFiscal(Global.getUseFiscal(context));

		task.setDate(order.getDate());
		task.setSessionKey(Global.getSessionKey(context));
		addOsAndVersionToTask(task);

		if (!TextUtils.isEmpty(client.getPhone()))
			task.setPhoneClient(client.getPhone());

		if (!TextUtils.isEmpty(client.getEmail()))
			task.setEmailClient(client.getEmail());

		task.setDescription(order.getDescription());
		task.setIMEI(Utils.getImei());
		task.setUUID(uuid);

		executeTask(task);
	}

    protected void addOsAndVersionToTask(BaseRestAsyncTask<?, ?> task) {
        task.setOs("android");
        try {
            // If the package lookup fails, the error is printed and the app version stays unset;
            // the task is still sent.
            task.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A still-running previous task is cancelled before this one replaces it, so each wrapper has
     * at most one request in flight. The method and params are cached before execute so that a 401
     * on this task can be replayed.
     */
    protected void executeTask(BaseRestAsyncTask<?, ?> task) {
		if (mTask != null && AsyncTask.Status.RUNNING == mTask.getStatus())
			mTask.cancel(true);
        mTask = task;
        cacheMethod = task.getMethod();
        cacheParams = task.getParams();
        task.execute();
	}

	private void executeCacheTask() {

		// The factory builds a new task instance because an AsyncTask can be executed only once.
		// It goes through executeTask, so it is cached again, and a second 401 would repeat the
		// re-authentication.
		BaseRestAsyncTask<?, ?> cacheTask = RestAsyncTaskFactory.create(context, cacheMethod, this);
		cacheTask.setParams(cacheParams);
		cacheTask.setSessionKey(Global.getSessionKey(context));
		executeTask(cacheTask);
	}

	/*-------------------------------------------------------*/
	/*														 */
	/*             SESSION TIMEOUT                           */
	/*														 */
	/*-------------------------------------------------------*/

	private boolean CheckSessionTimeout(int id) {
		// The factory-built task is used only as a test that the cached method can be rebuilt;
		// without it there is nothing to replay, so the subclass gets a fixed re-authorization
		// message instead. True is returned in both cases, so onError is skipped.
		if (id == 401) {
			Global.setSessionKey(context, null);			
			
			BaseRestAsyncTask<?, ?> task = RestAsyncTaskFactory.create(context, cacheMethod, this);
			if (task != null)
				auth();
			else
				onAuthError("Сессия завершена. Необходима повторная авторизация.");				

			return true;
		}
		return false;
	}
	
	private void auth() {

		// Successful authentication replays the cached request; failure passes the callback's
		// error text to onAuthError.
		AuthModel.getInstance().auth(login, password, context, new AuthModel.Callback() {
			@Override
			public void success() {				
				executeCacheTask();
			}

			@Override
			public void error(String errorText) {
				onAuthError(errorText);				
			}
		});
		
	}
}
