package logging;

import android.util.Log;

/**
 * The app's one logger, on android.util.Log. Each level takes a message, or a tag and a message.
 */
public final class Logger2 {
    public static final String TAG = "Manager";

    private Logger2() {
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void log(Object msg) { Log.i(TAG, text(msg)); }
    public static void log(String tag, Object msg) { Log.i(tag, text(msg)); }
    public static void logWithTag(String tag, Object msg) { Log.i(tag, text(msg)); }
    public static void logTagged(String tag, Object msg) { Log.i(tag, text(msg)); }
    public static void print(Object msg) { Log.i(TAG, text(msg)); }
    public static void d(Object msg) { Log.d(TAG, text(msg)); }
    public static void debug(Object msg) { Log.d(TAG, text(msg)); }
    public static void debug(String tag, Object msg) { Log.d(tag, text(msg)); }
    public static void info(Object msg) { Log.i(TAG, text(msg)); }
    public static void info(String tag, Object msg) { Log.i(tag, text(msg)); }
    public static void warn(Object msg) { Log.w(TAG, text(msg)); }
    public static void warn(String tag, Object msg) { Log.w(tag, text(msg)); }
    public static void error(Object msg) { Log.e(TAG, text(msg)); }
    public static void error(String tag, Object msg) { Log.e(tag, text(msg)); }
    public static void errorWithTag(String tag, Object msg) { Log.e(tag, text(msg)); }
}
