/*
 * Stops the app's background services, clears the projection notification and asks the system to
 * kill this package's background processes, all from one static call that needs only a Context.
 * Each step sits in its own try block, so an exception in one step is swallowed and the later
 * steps still run.
 */
package com.lorrolor.manager;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.magic.remotetask.RemoteTaskService;
import com.cydalin.drfone.air.ProjectionService;
import com.cydalin.mirrorgo.service.MainService;
import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.ProtectService;
import com.cydalin.transfer.DevicesService;

public class ExitHelper {
    /**
     * 关闭后台服务、取消通知并结束后台进程
     */
    public static void shutdown(Context context) {
        // A null context makes the whole call a no-op.
        if (context == null) {
            return;
        }
        try {
            ProtectService.isRunning = false;
        } catch (Exception ignored) {
        }
        try {
            // Projection is stopped through its static manager before its service is stopped in
            // the next step.
            ProjectionService.manager.stop(context, true);
        } catch (Exception ignored) {
        }
        try {
            context.stopService(new Intent(context, ProjectionService.class));
        } catch (Exception ignored) {
        }
        try {
            context.stopService(new Intent(context, DaemonService.class));
        } catch (Exception ignored) {
        }
        try {
            context.stopService(new Intent(context, DevicesService.class));
        } catch (Exception ignored) {
        }
        try {
            context.stopService(new Intent(context, MainService.class));
        } catch (Exception ignored) {
        }
        try {
            context.stopService(new Intent(context, RemoteTaskService.class));
        } catch (Exception ignored) {
        }
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(ProjectionService.NOTIFICATION_ID);
        } catch (Exception ignored) {
        }
        try {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .killBackgroundProcesses(context.getPackageName());
        } catch (Exception ignored) {
        }
    }
}
