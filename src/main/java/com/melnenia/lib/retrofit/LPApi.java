/*
 * Retrofit endpoints for point-of-sale payment and refund; each posts a parameter map as the
 * request body and returns the shared response envelope carrying a PaymentVerification.
 */
package com.melnenia.lib.retrofit;

import com.melnenia.lib.beans.PaymentVerification;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LPApi {
    @POST("payment/process_pos_common")
    Call<MelneniaResponse<PaymentVerification>> posPayment(@Body HashMap<String, Object> params);

    @POST("payment/refund_pos_common")
    Call<MelneniaResponse<PaymentVerification>> posRefund(@Body HashMap<String, Object> params);

}
