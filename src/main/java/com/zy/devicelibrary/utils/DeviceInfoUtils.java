package com.zy.devicelibrary.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

import core.AppContext;

/** Screen and build facts of the device. */
public class DeviceInfoUtils {

    private static Display display() {
        return ((WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        display().getRealMetrics(metrics);
        return metrics;
    }

    /** The screen's diagonal in inches, e.g. "6.1". */
    public static String getPhysicalSize() {
        DisplayMetrics metrics = realMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
    }

    public static float getRefreshRate() {
        return display().getRefreshRate();
    }

    /** The serial number when the app may read it, else "unknown". */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    public static String getBasebandVersion() {
        return Build.getRadioVersion();
    }

    /** Width*height in pixels, e.g. "1080*2340". */
    public static String getResolution() {
        Point size = getScreenSize();
        return size.x + "*" + size.y;
    }

    public static Point getScreenSize() {
        Point size = new Point();
        display().getRealSize(size);
        return size;
    }

    public static float getScreenDensity() {
        return realMetrics().density;
    }

    public static int getScreenDensityDpi() {
        return realMetrics().densityDpi;
    }

    /** 1 for a tablet (a large or bigger screen), else 0. */
    public static int getIsTablet() {
        int size = AppContext.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }
}
