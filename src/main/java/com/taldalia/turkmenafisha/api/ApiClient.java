package com.taldalia.turkmenafisha.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over ApiInterface. BASE_URL and CHAT_URL are the one setting that points the app at its
 * servers; the client is rebuilt when BASE_URL changed since the last build. Callbacks run on the
 * main thread.
 */
public class ApiClient {
    public static String BASE_URL = "https://api.example:3011/";
    public static String CHAT_URL = "https://chat.example:3011";

    private static ApiClient instance;
    private final String baseUrl;
    private final ApiInterface api;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build();
        api = retrofit.create(ApiInterface.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null || !instance.baseUrl.equals(BASE_URL)) {
            instance = new ApiClient(BASE_URL);
        }
        return instance;
    }

    public ApiInterface getApi() {
        return api;
    }
}
