package com.cydalin.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's pool for background work. */
public final class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
