package com.cydalin.drfone.air;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cydalin.common.CommonApplication;
import com.cydalin.mobilego.DaemonService;
import com.lorrolor.manager.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the list of live activities, so that notifications can reopen the right screen. */
public class MainApplication extends CommonApplication {
    private final List<String> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // the desktop command server runs while the app runs
        startService(new Intent(this, DaemonService.class));
        ThemeHelper.applyGlobal(this);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(activity.getClass().getName());
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity.getClass().getName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public boolean hasActivity(String className) {
        synchronized (activities) {
            return activities.contains(className);
        }
    }
}
