package com.zy.devicelibrary.utils;

import android.os.Build;
import android.provider.Settings;

import core.AppContext;

/** General device facts. */
public class GeneralUtils {

    /** The device's name: its maker and model, e.g. "Google Pixel 7". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The device's id: Android's id for this app and user. */
    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
