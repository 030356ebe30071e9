package com.cydalin.mobilego.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.Telephony;

import app.daemon.dispatch.RootManager;
import com.cydalin.mobilego.DaemonService;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The desktop command server through a real loopback socket: the session header, then commands
 * of the daemon, daemonroot, deviceinfo and heart namespaces.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonServerTest {

    private Application app;
    private ServiceController<DaemonService> server;
    private DaemonClient client;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"WiFi\">");
        client.readUntil("<session>");
    }

    @After
    public void stop() throws Exception {
        server.destroy();
        client.close();
    }

    @Test
    public void daemonAnswersTheVersion() throws Exception {
        final boolean[] connected = {false};
        String reply = client.request("1", "<iq type=\"get\" id=\"1\"><query ns=\"daemon\"/></iq>");

        assertTrue(reply, reply.startsWith("<iq type=\"response\" id=\"1\">"));
        assertTrue(reply, reply.contains("<response ns=\"daemon\">"));
        int code = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals(String.valueOf(code), DaemonClient.value(reply, "versioncode"));
        ServerManager.getInstance().setServer(state -> connected[0] = state);
        assertTrue(connected[0]);
        assertFalse(MobileHubGlobal.isUsbMode());
    }

    @Test
    public void aQueryWithACallLogTargetIsAnswered() throws Exception {
        String reply = client.request("1", "<iq type=\"get\" id=\"1\"><query ns=\"daemon\">"
                + "<calllog id=\"5\"><number>5550001</number></calllog></query></iq>");

        assertTrue(reply, reply.contains("<response ns=\"daemon\">"));
    }

    @Test
    public void daemonrootAnswersTheRootState() throws Exception {
        String reply = client.request("1", "<iq type=\"get\" id=\"1\"><query ns=\"daemonroot\"/></iq>");

        assertEquals(String.valueOf(RootManager.canRequestRoot()), DaemonClient.value(reply, "isroot"));
    }

    @Test
    public void deviceinfoAnswersTheDevice() throws Exception {
        String reply = client.request("1", "<iq type=\"get\" id=\"1\"><query ns=\"deviceinfo\"/></iq>");

        assertEquals(Build.MANUFACTURER, DaemonClient.value(reply, "manufacturer"));
        assertEquals(Build.MODEL, DaemonClient.value(reply, "model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), DaemonClient.value(reply, "sdk"));
    }

    @Test
    public void deviceinfoCountsFollowProviderRows() throws Exception {
        String query = "<iq type=\"get\" id=\"%s\"><query ns=\"deviceinfo\"><action>length</action></query></iq>";
        String before = client.request("1", String.format(query, "1"));
        assertEquals(0, count(before, "sms"));
        assertEquals(0, count(before, "calllog"));
        // Robolectric has no providers of its own: the rows need the host's stand-in.
        Assume.assumeTrue("host provider stand-in not in this build", registerHostProviders(app));

        insert(Telephony.Sms.CONTENT_URI, "address", "5550001", "body", "one");
        insert(Telephony.Sms.CONTENT_URI, "address", "5550002", "body", "two");
        insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "5550001",
                CallLog.Calls.TYPE, String.valueOf(CallLog.Calls.INCOMING_TYPE));
        insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "5550002",
                CallLog.Calls.TYPE, String.valueOf(CallLog.Calls.OUTGOING_TYPE));
        insert(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, "meeting",
                CalendarContract.Events.DELETED, "0");
        String after = client.request("2", String.format(query, "2"));

        assertEquals(2, count(after, "sms"));
        assertEquals(2, count(after, "calllog"));
        assertEquals(1, count(after, "event"));
    }

    @Test
    public void batteryChangesArePushed() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();

        String event = client.next();
        assertTrue(event, event.startsWith("<msg type=\"notify\">"));
        assertTrue(event, event.contains("<body ns=\"battery\">"));
        assertEquals("42%", DaemonClient.value(event, "batterylevel"));
    }

    @Test
    public void unknownNamespaceAndSetWithoutActionAnswerErrors() throws Exception {
        client.send("<iq type=\"get\" id=\"h\"><query ns=\"heart\"/></iq>");
        String unknown = client.request("1", "<iq type=\"get\" id=\"1\"><query ns=\"nosuch\"/></iq>");
        String noAction = client.request("2", "<iq type=\"set\" id=\"2\"><query ns=\"daemon\"/></iq>");

        // the heartbeat got no reply: the first reply read is the one to id 1
        assertTrue(unknown, unknown.startsWith("<iq type=\"error\" id=\"1\">"));
        assertTrue(unknown, unknown.contains("no target(s) found!"));
        assertTrue(noAction, noAction.startsWith("<iq type=\"error\" id=\"2\">"));
        assertTrue(noAction, noAction.contains("<error ns=\"daemon\" code=\"-1\">no action found!</error>"));
    }

    @Test
    public void secondConnectionWorksAfterTheFirstCloses() throws Exception {
        client.send("</session>");
        client.readUntil("</session>");
        client.close();

        // the header's JSON form
        client = new DaemonClient("<session json='{\"session\":{\"connectmode\":\"USB\"}}'>");
        client.readUntil("<session>");
        String reply = client.request("7", "<iq type=\"get\" id=\"7\"><query ns=\"daemon\"/></iq>");
        assertTrue(reply, reply.contains("<response ns=\"daemon\">"));
        assertTrue(MobileHubGlobal.isUsbMode());
    }

    private static int count(String reply, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">\\s*<length>(\\d+)</length>").matcher(reply);
        assertTrue(reply, m.find());
        return Integer.parseInt(m.group(1));
    }

    private void insert(Uri uri, String... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put(columns[i], columns[i + 1]);
        }
        app.getContentResolver().insert(uri, values);
    }

    /** The host's provider stand-in, where this build has it. */
    private static boolean registerHostProviders(Context context) throws Exception {
        try {
            Class.forName("com.lorrolor.host.HostProviders").getMethod("register", Context.class)
                    .invoke(null, context);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
