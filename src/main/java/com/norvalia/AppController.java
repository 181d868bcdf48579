/*
 * An Application subclass that stores itself in a static field when created and starts Crashlytics
 * and AndroidNetworking. It also holds one lazily built Volley queue. Code elsewhere reaches that
 * queue through getInstance() and either addToRequestQueue overload. Every request is tagged
 * before it is queued.
 */
package com.norvalia;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;


/**
 * Used for centralizing the app's network operations.
 */
public class AppController extends Application {

    /**
     * Set only in onCreate, so getInstance returns null before the application object has been
     * created.
     */
    private static AppController instance;
    public static final String TAG = AppController.class.getSimpleName();
    private RequestQueue requestQueue;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new Handler(AppController.getInstance().getMainLooper());
        Fabric.with(this, new Crashlytics());//installing Craslytics kit

        //Install AndroidNetworking Kit
        AndroidNetworking.initialize(getApplicationContext());
    }

    /**
     * Built on first use from the application context, so the queue is not tied to any activity;
     * later calls return the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * A null or empty tag falls back to TAG, so every queued request carries a tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);

    }

    /**
     * Always tags with TAG, the same as the other overload given an empty tag.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
