/*
 * Lazily created process-wide holder that gives callers one shared Volley request queue, built
 * from the application context.
 */
package com.quadevex.arki.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app, made on first use from the application context.
 */
public class ApplicationSingleton {
    private static ApplicationSingleton instance;
    private RequestQueue mRequestQueue;
    private final Context mContext;

    private ApplicationSingleton(Context context) {
        // Keeping the application context instead of the caller's lets the long-lived singleton
        // outlive any screen that first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two first callers can't create two instances; later calls ignore their
     * context argument.
     */
    public static synchronized ApplicationSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ApplicationSingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            // Built on the first request, so getting the instance alone starts no Volley worker
            // threads.
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(request);
    }
}
