package com.cydalin.transfer;

import static com.cydalin.transfer.LoopbackServers.API;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Telephony;

import com.cydalin.drfone.air.ui.desktop.DesktopMainActivity;
import com.cydalin.mobilego.NotificationFetcherService;
import com.cydalin.transfer.bean.DeviceInfo;
import com.cydalin.transfer.bean.DevicesHelper;
import com.cydalin.transfer.bean.TransferTask;
import com.lorrolor.manager.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.cydalin.drfone.air.ui.SplashActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


/** The desktop Wi-Fi servers over loopback: API 15176, upload 15276, files 15376, websocket 15476. */
@RunWith(RobolectricTestRunner.class)
public class DesktopServersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void tearDown() {
        LoopbackServers.stop();
    }

    private JSONObject getJson(String path) throws Exception {
        LoopbackServers.Reply reply = LoopbackServers.get(API + path);
        assertEquals(reply.text(), 200, reply.code);
        return new JSONObject(reply.text());
    }

    private Intent startedActivity(String path) throws Exception {
        LoopbackServers.Reply reply = LoopbackServers.get(API + path);
        assertEquals(reply.text(), "ok!", reply.text());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void desktopScreenStartsTheServers() throws Exception {
        Robolectric.buildActivity(DesktopMainActivity.class).setup();
        LoopbackServers.awaitStarted();
        JSONObject root = getJson("/");
        assertEquals(DevicesHelper.getDevicesUUID(app), root.getString("UUID"));
        JSONObject services = root.getJSONObject("Services");
        assertEquals(15176, services.getInt("WebInfo"));
        assertEquals(15276, services.getInt("FileUpload"));
        assertEquals(15376, services.getInt("FileDownload"));
        assertEquals(15476, services.getInt("WebSocket"));
    }

    @Test
    public void deviceInfoReportsTheAppsNotificationListenerEnabled() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationFetcherService.class).flattenToString());
        LoopbackServers.start(app);
        JSONObject info = getJson("/DeviceInfo");
        assertTrue(info.getJSONObject("Permission").getBoolean("Notify"));
        assertEquals(15176, info.getJSONArray("IPS").getJSONObject(0).getInt("Value"));
    }

    @Test
    public void actionStartsTheActivityWithTheOtherParamsAsExtras() throws Exception {
        LoopbackServers.start(app);
        Intent intent = startedActivity("/Action?action=android.intent.action.VIEW&mode=fast");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("fast", intent.getStringExtra("mode"));
    }

    @Test
    public void appInfoListAndIcon() throws Exception {
        LoopbackServers.start(app);
        assertEquals(app.getPackageName(), getJson("/GetAppInfo?package_name=" + app.getPackageName()).getString("packageName"));
        JSONArray apps = new JSONArray(LoopbackServers.get(API + "/GetAppList").text());
        assertEquals(app.getPackageName(), apps.getJSONObject(0).getString("packageName"));
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        LoopbackServers.Reply icon = LoopbackServers.get(API + "/GetAppIcon?package_name=" + app.getPackageName());
        assertEquals(icon.text(), "image/png", icon.header("Content-Type"));
        assertEquals('P', icon.body[1]);
        assertEquals(500, LoopbackServers.get(API + "/GetAppInfo?package_name=no.such.app").code);
    }

    @Test
    public void unknownRouteAnswers404() throws Exception {
        LoopbackServers.start(app);
        assertEquals(404, LoopbackServers.get(API + "/NoSuchRoute").code);
    }

    @Test
    public void pcNameIsKept() throws Exception {
        LoopbackServers.start(app);
        getJson("/pcName?name=Desk");
        assertEquals("Desk", getJson("/pcName").getString("pcName"));
    }

    @Test
    public void verificationInfoPermissionsAndFlavor() throws Exception {
        LoopbackServers.start(app);
        assertEquals(DevicesHelper.getDevicesUUID(app), getJson("/DeviceVerificationInfo").getString("UUID"));
        assertTrue(getJson("/GetPermission").has("Storage"));
        assertEquals("mgcProduction", getJson("/getFlavorType").getString("flavor"));
    }

    @Test
    public void restartOpensTheLauncherAfresh() throws Exception {
        LoopbackServers.start(app);
        Intent intent = startedActivity("/MgcRestart");
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void setDefaultSmsAsksForThisApp() throws Exception {
        LoopbackServers.start(app);
        Intent intent = startedActivity("/MgcSetDefaultSms");
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, intent.getAction());
        assertEquals(app.getPackageName(), intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void uninstallAppOpensTheUninstallDialog() throws Exception {
        LoopbackServers.start(app);
        Intent intent = startedActivity("/MgcUninstallApp");
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void installAppOpensTheInstallerOrFailsWithoutAnApk() throws Exception {
        LoopbackServers.start(app);
        File apk = new File(Environment.getExternalStorageDirectory(), "a.apk");
        Files.write(apk.toPath(), new byte[]{1});
        Intent intent = startedActivity("/MgcInstallApp?path=" + apk.getPath());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(500, LoopbackServers.get(API + "/MgcInstallApp?path=/no/such.apk").code);
    }

    @Test
    public void uploadsTwoFilesAndDownloadsThemBack() throws Exception {
        LoopbackServers.start(app);
        LoopbackServers.Reply reply = LoopbackServers.post("http://127.0.0.1:15276/", LoopbackServers.MULTIPART,
                LoopbackServers.multipart("a.txt", "first", "b.txt", "second"));
        JSONObject saved = new JSONObject(reply.text());
        File a = new File(saved.getString("a.txt"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MobileHub"), a.getParentFile());
        assertEquals("first", LoopbackServers.get("http://127.0.0.1:15376" + a.getPath()).text());
        assertEquals("second", LoopbackServers.get("http://127.0.0.1:15376" + saved.getString("b.txt")).text());
    }

    @Test
    public void fileServerServesSharedStorageButNotTheAppsOwnFiles() throws Exception {
        LoopbackServers.start(app);
        File shared = new File(Environment.getExternalStorageDirectory(), "shared.txt");
        Files.write(shared.toPath(), "shared".getBytes(StandardCharsets.UTF_8));
        File own = new File(app.getFilesDir(), "own.txt");
        Files.write(own.toPath(), "own".getBytes(StandardCharsets.UTF_8));
        assertEquals("shared", LoopbackServers.get("http://127.0.0.1:15376" + shared.getPath()).text());
        assertEquals("shared", LoopbackServers.get("http://127.0.0.1:15376/shared.txt").text());
        assertEquals(403, LoopbackServers.get("http://127.0.0.1:15376" + own.getPath()).code);
    }

    @Test
    public void uploadAfterAFailedOneSucceeds() throws Exception {
        LoopbackServers.start(app);
        assertEquals(500, LoopbackServers.post("http://127.0.0.1:15276/", LoopbackServers.MULTIPART, LoopbackServers.multipart()).code);
        LoopbackServers.Reply reply = LoopbackServers.post("http://127.0.0.1:15276/", LoopbackServers.MULTIPART, LoopbackServers.multipart("c.txt", "x"));
        assertEquals(200, reply.code);
        assertTrue(new JSONObject(reply.text()).has("c.txt"));
    }

    @Test
    public void websocketCarriesMessagesBothWays() throws Exception {
        LoopbackServers.start(app);
        BlockingQueue<String> onPhone = new LinkedBlockingQueue<>();
        DesktopConnectManager.INSTANCE.addListener(new DevicesConnectionListener() {
            public void onOpen() { }
            public void onClose(String msg) { }
            public void onMessage(String msg) { onPhone.add(msg); }
        });
        BlockingQueue<String> onDesktop = new LinkedBlockingQueue<>();
        WebSocket socket = LoopbackServers.openDesktop(onDesktop);
        socket.sendText("hello phone", true).get(10, TimeUnit.SECONDS);
        assertEquals("hello phone", onPhone.poll(10, TimeUnit.SECONDS));
        assertTrue(DesktopConnectManager.INSTANCE.isConnected());
        TransferTask task = new TransferTask();
        task.Action = "fetch";
        assertTrue(DesktopConnectManager.INSTANCE.sendTask(task));
        assertEquals(task.toJson(), onDesktop.poll(10, TimeUnit.SECONDS));
        socket.abort();
    }

    @Test
    public void linkStartsTheServersAndAnnouncesThePhoneToEachPeer() throws Exception {
        try (ServerSocket desktop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int ip = ByteBuffer.wrap(new byte[]{127, 0, 0, 1}).order(ByteOrder.LITTLE_ENDIAN).getInt();
            String json = "{\"UUID\":\"pc\",\"Name\":\"PC\",\"IPS\":[{\"Key\":" + ip
                    + ",\"Value\":" + desktop.getLocalPort() + "}]}";
            // the desktop's link opens the launcher, which hands its JSON to LinkRouter
            String code = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.invalid/?code=" + Uri.encode(code)));
            Robolectric.buildActivity(SplashActivity.class, link).setup();
            shadowOf(Looper.getMainLooper()).idle();
            desktop.setSoTimeout(10000);
            try (Socket peer = desktop.accept()) {
                peer.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(peer.getInputStream());
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                peer.getOutputStream().write(1);
                DeviceInfo phone = DeviceInfo.fromJson(new String(data, StandardCharsets.UTF_8));
                assertEquals(DevicesHelper.getDevicesUUID(app), phone.UUID);
                assertEquals(Build.MANUFACTURER + " " + Build.MODEL, phone.Name);
                assertEquals(ip, (int) phone.IPS.get(0).getKey());
                assertEquals(15176, (int) phone.IPS.get(0).getValue());
            }
        }
        assertEquals(DevicesHelper.getDevicesUUID(app), getJson("/").getString("UUID"));
    }

    @Test
    public void desktopScreenFollowsTheWebsocket() throws Exception {
        DesktopMainActivity screen = Robolectric.buildActivity(DesktopMainActivity.class).setup().get();
        LoopbackServers.awaitStarted();
        assertTrue(screen.findViewById(R.id.text_scan_tip).isShown());
        WebSocket desktop = LoopbackServers.openDesktop(new LinkedBlockingQueue<>());
        assertTrue(LoopbackServers.until(() -> screen.findViewById(R.id.button_send_file).isShown()));
        assertFalse(screen.findViewById(R.id.text_scan_tip).isShown());
        desktop.abort();
        assertTrue(LoopbackServers.until(() -> screen.findViewById(R.id.text_scan_tip).isShown()));
        assertFalse(screen.findViewById(R.id.button_send_file).isShown());
    }
}
