package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.cydalin.mobilego.ChangeDefaultSMSActivity;
import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.daemon.DaemonClient;
import com.lorrolor.manager.HostPackages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The installedappinfo namespace through a loopback client: the packages are the host's, in
 * Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppHandlerTest {

    private final ExecutorService reader = Executors.newSingleThreadExecutor();
    private Application app;
    private ShadowPackageManager packages;
    private ServiceController<DaemonService> server;
    private DaemonClient client;
    private PackageInfo one;
    private PackageInfo two;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        packages = shadowOf(app.getPackageManager());
        PackageInfo[] installed = HostPackages.install(app, "a.one", "a.two");
        one = installed[0];
        two = installed[1];
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"WiFi\">");
        client.readUntil("<session>");
    }

    @After
    public void stop() throws Exception {
        client.close();
        server.destroy();
        reader.shutdownNow();
    }

    @Test
    public void listsUserAppsInPagesAndSystemAppsOnRequest() throws Exception {
        installSystemApp("a.system");
        String first = get("1", " param=\"2\"", "");
        String second = await(client::next);
        String users = get("2", "", "<action>all</action><issystem>false</issystem>");
        String all = get("3", "", "<action>all</action><issystem>true</issystem>");

        // the app itself and the two user apps: two pages of at most two
        assertTrue(first, first.contains("param=\"2,0,2\""));
        assertTrue(second, second.contains("param=\"2,1,2\""));
        String pages = first + second;
        assertEquals(3, count(pages, "<installedappinfo>"));
        assertTrue(pages, pages.contains("<packagename>a.two</packagename>"));
        assertTrue(pages, pages.contains("<size>" + apkLength(one) + "</size>"));
        assertFalse(pages, pages.contains("a.system"));
        assertFalse(users, users.contains("a.system"));
        assertTrue(all, all.contains("<packagename>a.system</packagename><versionname>1.0</versionname>"));
        assertTrue(all, all.contains("<issystem>1</issystem>"));
    }

    @Test
    public void aPageSizeOfZeroAnswersAnError() throws Exception {
        String reply = get("1", " param=\"0\"", "");

        assertTrue(reply, reply.contains("<error ns=\"installedappinfo\" code=\"-1\">lose CutParam</error>"));
    }

    @Test
    public void countsAppsWithTheirSizesSystemAppsIncluded() throws Exception {
        Matcher before = length(get("1", "", "<action>length</action>"));
        PackageInfo system = installSystemApp("a.system");
        Matcher after = length(get("2", "", "<action>length</action>"));

        assertEquals(Integer.parseInt(before.group(2)) + 1, Integer.parseInt(after.group(2)));
        assertEquals(Long.parseLong(before.group(1)) + apkLength(system), Long.parseLong(after.group(1)));
    }

    @Test
    public void detailHasSizesAndSensitivePermissions() throws Exception {
        one.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.READ_SMS"};
        PackageStats stats = new PackageStats("a.one");
        stats.cacheSize = 100;
        stats.dataSize = 2000;
        packages.addPackage(one, stats);
        assertTrue(new File(two.applicationInfo.publicSourceDir).delete());

        String detail = get("1", "", app("a.one"));
        String missingApk = get("2", "", app("a.two"));

        assertTrue(detail, detail.contains("<cachesize>100</cachesize><datasize>2000</datasize>"
                + "<permissions>android.permission.READ_SMS;</permissions>"));
        assertTrue(detail, detail.contains("<uid>" + one.applicationInfo.uid + "</uid>"));
        // an app whose APK is gone is answered as an unknown one, not with an exception
        assertTrue(missingApk, missingApk.contains("<response ns=\"installedappinfo\"><installedappinfo/>"));
    }

    @Test
    public void iconComesAsBase64() throws Exception {
        String reply = get("1", "", "<action>thumbnail</action>" + app("a.one"));

        assertTrue(reply, reply.contains("<installedappinfo><packagename>a.one</packagename><icon>"));
        assertFalse(reply, DaemonClient.value(reply, "icon").trim().isEmpty());
    }

    @Test
    public void existsAnswersTrueAndFalse() throws Exception {
        String installed = get("1", "", "<action>exist</action>" + app("a.one"));
        String missing = get("2", "", "<action>exist</action>" + app("a.none"));

        assertEquals("true", DaemonClient.value(installed, "exist"));
        assertEquals("false", DaemonClient.value(missing, "exist"));
    }

    @Test
    public void runningAppAndProcesses() throws Exception {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("a.two")
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setLastTimeUsed(now).build());
        runProcessOf("a.one");

        String running = get("1", "", "<action>runningapp</action>");
        String processes = get("2", "", "<action>process</action>");

        assertTrue(running, running.contains("<installedappinfo><appname>a.two</appname></installedappinfo>"));
        assertEquals("1", DaemonClient.value(processes, "process"));
    }

    @Test
    public void killsAnAppAndTheRunningProcesses() throws Exception {
        String kill = set("1", "kill", app("a.two"));
        assertEquals("a.two", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        runProcessOf("a.one");
        String killed = get("2", "", "<action>killprocess</action>");

        assertTrue(kill, kill.contains("<iq type=\"response\" id=\"1\"><response ns=\"installedappinfo\"/>"));
        assertEquals("1", DaemonClient.value(killed, "process"));
        assertEquals("a.one", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    @Test
    public void bootAppsAreListedOncePerApp() throws Exception {
        for (String receiver : new String[]{"a.one.Boot", "a.one.Boot2"}) {
            ComponentName name = new ComponentName("a.one", receiver);
            packages.addReceiverIfNotPresent(name);
            packages.addIntentFilterForReceiver(name, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }

        String reply = get("1", "", "<action>bootapp</action>");

        assertTrue(reply, reply.contains("<response ns=\"installedappinfo\"><installedappinfo>"
                + "<packagename>a.one</packagename></installedappinfo></response>"));
    }

    @Test
    public void cacheAppsAndClearingCacheAndData() throws Exception {
        PackageStats stats = new PackageStats("a.two");
        stats.cacheSize = 4096;
        packages.addPackage(two, stats);

        String cached = get("1", "", "<action>cacheapp</action>");
        String clearCache = set("2", "cacheapp", "");
        String clearData = set("3", "clearappdata", app("a.two"));

        assertEquals(1, count(cached, "<installedappinfo>"));
        assertTrue(cached, cached.contains("<packagename>a.two</packagename>"));
        // the host's package manager never reports freeing storage, and the host has no root
        assertTrue(clearCache, clearCache.contains("<error ns=\"installedappinfo\" code=\"-1\">"));
        assertTrue(clearData, clearData.contains("<error ns=\"installedappinfo\" code=\"-1\">"));
    }

    @Test
    public void installOpensTheInstallerWithTheApk() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        File apk = new File(app.getExternalFilesDir(null), "new.apk");
        assertTrue(apk.createNewFile());

        String prop = get("1", "", "<action>prop</action>");
        String reply = set("2", "add", "<installedappinfo><sourcedir>" + apk + "</sourcedir>"
                + "<location>0</location></installedappinfo>");

        assertEquals("true", DaemonClient.value(prop, "unmarket"));
        assertTrue(reply, reply.contains("code=\"1\">app install confirm on phone</error>"));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertTrue(installer.getData().toString(), installer.getData().toString().endsWith("/new.apk"));
    }

    @Test
    public void uninstallIsConfirmedOnThePhoneAndPushed() throws Exception {
        String reply = set("1", "remove", app("a.two"));
        assertTrue(reply, reply.contains("code=\"2\">app uninstall confirm on phone</error>"));

        assertTrue(HostPackages.confirm(app, shadowOf(app).getNextStartedActivity()));
        String event = await(client::next);

        assertTrue(event, event.contains("<body ns=\"packageremove\"><packageremove><name>a.two</name>"));
        assertEquals("false", DaemonClient.value(get("2", "", "<action>exist</action>" + app("a.two")), "exist"));
    }

    @Test
    public void aNewPackageIsPushed() throws Exception {
        get("1", "", "<action>exist</action>" + app("a.one"));
        HostPackages.install(app, "a.three");

        String event = await(client::next);

        assertTrue(event, event.contains("<body ns=\"packageadd\"><packageadd><name>a.three</name>"));
    }

    @Test
    public void opensAnApp() throws Exception {
        ComponentName main = new ComponentName("a.one", "a.one.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        String reply = set("1", "appjump", app("a.one"));

        assertTrue(reply, reply.contains("<response ns=\"installedappinfo\"/>"));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void defaultSmsAppIsReadAndChangeIsAsked() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "sms_default_application", "a.one");

        String current = get("1", "", "<action>smsapp</action>");
        String change = set("2", "smsapp", app(app.getPackageName()));

        assertEquals("a.one", DaemonClient.value(current, "packagename"));
        assertTrue(change, change.contains("<response ns=\"installedappinfo\"/>"));
        assertEquals(ChangeDefaultSMSActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers

    private String get(String id, String param, String body) throws Exception {
        return await(() -> client.request(id, "<iq type=\"get\" id=\"" + id + "\"><query ns=\"installedappinfo\""
                + param + ">" + body + "</query></iq>"));
    }

    private String set(String id, String action, String body) throws Exception {
        return await(() -> client.request(id, "<iq type=\"set\" id=\"" + id + "\"><query ns=\"installedappinfo\">"
                + "<action>" + action + "</action>" + body + "</query></iq>"));
    }

    /** Reads on another thread while this one turns the main looper, where the app's callbacks run. */
    private String await(Callable<String> read) throws Exception {
        Future<String> reply = reader.submit(read);
        while (!reply.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return reply.get().replaceAll(">\\s+<", "><");
    }

    private static String app(String packageName) {
        return "<installedappinfo><packagename>" + packageName + "</packagename></installedappinfo>";
    }

    private PackageInfo installSystemApp(String name) throws Exception {
        PackageInfo info = HostPackages.install(app, name)[0];
        info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        ComponentName main = new ComponentName(name, name + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        return info;
    }

    private void runProcessOf(String packageName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = packageName;
        process.pkgList = new String[]{packageName};
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private static long apkLength(PackageInfo info) {
        return new File(info.applicationInfo.publicSourceDir).length();
    }

    private static Matcher length(String reply) {
        Matcher m = Pattern.compile("<length size=\"(\\d+)\">(\\d+)</length>").matcher(reply);
        assertTrue(reply, m.find());
        return m;
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
