/*
 * Static tracing hooks with empty bodies, so every call returns at once without recording
 * anything.
 */
package app.pool;

/**
 * 跟踪忽略者
 */
public final class Tracer {


    public static void logEvent(String s) {}

    public static void logEventValue(String s, Object object) {}

    public static void logEventValues(String s, Object object, Object object1, Object object2) {
    }

    public static void logEmpty() {
    }

}
