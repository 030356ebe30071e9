// Plain stand-in for the app's analytics service (no such library here): events are not sent
// anywhere; trackEvent does nothing.
package analytics;

public class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String event, String key, String value) {
    }
}
