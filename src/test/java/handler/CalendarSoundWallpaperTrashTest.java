package handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.daemon.DaemonClient;
import com.lorrolor.host.HostProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The soundsetting, wallpaper, calendar, event and trashinfo namespaces through a loopback client
 * of the running command server, on the host's providers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarSoundWallpaperTrashTest {

    private Application app;
    private ContentResolver resolver;
    private ServiceController<DaemonService> server;
    private DaemonClient client;
    private int ids;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        HostProviders.register(app);
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"WiFi\">");
        client.readUntil("<session>");
    }

    @After
    public void stop() throws Exception {
        client.close();
        server.destroy();
    }

    /** Sends a command to ns (attrs and children in query) and returns the reply. */
    private String iq(String type, String ns, String query) throws IOException {
        String id = String.valueOf(++ids);
        return client.request(id, "<iq type=\"" + type + "\" id=\"" + id + "\"><query ns=\"" + ns + "\""
                + query + "</query></iq>");
    }

    /** The reply, which must be no error, without the indentation between its elements. */
    private static String ok(String reply) {
        assertTrue(reply, reply.startsWith("<iq type=\"response\""));
        return reply.replaceAll(">\\s+<", "><");
    }

    private static String attr(String xml, String element, String name) {
        Matcher m = Pattern.compile("<" + element + " [^>]*\\b" + name + "=\"([^\"]*)\"").matcher(xml);
        assertTrue(xml, m.find());
        return m.group(1);
    }

    private static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void ringtoneSetFromASongAndTheOtherSoundsFromTheUriReadBack() throws Exception {
        byte[] song = {1, 2, 3, 4, 5};
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, write(external("Music/song.mp3"), song).getPath());
        long id = ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row));

        ok(iq("set", "soundsetting", "><action>update</action><soundsetting><ringtone>" + id
                + "</ringtone></soundsetting>"));
        String ringtone = DaemonClient.value(ok(iq("get", "soundsetting", ">")), "ringtone");

        // the default is a copy of the song, flagged as a ringtone
        Uri copy = Uri.parse(ringtone);
        try (Cursor c = resolver.query(copy, new String[]{MediaStore.Audio.Media.IS_RINGTONE}, null, null, null)) {
            assertTrue(ringtone, c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        try (InputStream in = resolver.openInputStream(copy)) {
            assertArrayEquals(song, in.readAllBytes());
        }
        // a URI as read is set back as it is
        ok(iq("set", "soundsetting", "><action>update</action><soundsetting><notification>" + ringtone
                + "</notification><alarm>" + ringtone + "</alarm></soundsetting>"));
        String read = ok(iq("get", "soundsetting", ">"));
        assertEquals(ringtone, DaemonClient.value(read, "notification"));
        assertEquals(ringtone, DaemonClient.value(read, "alarm"));
    }

    @Test
    public void ringtoneFromASongWhoseFileIsGoneKeepsTheDefault() throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, write(external("Music/kept.mp3"), new byte[]{1, 2}).getPath());
        Uri kept = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        row.put(MediaStore.Audio.Media.DATA, external("Music/gone.mp3").getPath());
        long gone = ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row));
        ok(iq("set", "soundsetting", "><action>update</action><soundsetting><ringtone>" + kept
                + "</ringtone></soundsetting>"));

        ok(iq("set", "soundsetting", "><action>update</action><soundsetting><ringtone>" + gone
                + "</ringtone></soundsetting>"));

        assertEquals(kept.toString(), DaemonClient.value(ok(iq("get", "soundsetting", ">")), "ringtone"));
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, c.getCount()); // no empty copy is left behind
        }
    }

    private static File png(String path, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = external(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int firstPixel(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length).getPixel(0, 0);
    }

    @Test
    public void wallpapersSetReadBackAndCopiedOut() throws Exception {
        ok(iq("set", "wallpaper", "><action>update</action><wallpaper><homescreenwallpaper>"
                + png("Pictures/home.png", Color.RED) + "</homescreenwallpaper><lockscreenwallpaper>"
                + png("Pictures/lock.png", Color.BLUE) + "</lockscreenwallpaper></wallpaper>"));
        String read = ok(iq("get", "wallpaper", ">"));

        assertEquals(Color.RED, firstPixel(DaemonClient.value(read, "homescreendata")));
        // the lock screen's own wallpaper, not the built-in one
        assertEquals(Color.BLUE, firstPixel(DaemonClient.value(read, "lockscreendata")));

        ok(iq("set", "wallpaper", "><action>copy</action>"));
        File dir = external("itransfer/Wallpapers");
        assertEquals(Color.RED, BitmapFactory.decodeFile(new File(dir, "home_wallpaper.png").getPath()).getPixel(0, 0));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(new File(dir, "lock_wallpaper.png").getPath()).getPixel(0, 0));
        assertEquals("Wallpapers/home_wallpaper.png\nWallpapers/lock_wallpaper.png\n",
                new String(Files.readAllBytes(external("itransfer/Wallpapers.list").toPath())));
    }

    @Test
    public void calendarsAddedListedAndDeleted() throws Exception {
        String added = ok(iq("set", "calendar", "><action>add</action><calendar id=\"c1\"><displayname>Work"
                + "</displayname><accountname>me@example.com</accountname><accounttype>LOCAL</accounttype></calendar>"));
        assertEquals("c1", attr(added, "calendar", "oldid"));
        String id = attr(added, "calendar", "id");

        String list = ok(iq("get", "calendar", ">"));
        assertEquals(id, attr(list, "calendar", "id"));
        assertEquals("Work", DaemonClient.value(list, "displayname"));
        assertEquals("me@example.com", DaemonClient.value(list, "accountname"));

        ok(iq("set", "calendar", "><action>remove</action><calendar id=\"" + id + "\"/>"));
        assertFalse(ok(iq("get", "calendar", ">")).contains("<calendar"));
    }

    /** A visible calendar with a name, which events without a calendar id go to. */
    private void calendar() {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        resolver.insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    private static final String EVENT = "<title>Dentist</title><starttime>1700000000000</starttime>"
            + "<endtime>1700003600000</endtime>";

    @Test
    public void eventAddedWithItsPartsThenCountedListedAndPaged() throws Exception {
        calendar();
        String added = ok(iq("set", "event", "><action>add</action><event id=\"e1\">" + EVENT
                + "<reminders><item id=\"r1\">10</item></reminders><attendees><item id=\"a1\"><name>Ann</name>"
                + "<email>ann@example.com</email></item><item id=\"a2\"><name>Bob</name></item></attendees>"
                + "<alarms><item id=\"l1\">1700000000000</item></alarms></event>"));
        String id = attr(added, "event", "id");
        String bob = attr(added, "item oldid=\"a2\"", "id");

        assertEquals("1", DaemonClient.value(ok(iq("get", "event", "><action>length</action>")), "length"));
        String list = ok(iq("get", "event", ">"));
        assertEquals(id, attr(list, "event", "id"));
        assertEquals("Dentist", DaemonClient.value(list, "title"));
        assertEquals("Home", DaemonClient.value(list, "calendarname"));
        assertTrue(list, list.contains(">10</item></reminders>"));
        // attendees and alarms carry their own row ids
        assertTrue(list, list.contains("<item id=\"" + bob + "\"><name>Bob</name></item>"));
        try (Cursor c = resolver.query(CalendarContract.CalendarAlerts.CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(list, list.contains("<item id=\"" + c.getLong(0) + "\">1700000000000</item>"));
        }
        String page = ok(iq("get", "event", " param=\"5\">"));
        assertTrue(page, page.contains("<response ns=\"event\" param=\"5,0,1\">"));
        assertEquals("Dentist", DaemonClient.value(page, "title"));
    }

    @Test
    public void eventWithTwoRemindersKeepsBothWhenOneIsUpdatedThenIsDeleted() throws Exception {
        calendar();
        String added = ok(iq("set", "event", "><action>add</action><event id=\"e1\">" + EVENT
                + "<reminders><item id=\"r1\">10</item><item id=\"r2\">30</item></reminders></event>"));
        String id = attr(added, "event", "id");
        String first = attr(added, "item oldid=\"r1\"", "id");
        String second = attr(added, "item oldid=\"r2\"", "id");

        ok(iq("set", "event", "><action>update</action><event id=\"" + id + "\" state=\"=\">" + EVENT
                + "<reminders><item id=\"" + first + "\" state=\"=\">15</item></reminders></event>"));
        String list = ok(iq("get", "event", ">"));
        assertTrue(list, list.contains("<reminders><item id=\"" + first + "\">15</item><item id=\"" + second
                + "\">30</item></reminders>"));

        ok(iq("set", "event", "><action>remove</action><event id=\"" + id + "\"/>"));
        assertEquals("0", DaemonClient.value(ok(iq("get", "event", "><action>length</action>")), "length"));
    }

    /** A visible calendar with this name (none if null); returns its id. */
    private long calendar(String name) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        return ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, values));
    }

    private void event(String id, String parts) throws IOException {
        ok(iq("set", "event", "><action>add</action><event id=\"" + id + "\">" + EVENT + parts + "</event>"));
    }

    @Test
    public void eventsOfTwoCalendarsKeepTheirRemindersListedAndPaged() throws Exception {
        long home = calendar("Home");
        long work = calendar("Work");
        // the first event is in the second calendar
        event("e1", "<calendarid>" + work + "</calendarid><reminders><item id=\"r1\">10</item></reminders>");
        event("e2", "<calendarid>" + home + "</calendarid><reminders><item id=\"r2\">20</item></reminders>");

        for (String list : new String[]{ok(iq("get", "event", ">")), ok(iq("get", "event", " param=\"5\">"))}) {
            assertTrue(list, list.contains(">10</item></reminders>"));
            assertTrue(list, list.contains(">20</item></reminders>"));
        }
    }

    @Test
    public void eventWithoutCalendarGoesToANamedOneAndPagesEndPastANamelessCalendarsEvent() throws Exception {
        long nameless = calendar(null);
        calendar("Home");
        event("e1", "");
        event("e2", "<calendarid>" + nameless + "</calendarid>");

        assertEquals("Home", DaemonClient.value(ok(iq("get", "event", ">")), "calendarname"));
        assertTrue(ok(iq("get", "event", " param=\"1\">")).contains("param=\"1,0,2\""));
        // the nameless calendar's event is left out, and the last page comes empty
        String last = client.next();
        assertTrue(last, last.contains("param=\"1,1,2\""));
    }

    private static String count(String reply, String group, String kind) {
        String part = reply.substring(reply.indexOf("<" + group + ">"));
        return DaemonClient.value(part.substring(part.indexOf("<" + kind + ">")), "length");
    }

    @Test
    public void trashScanCountsTheTrashedFilesAndListsThemByKind() throws Exception {
        File photo = write(external("DCIM/.trashed-1700000000-a.jpg"), new byte[3]);
        write(external("Music/.trashed-1700000000-b.mp3"), new byte[5]);
        write(external("Download/.trashed-1700000000-c.pdf"), new byte[7]);
        write(external("DCIM/kept.jpg"), new byte[9]);

        String scan = ok(iq("get", "trashinfo", ">"));
        assertEquals("1", count(scan, "trashinfo", "image"));
        assertEquals("0", count(scan, "trashinfo", "video"));
        assertEquals("1", count(scan, "trashinfo", "audio"));
        assertEquals("1", count(scan, "trashinfo", "file"));
        assertEquals("0", count(scan, "sdcard", "image"));

        String images = ok(iq("get", "trashinfo", "><action>trash_image</action>"));
        assertEquals("trashinfo", attr(images, "image", "ns"));
        assertEquals("a.jpg", DaemonClient.value(images, "name"));
        assertEquals(photo.getPath(), DaemonClient.value(images, "path"));
        assertEquals("3", DaemonClient.value(images, "size"));
        assertEquals("b.mp3", DaemonClient.value(ok(iq("get", "trashinfo", "><action>trash_audio</action>")), "name"));
    }
}
