package com.cydalin.mobilego.daemon.target.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import app.daemon.dispatch.RootManager;
import com.cydalin.mobilego.daemon.target.DeviceInfoTarget;
import com.cydalin.mobilego.daemon.target.ITarget;

import java.util.Locale;

/**
 * Describes the device: build, telephony, memory, screen, battery, locale, root and accounts.
 * Values the app may not read (no permission) are left out.
 */
public class DeviceInfoManager implements DeviceInfoTarget {

    private final Context context;

    public DeviceInfoManager(Context context) {
        this.context = context;
    }

    @Override
    public ITarget.DeviceDetails getDeviceInfo() {
        ITarget.DeviceDetails info = new ITarget.DeviceDetails();
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        info.bootloader = Build.BOOTLOADER;
        info.radio = Build.getRadioVersion();
        info.osVersion = Build.VERSION.RELEASE;
        info.sdk = String.valueOf(Build.VERSION.SDK_INT);
        info.processor = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE;
        info.display = Build.DISPLAY;

        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone != null) {
            info.country = phone.getSimCountryIso();
            info.operator = phone.getNetworkOperatorName();
            try {
                info.imei = phone.getDeviceId();
                info.imsi = phone.getSubscriberId();
                info.number = phone.getLine1Number();
            } catch (SecurityException | UnsupportedOperationException e) {
                // without the phone-state permission these stay unknown
            }
        }

        ActivityManager activities = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activities != null) {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            activities.getMemoryInfo(memory);
            info.memTotal = String.valueOf(memory.totalMem);
            info.memFree = String.valueOf(memory.availMem);
        }
        info.hasPermanent = String.valueOf(ViewConfiguration.get(context).hasPermanentMenuKey());

        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            info.batteryLevel = (scale > 0 ? level * 100 / scale : level) + "%";
            info.chargeStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.heightPixels = metrics.heightPixels;
        info.widthPixels = metrics.widthPixels;
        info.locale = Locale.getDefault().toString();
        info.phoneRoot = RootManager.canRequestRoot() ? "1" : "0";
        info.myRoot = Process.myUid() == 0 ? "1" : "0";

        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            if (accounts.length > 0) {
                info.googleAccount = accounts[0].name;
            }
        } catch (SecurityException e) {
            // accounts of other apps are not visible
        }
        info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return info;
    }
}
