package com.cydalin.mobilego;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app's process alive while it serves the desktop; isRunning tells whether it runs. */
public class ProtectService extends Service {
    public static boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
