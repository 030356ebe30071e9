package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import device.ScreenControl;

/**
 * Keeps the screen on with a wake lock, and turns the brightness down to its lowest manual value;
 * turning either off gives back what was there before.
 */
public class AndroidScreenControl implements ScreenControl {

    private static final int LOWEST_BRIGHTNESS = 1;

    private final Context context;
    private PowerManager.WakeLock wakeLock;
    /** The brightness and its mode before they were turned down; -1 while not turned down. */
    private int savedBrightness = -1;
    private int savedMode = -1;

    public AndroidScreenControl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void setAlwaysLight(boolean on) {
        if (on && wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "mirror:always light");
            wakeLock.acquire();
        } else if (!on && wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public synchronized void setBrightnessAdjust(boolean on) {
        ContentResolver resolver = context.getContentResolver();
        if (on && savedBrightness < 0) {
            savedMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            savedBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, LOWEST_BRIGHTNESS);
        } else if (!on && savedBrightness >= 0) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, savedMode);
            savedBrightness = -1;
        }
    }
}
