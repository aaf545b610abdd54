/*
 * Posts an order status to integration/status to report an order as not delivered. The reply is
 * parsed into the same DeliveryOrderJResult wrapper used for order info and returned as a Result
 * holding a DeliveryOrderResult, with transport failures folded into error codes.
 */
package com.melnenia.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.rest.result.DeliveryOrderJResult;
import com.melnenia.rest.result.DeliveryOrderResult;

public class NotDeliveredRequest extends BaseRequest {

    private final static String METHOD = "integration/status";

    public static final String ORDER_NUMBER = "order";
    public static final String STATUS = "status";
    public static final String ENTITY = "entity";

    public NotDeliveredRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<DeliveryOrderResult> getResponse(String s) {
        // A null parse yields just error code -1; otherwise the wrapper's data, error code and
        // message are copied across unchanged.
        Result<DeliveryOrderResult> result = new Result<>();

        DeliveryOrderJResult jResult = getResult(s, DeliveryOrderJResult.class);

        if (jResult != null) {
            result.setEntity(jResult.getData());
            result.setErrorCode(jResult.getError());
            result.setMessage(jResult.getMessage());
        }
        else
            result.setErrorCode(-1);

        return result;
    }

    @Override
    public Result<DeliveryOrderResult> getValue() {
        Result<DeliveryOrderResult> result = new Result<>();
        // When sending or reading throws, the blank Result created above comes back with -1 for a
        // reader failure or 1 for a connect failure.
        try {
            result = getResponse(sendRequest());
        }
        catch (ReaderException e){
            e.printStackTrace();
            result.setErrorCode(-1);
        }
        catch (ConnectException e) {
            e.printStackTrace();
            result.setErrorCode(1);
        }
        return result;
    }

}
