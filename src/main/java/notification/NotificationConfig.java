package notification;

import com.cydalin.mobilego.NotificationFetcherService;

/** The class name of the app's notification listener service, which the desktop manager is given. */
public final class NotificationConfig {
    public static String listenerClassName = NotificationFetcherService.class.getName();

    private NotificationConfig() {
    }
}
