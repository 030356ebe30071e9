package notification;

/** The class name of the app's notification listener service, as the desktop screen gives it. */
public final class NotificationConfig {
    public static String listenerClassName = "";

    private NotificationConfig() {
    }
}
