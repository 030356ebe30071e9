/*
 * Runs the wake-up work on a new thread for each call, so wakeScreen returns at once. The sound
 * plays only when PowerManager reports the screen off, but the wake lock is taken either way. Any
 * exception in that thread is printed and dropped.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

/**
 * 亮屏辅助工具
 * 1.屏幕熄灭时播放系统通知音
 * 2.获取亮屏唤醒锁，保持20s时间
 */
public class ScreenWakeHelper {

    static Context appContext;

    public static void wakeScreen() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Without an earlier setContext call the thread ends here and nothing happens.
                    if (appContext == null) return;
                    PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                    if (!pm.isScreenOn()) {
                        Uri notification = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(appContext, notification);
                        r.play();
                    }
                    PowerManager.WakeLock screenLock = pm
                            .newWakeLock(
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP
                                            | PowerManager.FULL_WAKE_LOCK,
                                    "screen on");
                    screenLock.acquire();
                    // The lock is held for 20000 ms on this worker thread; overlapping calls each
                    // hold their own lock.
                    Thread.sleep(20 * 1000);
                    screenLock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        new Thread(runnable).start();

    }

    public static void setContext(Context context) {
        appContext = context;
    }

}
