/*
 * Builds a Retrofit instance on the recharge base address with Gson conversion, and creates
 * ApiService from it. Its callback executor posts every reply onto the activity's UI thread.
 */
package com.torvavan.webservice;

import android.app.Activity;

import com.torvavan.utils.ApiUrls;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the recharge service; replies are handed back on the activity's UI thread.
 */
public class ApiServiceBuilder {
    private final Activity activity;
    private Retrofit retrofit;

    public ApiServiceBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new Retrofit instance. It returns this, so calls chain as
     * getClient().getApiService().
     */
    public ApiServiceBuilder getClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(activity::runOnUiThread)
                .build();
        return this;
    }

    /**
     * getClient must run first, since retrofit is null until then.
     */
    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }
}
