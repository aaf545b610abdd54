/*
 * Declares the Retrofit calls for the socket handshake, repeating the last receipt and reading the
 * receipt-queue status, each wrapped in MelneniaResponse.
 */
package com.melnenia.rest;

import com.melnenia.controller.SocketController;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.models.QueueStatusResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service for the socket and receipt-queue endpoints, separate from MelneNiaAPI.
 */
public interface MelneNiaSocketAPI {
    /**
     * Only this call sets JSON Accept and Content-Type headers. The isFiscal flag goes out as a
     * String query value.
     */
    @GET("socket/handshake")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<MelneniaResponse<SocketController.HandShakeResponse>> handshake(@Query("session_key") String sessionKey,
                                                             @Query("isFiscal") String isFiscal,
                                                             @Query("os") String os,
                                                             @Query("version") String version,
                                                             @Query("printer") String printer);
    /**
     * The whole parameter map is sent as the JSON body.
     */
    @POST("user/repeat-last-receipt")
    Call<MelneniaResponse<Object>> repeatLastReceipt(@Body HashMap< String, Object> params);

    /**
     * The session key is the only query parameter.
     */
    @GET("user/queue-status")
    Call<MelneniaResponse<QueueStatusResponse>> queueStatus(@Query("session_key") String sessionKey);
}
