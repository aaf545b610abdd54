package com.melnenia.lib.retrofit;

import android.content.Context;
import android.net.Uri;

import com.melnenia.lib.logic.BuildSetting;
import com.melnenia.lib.utils.Consts;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the lib (LPApi, the QPOS configuration and firmware APIs)
 * against the server chosen in the settings, like the app's own API.
 */
public class MelneniaRetrofit {

    /**
     * The host is read from the server id on each call, so a changed id takes effect for the next
     * service made.
     */
    public <T> T create(Class<T> service, Context context) {
        // Only the request lines are logged: the bodies carry the session key and card data.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // A payment waits for the bank, so the reply may take up to Consts.TIME_OUT_PAY.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(Consts.TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(Consts.TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(Consts.TIME_OUT_PAY, TimeUnit.MILLISECONDS)
                .build();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(BuildSetting.getScheme(context));
        builder.authority(BuildSetting.getAuthority(context));
        builder.encodedPath(BuildSetting.getPath(context));

        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(builder.build().toString())
                .client(client)
                .build()
                .create(service);
    }
}
