package com.lorrolor.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import com.lorrolor.host.HostProviders;
import com.lorrolor.host.HostStorage;
import com.lorrolor.host.TelephonyHost;

import com.lorrolor.host.HostInputMethods;
import com.lorrolor.host.HostNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: runs the app with Robolectric as its host. It opens the launcher
 * activity from the manifest, keeps the main looper turning, runs each service and opens each
 * activity that the app starts, and prints what the screen shows whenever it changes. It runs
 * until stopped, or for -Dapp.seconds; -Dapp.link=URI starts the launcher with that link;
 * -Dapp.packages=a.b,c.d installs those user apps, and an uninstall the app asks for is confirmed.
 * -Dapp.open=CLASS then opens that screen of the app;
 * -Dapp.phone=FILE makes the phone events appended to FILE happen (see TelephonyHost.poll).
 * The user has enabled the app's keyboard (input follows the focused text field) and its
 * notification listener; -Dapp.notifications=FILE posts the notifications appended to FILE
 * (see HostNotifications.poll). The phone's Wi-Fi address is 127.0.0.1, this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostProviders.register(app);
        // the phone's primary storage volume and the app's icon, as Android has them
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getPackageManager().getDefaultActivityIcon());
        HostStorage.mount(app);
        TelephonyHost.install(app);
        // the phone's Wi-Fi connection has this machine's address, where a desktop here reaches it
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        String phoneEvents = System.getProperty("app.phone");
        long phoneRead = phoneEvents == null ? 0 : new File(phoneEvents).length();
        HostInputMethods.enable(app);
        HostNotifications.enable(app);
        String notifications = System.getProperty("app.notifications");
        long notificationsRead = notifications == null ? 0 : new File(notifications).length();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("app.link");
        if (link != null && !link.isEmpty()) {
            launch.setData(Uri.parse(link));
        }
        String packages = System.getProperty("app.packages", "");
        if (!packages.isEmpty()) {
            HostPackages.install(app, packages.split(","));
        }
        Long seconds = Long.getLong("app.seconds");
        long end = seconds == null ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
        Activity top = open(launch);
        // -Dapp.open=CLASS: the user goes on to that screen of the app, e.g. the desktop screen
        String screenToOpen = System.getProperty("app.open", "");
        if (!screenToOpen.isEmpty()) {
            top = open(new Intent().setClassName(app, screenToOpen));
        }
        String shown = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                top = open(next);
            } else if (next != null) {
                HostPackages.confirm(app, next);
            }
            // the user accepts the app's request to become the default SMS app
            TelephonyHost.answerRoleRequest(top, true);
            if (phoneEvents != null && !phoneEvents.isEmpty()) {
                phoneRead = TelephonyHost.poll(app, new File(phoneEvents), phoneRead);
            }
            HostInputMethods.follow(top);
            HostNotifications.poll(app);
            if (notifications != null && !notifications.isEmpty()) {
                notificationsRead = HostNotifications.poll(app, new File(notifications), notificationsRead);
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
            }
            String screen = describe(top);
            if (!screen.equals(shown)) {
                shown = screen;
                System.out.println(screen);
                System.out.flush();
            }
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs a service that the app started, as Android would. */
    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> type =
                (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("=== screen: ").append(activity.getClass().getSimpleName());
        if (activity.isFinishing()) {
            out.append(" (finished)");
        }
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.append("\n  ").append(text);
        }
        return out.toString();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
