package com.cydalin.drfone.air;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The screen-casting service: runs while the phone's screen is cast. The casting engine itself is
 * not part of the app's code; {@link #manager} keeps the casting state and stops it.
 */
public class ProjectionService extends Service {
    /** The notification that the casting shows. */
    public static final int NOTIFICATION_ID = 10001;

    public static final Manager manager = new Manager();

    public static class Manager {
        private volatile boolean casting;

        public boolean isCasting() {
            return casting;
        }

        /** Ends the casting; with stopService the service and its notification go too. */
        public void stop(Context context, boolean stopService) {
            casting = false;
            if (stopService) {
                context.stopService(new Intent(context, ProjectionService.class));
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(NOTIFICATION_ID);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        manager.casting = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        manager.casting = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
