/*
 * Shared base for payment tasks. It turns the base class's no-op setters into request parameters:
 * purchase, date, amount, discount, currency, contact data, device ids, recipient_inn and extra
 * fields. It also adds its own setters for fallback, signature, kcv, terminal serial and the dol
 * list. Callers set fields on the task, execute it, and receive the outcome through the RestResult
 * callback, which is notified even after cancellation.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.lib.utils.ConvertUtils;

public class BasePaymentAsyncTask<T, V extends BaseRequest> extends BaseRestAsyncTask<T,V> {

    public BasePaymentAsyncTask(Context context, Class<V> request, RestResult answer) {
        super(context, request, answer);
    }

    
    @Override
    public void setPurchase(String purchase) {
        setParam("purchase",purchase);
    }

    @Override
    public void setEncryptedData(String encryptedData) {
        this.setParam("encrypted_data", encryptedData);
    }

    @Override
    public void setDate(String date) {
        setParam("date", date);
    }
    
    public void setFallback(boolean fb){
        // Booleans are sent as the strings 1 and 0.
        setParam("fb", fb ? "1" : "0");
    }

    @Override
    public void setAmount(double amount) {
	    	
        // Formats to two decimals in the default locale, then swaps a comma for a dot so the
        // separator is a dot. For example, 12.5 becomes 12.50, and a locale that writes 12,50 also
        // ends up as 12.50.
        setParam("amount",String.format("%.2f",amount).replace(",", "."));
    }

    @Override
    public void setDiscount(double discount) {
        setParam("discount",String.format("%.2f",discount).replace(",", ".") );
    }

    @Override
    public void setCurrency(int currency) {
        setParam("currency",ConvertUtils.objToString(currency));
    }

    @Override
    public void setDescription(String description) {
        setParam("description",description);
    }

    @Override
    public void setPhoneClient(String phone){
        setParam("phone",phone);
    }
    
    @Override
    public void setEmailClient(String email){
        setParam("email",email);
    }

    public void setSignature(String sign){
        setParam("sign",sign);
    }
    
    @Override
    public void setIMEI(String imei){
        setParam("imei",imei);
    }
    
    @Override
    public void setUUID(String uuid){
        setParam("uuid",uuid);
    }
    
    @Override
    public void setInn(String inn){
        setParam("recipient_inn",inn);
    }
    
    @Override
    public void setAddFields(String addFields){
        setParam("add_fields",addFields);
    }
    
    @Override
    protected void onCancelled(Result<T> result) {
        // Sends a cancelled task's result through the same error and success dispatch as a
        // finished one, so the callback is still called; a null result is ignored there.
        onPostExecute(result);
    }

    public void setKcv(String kcv){
        setParam("kcv", kcv);
    }

    public void setTerminalSerialNumber(String sn){
        setParam("did", sn);
    }

    public void setDOLList(String dolList){
        setParam("dol", dolList);
    }    
}
