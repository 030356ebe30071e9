package util;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.cydalin.mobilego.NotificationFetcherService;

/**
 * The app's state on the phone as the desktop asks for it: whether its notification listener runs,
 * and bringing the app to the front.
 */
public class DeviceState {

    /** True while the user has the listener enabled and the system has it connected. */
    public static boolean isRunning(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())
                && NotificationFetcherService.isConnected();
    }

    /** Opens the app's launcher screen. */
    public static void jumpToApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
