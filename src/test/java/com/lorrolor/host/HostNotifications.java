package com.lorrolor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The system's notification manager as the host plays it. Once the user gives the app's
 * notification listener (the service its manifest declares for NotificationListenerService)
 * notification access, the system binds and connects it, and hands it each notification posted on
 * the phone: the app's own, and those of other apps (post).
 */
public final class HostNotifications {

    private static ServiceController<? extends NotificationListenerService> bound;
    private static final Set<String> delivered = new HashSet<>();
    private static int nextId = 1;

    private HostNotifications() {
    }

    /** The user gives the listener notification access: the system binds and connects it. */
    @SuppressWarnings("unchecked")
    public static NotificationListenerService enable(Context context) throws ClassNotFoundException {
        ServiceInfo service = context.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(context.getPackageName()),
                0).get(0).serviceInfo;
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(service.packageName, service.name).flattenToString());
        bound = Robolectric.buildService(
                (Class<? extends NotificationListenerService>) Class.forName(service.name)).create();
        delivered.clear();
        bound.get().onListenerConnected();
        return bound.get();
    }

    /** Access is taken back: the system disconnects and unbinds the listener. */
    public static void disable(Context context) {
        if (bound != null) {
            Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners", "");
            bound.get().onListenerDisconnected();
            bound.destroy();
            bound = null;
        }
    }

    /** Another app, installed on the phone, posts a notification. */
    public static void post(Context context, String packageName, Notification notification) {
        PackageManager packages = context.getPackageManager();
        try {
            packages.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo app = new PackageInfo();
            app.packageName = packageName;
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = packageName;
            shadowOf(packages).installPackage(app);
            Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.rgb(0x1e, 0x88, 0xe5));
            shadowOf(packages).setApplicationIcon(packageName, new BitmapDrawable(context.getResources(), icon));
        }
        deliver(new StatusBarNotification(packageName, packageName, nextId++, null,
                Process.myUid() + 1, 0, notification, Process.myUserHandle(), null,
                System.currentTimeMillis()));
    }

    /** For the start: hands over the app's own new notifications. */
    public static void poll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (delivered.add(notification.getKey() + "@" + notification.getNotification().when)) {
                deliver(notification);
            }
        }
    }

    /**
     * For the start: each line appended to file since read posts a notification of another app,
     * "PACKAGE TITLE|TEXT". Returns how much of the file has been read.
     */
    public static long poll(Context context, File file, long read) throws IOException {
        if (!file.isFile() || file.length() <= read) {
            return read;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            in.getChannel().position(read);
            BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = lines.readLine()) != null) {
                String[] words = line.trim().split(" ", 2);
                if (words.length == 2) {
                    String[] parts = words[1].split("\\|", 2);
                    post(context, words[0], new Notification.Builder(context, "host")
                            .setContentTitle(parts[0])
                            .setContentText(parts.length > 1 ? parts[1] : null)
                            .setSmallIcon(android.R.drawable.sym_def_app_icon)
                            .build());
                }
            }
        }
        return file.length();
    }

    private static void deliver(StatusBarNotification notification) {
        if (bound != null) {
            bound.get().onNotificationPosted(notification);
        }
    }
}
