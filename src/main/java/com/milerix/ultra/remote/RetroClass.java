/*
 * Builds the Retrofit client for APIService: getAPIService asks RTXHostConfig for the resolved API
 * base URL, or the caller's fallback, and hands it to getRetrofitInstance. That method sets up a
 * lenient Gson, 60-second OkHttp timeouts and two converters. Each call creates a new OkHttpClient
 * and Retrofit instance.
 */
package com.milerix.ultra.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvavo.niceibo.RTXHostConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetroClass {
    // Base URL comes from RTXHostConfig when a host has been resolved,
    // otherwise the given fallback URL is used.
    public static APIService getAPIService(String fallback) {
        return getRetrofitInstance(RTXHostConfig.api(fallback)).create(APIService.class);
    }

    private static Retrofit getRetrofitInstance(String baseUrl) {
        // Lenient Gson accepts some malformed JSON that strict parsing would reject.
        Gson gson = new GsonBuilder().setLenient().create();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
