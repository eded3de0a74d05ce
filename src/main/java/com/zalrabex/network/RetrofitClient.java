package com.zalrabex.network;

import android.os.Handler;
import android.os.Looper;

import com.zalrabex.apps.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the Xtream API of the current portal: its root is Constants.SERVER_URL, replies are
 * read with Gson, and callbacks run on the main thread (said here, as Retrofit finds it only on a
 * Dalvik VM).
 */
public class RetrofitClient {

    /**
     * Built on each call, so a portal chosen later is the one asked.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constants.SERVER_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
