package com.tordedor.Api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the API server. The key goes with every request as the "key"
 * header; the base URL is the "api.url" setting, by default the server on this machine.
 */
public class RetrofitClient {
    public static final String BASE_URL = System.getProperty("api.url", "http://127.0.0.1:8089/");

    public static Retrofit getClient(final String key) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder().header("key", String.valueOf(key)).build();
            return chain.proceed(request);
        }).build();
        final Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
