/*
 * Runs one REST request off the UI thread and reports the outcome to a RestResult callback. The
 * constructor creates the request object by reflection from its class, and the setters then add
 * string parameters to it. doInBackground calls the request's getValue, and onPostExecute chooses
 * error or success from the result's error code. Many setters here are empty and only act in
 * subclasses that override them, so on other tasks they send nothing.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.lib.rest.request.Params;
import com.melnenia.lib.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;

abstract public class BaseRestAsyncTask<T, V extends BaseRequest> extends AsyncTask<Handler,Void,Result<T>> {
	    
    /**
     * Created once in the constructor; every parameter setter and doInBackground go through it.
     */
    private V request;
    protected Context context;
    protected RestResult answer;

    public BaseRestAsyncTask(Context context, Class<V> request, RestResult answer){
        this(context, request, answer, null);
    }
    
    /**
     * 
     * @param context
     * @param request
     * @param answer
     * @param method if not NULL, passed to the request constructor
     */
    public BaseRestAsyncTask(Context context, Class<V> request, RestResult answer, String method){
        this.context = context;
        this.answer = answer;
        try {
            // Uses the public (Context) constructor, or the (Context, String) one when a method
            // name is given. Reflection exceptions are printed rather than rethrown.
            if (method == null)
                this.request = request.getConstructor(Context.class).newInstance(context);
            else
                this.request = request.getConstructor(Context.class, String.class).newInstance(context, method);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
	@Override
	protected void onPreExecute() {
		
	}
    
	public void setSessionKey(String sk) {
		setParam("session_key", sk);
	}

    public void setPurchase(String purchase) {      
    }
    
    public void setDate(String date) {        
    }
  
    public void setEncryptedData(String data) {
        this.setParam("encrypted_data", data);        
    }

    public void setOs(String os) {
        setParam("os", os);
    }

    public void setAppVersion(String version) {
        setParam("app_version", version);
    }    

    public void setUseFiscal(boolean use_fiscal) {
        setParam("use_fiscal", use_fiscal ? "1" : "0");
    }

    /**
     * These setters are empty in this class; the payment and refund bases override some of them to
     * add parameters.
     */
    public void setAmount(double amount) {}

    public void setDiscount(double discount) {}

    public void setCurrency(int currency) {}

    public void setDescription(String desc) {}

    public void setPhoneClient(String phone){}
    
    public void setEmailClient(String email){}

    public void setIMEI(String imei){}
    
    public void setUUID(String uuid){}
    
    public void setInn(String inn){}
    
    public void setAddFields(String addFields){}
    
    public void setTransactionNumber(String number){
        setParam("number", number);
    }
    
    /**
     * Every setter ends here, and the value is stored as a string in the request's parameters.
     */
    public void setParam(String key, String value) {
        request.addParam(key, value);
    }

    public void setParams(Params params) {
        request.setParams(params);
    }
    
    public Params getParams(){
    	return request.getParams();
    }
    
    public String getMethod() {
        return request.getMethod();
    }

    protected Result<T> getValues() {
        return request.getValue();
    }
    
    @Override
    protected  Result<T> doInBackground(Handler... vr) {
        return getValues();
    }

    @Override
    protected void onPostExecute(Result<T> result) {
        // A null result triggers no callback at all.
        if( result == null)
            return;

        // error code 1: no connection, 0: success
        if (result.getErrorCode() == 1){
            if ( this.answer != null )
                this.answer.error(this, result.getErrorCode(), StringUtils.getResourseString(context, "error_not_connection_inet"), null);
        }
        else if (result.getErrorCode() != 0 ){
            if ( this.answer != null )
                this.answer.error(this, result.getErrorCode(), TextUtils.isEmpty(result.getMessage()) ? StringUtils.getResourseString(context, "error_not_connection_inet") : result.getMessage(), result.getEntity());
        }
        else{
            // Code 0 is success, and the entity is handed to the callback.
            if ( this.answer != null )
                this.answer.success(this, result.getErrorCode(), result.getEntity());
        }        
    }
    
    /**
     * Replaces the callback; with a null callback, onPostExecute skips all notifications.
     */
    public void setcallback(RestResult answer){
        this.answer = answer;
    }
}
