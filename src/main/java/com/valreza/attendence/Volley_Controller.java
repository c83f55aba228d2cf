package com.valreza.attendence;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the one Volley queue and the preferences that Models/Utils reads and writes.
 */
public class Volley_Controller extends Application {

    public static SharedPreferences appSharedPrefs;
    /**
     * Read and cleared by DashBoardActivity.onResume; nothing sets it to true.
     */
    public static boolean isResume;
    /**
     * Written by DashBoardActivity; never read.
     */
    public static int span;

    private static Volley_Controller mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public static synchronized Volley_Controller getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
