/*
 * Shared base for refund tasks. It overrides the base no-op setters for description, amount,
 * purchase, uuid, date and extra fields so that they add request parameters. It also adds setters
 * for number, fallback, terminal serial, kcv, dol list and signature. It does not override
 * onCancelled, so a cancelled refund task does not reach the callback.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.BaseRequest;

public class BaseRefundAsyncTask<T, V extends BaseRequest> extends BaseRestAsyncTask<T, V> {

    public BaseRefundAsyncTask(Context context, Class<V> request, RestResult answer) {
        super(context, request, answer);
    }
    
    @Override
    public void setDescription(String description) {
        setParam("description",description);
    }

    @Override
    public void setAmount(double amount) {
        // Uses the same two-decimal, dot-separated formatting as payments; for example, 7 becomes
        // 7.00.
        setParam("amount",String.format("%.2f",amount).replace(",", "."));
    }
    
    @Override
    public void setPurchase(String purchase) {
        setParam("purchase", purchase);
    }
    
    public void setNumberTransaction(String number){
        setParam("number", number);
    }

    public void setFallback(boolean fb) {
        setParam("fb", fb ? "1" : "0");
    }
    
    @Override
    public void setUUID(String uuid){
        setParam("uuid",uuid);
    }

    @Override
    public void setDate(String date) {
        setParam("date", date);
    }

    @Override
    public void setAddFields(String addFields){
        setParam("add_fields",addFields);
    }

    public void setTerminalSerialNumber(String sn){
        setParam("did", sn);
    }

    public void setKcv(String kcv){
        setParam("kcv", kcv);
    }

    public void setDOLList(String dolList){
        setParam("dol", dolList);
    }

    public void setSignature(String sign){
        setParam("sign", sign);
    }
}
