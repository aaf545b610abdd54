/*
 * Declares the main HTTP endpoints as Retrofit calls: GET calls for the catalogue, the orders and
 * payment details, and POST calls that send offline payments, mark fiscal cheques as printed and
 * check the subscription expiry.
 */
package com.melnenia.rest;

import com.melnenia.controller.OrderController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.models.ExpirationServerResponse;
import com.melnenia.models.PaymentInfoResponse;
import com.melnenia.rest.Catalog.CatalogResponseData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit service. Each path is resolved against the base URL the client is built with, and every
 * reply is wrapped in MelneniaResponse.
 */
public interface MelneNiaAPI {

    /**
     * Every map entry becomes its own query parameter, so the caller decides which filters are
     * sent.
     */
    @GET("cashbox/catalogue")
    Call<MelneniaResponse<CatalogResponseData>> getCatalogue(@QueryMap HashMap<String, Object> queryParams);

    @GET("cashbox/orders")
    Call<MelneniaResponse<OrderController.OrderResponseData>> getOrders(@QueryMap HashMap<String, Object> queryParams);

    /**
     * Each argument goes out as the query parameter named in its annotation, for example paymentId
     * as idOperation and timeZone as tz.
     */
    @GET("payment/listItemEx")
    Call<MelneniaResponse<PaymentInfoResponse>> getPaymentInfo(@Query(value = "session_key")String sessionKey,
                                                              @Query(value = "idOperation")String paymentId,
                                                              @Query(value = "sig")String sig,
                                                              @Query(value = "app_version")String appVersion,
                                                              @Query(value = "os")String os,
                                                              @Query(value = "tz")String timeZone);

    /**
     * The map is serialized as the JSON body of the batch.
     */
    @POST("offlineOperation/saveBatch")
    Call<MelneniaResponse<Object>> commitOfflinePayments(@Body HashMap<String, Object> request);

    @POST("payment/setIsFiscalChequePrinted")
    Call<MelneniaResponse<OfflineModeController.SavePrintedChecksServerResponse>> checkPrinted(@Body HashMap<String, Object> request);

    /**
     * The body map takes String values only, unlike the Object values of the other POST bodies.
     */
    @POST("cashbox/subscription/expiration")
    Call<MelneniaResponse<ExpirationServerResponse>> checkSubscribe(@Body HashMap<String, String> params);
}
