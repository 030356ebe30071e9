package core;

import android.content.Context;

/** The application context, set by the Application when the app starts. */
public final class AppContext {
    public static Context context;

    private AppContext() {
    }

    public static Context get() {
        return context;
    }
}
