package com.cydalin.common;

import android.app.Application;

import core.AppContext;

/** The app's Application: reachable from anywhere, and sets the app context first thing. */
public class CommonApplication extends Application {
    private static CommonApplication instance;

    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        AppContext.context = getApplicationContext();
        super.onCreate();
    }
}
