package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.daemon.DaemonClient;
import com.lorrolor.host.HostNotifications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The notify, pcinfo, datamember, mirror and location namespaces of the desktop command server,
 * through a loopback client.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopDataHandlersTest {

    private Application app;
    private ServiceController<DaemonService> server;
    private DaemonClient client;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"USB\">");
        client.readUntil("<session>");
    }

    @After
    public void stop() throws Exception {
        HostNotifications.disable(app);
        client.close();
        server.destroy();
    }

    private String set(String id, String ns, String action, String body) throws Exception {
        return get(id, "<iq type=\"set\" id=\"" + id + "\"><query ns=\"" + ns + "\"><action>"
                + action + "</action>" + body + "</query></iq>");
    }

    /** The reply to the command, without the writer's indentation. */
    private String get(String id, String xml) throws Exception {
        return flat(client.request(id, xml));
    }

    /** The next event of namespace ns (events of others are skipped). */
    private String event(String ns) throws Exception {
        String event;
        do {
            event = flat(client.next());
        } while (!event.contains("<body ns=\"" + ns + "\">"));
        return event;
    }

    private static String flat(String xml) {
        return xml.replaceAll(">\\s+<", "><");
    }

    @Test
    public void notifyTellsTheListenerStateAndPushesEachPostedNotification() throws Exception {
        String query = "<iq type=\"get\" id=\"1\"><query ns=\"notify\"><action>isrunning</action></query></iq>";
        assertEquals("false", DaemonClient.value(get("1", query), "isrunning"));

        HostNotifications.enable(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", DaemonClient.value(event("deviceinfo"), "isrunning"));
        assertEquals("true", DaemonClient.value(get("1", query), "isrunning"));

        HostNotifications.post(app, "com.example.chat", new Notification.Builder(app, "chat")
                .setContentTitle("Ann").setContentText("See you at six")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        shadowOf(Looper.getMainLooper()).idle();
        String event = event("notify");

        assertTrue(event, event.startsWith("<msg type=\"notify\"><body ns=\"notify\"><notify>"));
        assertEquals("Ann", DaemonClient.value(event, "title"));
        assertEquals("See you at six", DaemonClient.value(event, "text"));
        assertEquals("com.example.chat", DaemonClient.value(event, "packagename"));
        assertNotNull(event, DaemonClient.value(event, "bitmap"));
    }

    @Test
    public void pcinfoIsSavedFromTheNotifyMessageAndFromAdd() throws Exception {
        SharedPreferences saved = app.getSharedPreferences(util.TargetSaver.PREFS, 0);
        String reply = get("5", "<msg type=\"notify\" id=\"5\"><body ns=\"pcinfo\"><pcinfo>"
                + "<ip>127.0.0.1</ip><name>Desk</name><sys>Linux</sys><unique>u1</unique><type>1</type>"
                + "</pcinfo></body></msg>");
        assertTrue(reply, reply.contains("<response ns=\"pcinfo\""));
        assertEquals("Desk", saved.getString("name", null));
        assertEquals("u1", saved.getString("unique", null));

        set("6", "pcinfo", "add", "<pcinfo><name>Laptop</name><type>2</type></pcinfo>");
        assertEquals("Laptop", saved.getString("name", null));
        assertEquals(2, saved.getInt("type", 0));
    }

    @Test
    public void datamemberAppliesChangesFindsAndPages() throws Exception {
        String added = set("1", "datamember", "add", "<datamember id=\"t1\" state=\"+\"><type>group</type>"
                + "<source>desk</source><pid>9</pid><ptext>Family</ptext>"
                + "<items><item id=\"i1\" state=\"+\" type=\"contact\">42</item></items></datamember>");
        assertTrue(added, added.contains("<datamember oldid=\"t1\" id=\"1\">"));
        assertTrue(added, added.contains("<item oldid=\"i1\" id=\"1\"/>"));
        set("2", "datamember", "add", "<datamember id=\"t2\" state=\"+\"><type>group</type><pid>10</pid></datamember>");

        String found = get("3", "<iq type=\"get\" id=\"3\"><query ns=\"datamember\"><datamember id=\"1\"/></query></iq>");
        assertEquals("Family", DaemonClient.value(found, "ptext"));
        assertTrue(found, found.contains("<item id=\"1\" type=\"contact\">42</item>"));

        set("4", "datamember", "update", "<datamember id=\"1\"><type>group</type><pid>9</pid><ptext>Friends</ptext>"
                + "<items><item id=\"1\" state=\"-\"/></items></datamember>");
        found = get("5", "<iq type=\"get\" id=\"5\"><query ns=\"datamember\"><datamember id=\"1\"/></query></iq>");
        assertEquals("Friends", DaemonClient.value(found, "ptext"));
        assertFalse(found, found.contains("<item"));

        String first = get("6", "<iq type=\"get\" id=\"6\"><query ns=\"datamember\" param=\"1\"><datamember/></query></iq>");
        String second = get("6", ""); // one reply per page: the second is read without sending
        assertTrue(first, first.contains("param=\"1,0,2\"") && first.contains("<pid>9</pid>"));
        assertTrue(second, second.contains("param=\"1,1,2\"") && second.contains("<pid>10</pid>"));

        String missing = get("7", "<iq type=\"get\" id=\"7\"><query ns=\"datamember\"><datamember id=\"99\"/></query></iq>");
        assertTrue(missing, missing.contains("<error ns=\"datamember\" code=\"-1\">get nothing</error>"));
    }

    @Test
    public void mirrorKeepsTheScreenOnAndDimsItUntilTheConnectionEnds() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        set("1", "mirror", "set_screen_always_light", "<mirror><set_screen_always_light>1</set_screen_always_light></mirror>");
        set("2", "mirror", "adjust_screen_brightness", "<mirror><adjust_screen_brightness>1</adjust_screen_brightness></mirror>");

        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        client.close();
        long end = System.currentTimeMillis() + 5000;
        while (lock.isHeld() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(lock.isHeld());
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void mirrorClosesBeforeItJoinsAConnection() {
        new MirrorHandler(app).close();
    }

    @Test
    public void locationsAreAddedListedAndDeleted() throws Exception {
        set("1", "location", "add", "<location><type>1</type><Latitude>48.85</Latitude><Longitude>2.35</Longitude></location>");
        set("2", "location", "add", "<location><type>2</type><Latitude>-33.9</Latitude><Longitude>18.4</Longitude></location>");

        String list = get("3", "<iq type=\"get\" id=\"3\"><query ns=\"location\"/></iq>");
        assertTrue(list, list.contains("<location id=\"1\"><type>1</type><Latitude>48.85</Latitude><Longitude>2.35</Longitude></location>"));
        assertTrue(list, list.contains("<location id=\"2\">"));

        String deleted = set("4", "location", "del", "<location id=\"1\"/>");
        assertTrue(deleted, deleted.contains("<location id=\"1\">"));
        list = get("5", "<iq type=\"get\" id=\"5\"><query ns=\"location\"/></iq>");
        assertFalse(list, list.contains("<location id=\"1\">"));
        assertTrue(list, list.contains("<location id=\"2\">"));

        String again = set("6", "location", "del", "<location id=\"1\"/>");
        assertTrue(again, again.contains("<error ns=\"location\" code=\"-1\">set nothing</error>"));
    }
}
