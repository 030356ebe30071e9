package com.cydalin.transfer.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DevicesHelper {
    private static final String PREFS = "devices";
    private static final String KEY_UUID = "uuid";

    /** This device's id for the desktop: made once, then kept in the app's preferences. */
    public static synchronized String getDevicesUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
