/*
 * Retrofit interface for the cash register's HTTP endpoints, where each method builds a Call to a
 * relative .json path and sends the token in the Authorization header. The status call returns
 * CashboxStatusResponse, and the fiscal call posts a FiscalRequest and returns FiscalResponse. The
 * text call posts a TextRequest body. Session open, cash in, cash out and both reports pass an int
 * print flag or sum as a query parameter and return EmptyResponse. A Call does nothing until the
 * caller executes or enqueues it, and the paths resolve against the Retrofit base URL.
 */
package com.melnenia.controller.printer.devices.meshera;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UmkaAPI {

    // Проверка статуса Кассы
    @GET("cashboxstatus.json")
    Call<CashboxStatusResponse> cashboxStatus(
            @Header("Authorization") String token
    );


    // Печать фискального чека
    @POST("fiscalcheck.json")
    Call<FiscalResponse> fiscal(
            @Header("Authorization") String token,
            @Body FiscalRequest requestBody
    );


    // Открыть кассовую смену
    @GET("cycleopen.json")
    Call<EmptyResponse> openSession(
            @Header("Authorization") String token,
            @Query("print") int print

    );


    // Внесение
    @GET("introduction.json")
    Call<EmptyResponse> cashIn(
            @Header("Authorization") String token,
            @Query("sum") int sum
    );


    // Выемка
    @GET("payout.json")
    Call<EmptyResponse> cashOut(
            @Header("Authorization") String token,
            @Query("sum") int sum
    );


    // Печать нефискального чека
    @POST("printtext.json")
    Call<EmptyResponse> text(
            @Header("Authorization") String token,
            @Body TextRequest requestBody
    );


    // Печать Х-Отчета
    @GET("xreport.json")
    Call<EmptyResponse> XReport(
            @Header("Authorization") String token,
            @Query("print") int print
    );


    // Закрытие смены (Z-отчет)
    @GET("cycleclose.json")
    Call<EmptyResponse> ZReport(
            @Header("Authorization") String token,
            @Query("print") int print
    );
}
