/*
 * Fetches order info with a GET to integration/orderInfo and turns the reply into a Result holding
 * a DeliveryOrderResult. getValue sends through BaseRequest and passes the raw text to
 * getResponse, mapping read and connection exceptions to error codes.
 */
package com.melnenia.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.rest.result.DeliveryOrderJResult;
import com.melnenia.rest.result.DeliveryOrderResult;

public class DeliveryOrderRequest extends BaseRequest {

    private final static String METHOD = "integration/orderInfo";

    public static final String ORDER_NUMBER = "order";

    public DeliveryOrderRequest(Context context) {
        super(context, METHOD, TypeRequest.GET);
    }

    @Override
    protected Result<DeliveryOrderResult> getResponse(String s) {
        // A null parse gives error code -1 with no entity or message; otherwise data, error code
        // and message are copied from the parsed wrapper unchanged.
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
        // On an exception the empty Result made above is returned, carrying -1 for a read failure
        // and 1 for a connection failure.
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

    public static final String ENTITY = "entity";

}
