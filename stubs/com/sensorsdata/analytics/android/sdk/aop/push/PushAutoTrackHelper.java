// Stand-in for the SensorsData analytics SDK (not served here): tracking does nothing.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void hookIntentGetBroadcast(Context context, int requestCode, Intent intent, int flags) {
    }

    public static void hookPendingIntentGetBroadcast(PendingIntent pendingIntent, Context context, int requestCode,
            Intent intent, int flags) {
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
    }
}
