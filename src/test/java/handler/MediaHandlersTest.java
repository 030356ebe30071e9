package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;

import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.daemon.DaemonClient;
import com.cydalin.mobilego.daemon.target.android.MediaItemManager;
import com.lorrolor.host.HostProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The image, audio, video, playlist and mediascanner namespaces of the desktop command server,
 * through a loopback client, over media rows in the host's media store and files in the app's
 * external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaHandlersTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private ContentResolver resolver;
    private File dir;
    private ServiceController<DaemonService> server;
    private DaemonClient client;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostProviders.register(app);
        resolver = app.getContentResolver();
        dir = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"WiFi\">");
        client.readUntil("<session>");
    }

    @After
    public void stop() throws Exception {
        client.close();
        server.destroy();
    }

    @Test
    public void audioCountHoldsMusicOnlyWithItsSize() throws Exception {
        put(AUDIO, "a.mp3", 100);
        put(AUDIO, "b.mp3", 200);
        put(AUDIO, "c.mp3", 300);
        put(AUDIO, "ring.mp3", 50, "is_ringtone", "1");

        String reply = get("1", "audio", "<action>length</action>");

        assertTrue(reply, reply.contains("<length size=\"600\">3</length>"));
    }

    @Test
    public void imageListHasEveryImage() throws Exception {
        long first = put(IMAGES, "one.jpg", 10);
        put(IMAGES, "two.jpg", 20, "bucket_id", null); // a file with no bucket is listed too

        String reply = get("1", "image", "");

        assertEquals(2, count(reply, "<image id="));
        assertTrue(reply, reply.contains("<image id=\"" + first + "\"><name>one</name><path>"
                + new File(dir, "one.jpg").getPath() + "</path>"));
        assertTrue(reply, reply.contains("<folder id=\"" + dir.getPath().toLowerCase().hashCode() + "\">"
                + dir.getName() + "</folder><orientation>0</orientation><size>10</size><filesize>10</filesize>"));
    }

    @Test
    public void imageItemWithNoStoredSizeOrOneBeyondIntIsRead() throws Exception {
        MediaItemManager.ImageItemManager images = new MediaItemManager.ImageItemManager(RuntimeEnvironment.getApplication());
        long unknown = put(IMAGES, "unknown.jpg", 10, "_size", null);
        long large = put(IMAGES, "large.jpg", 10, "_size", "3000000000");

        assertEquals("10", images.getImageItem(ContentUris.withAppendedId(IMAGES, unknown)).size);
        assertEquals("3000000000", images.getImageItem(ContentUris.withAppendedId(IMAGES, large)).size);
    }

    @Test
    public void audioPagesSplitTheListInTwo() throws Exception {
        put(AUDIO, "a.mp3", 10);
        put(AUDIO, "b.mp3", 10);
        put(AUDIO, "c.mp3", 10);

        String first = flat(client.request("1", "<iq type=\"get\" id=\"1\"><query ns=\"audio\" param=\"2\"/></iq>"));
        String second = flat(client.next());

        assertTrue(first, first.contains("<response ns=\"audio\" param=\"2,0,2\">"));
        assertEquals(2, count(first, "<audio id="));
        assertTrue(second, second.contains("<response ns=\"audio\" param=\"2,1,2\">"));
        assertEquals(1, count(second, "<audio id="));
        assertTrue(second, second.contains("<name>c</name>"));
    }

    @Test
    public void aPageSizeOfZeroAnswersAnError() throws Exception {
        String reply = flat(client.request("1", "<iq type=\"get\" id=\"1\"><query ns=\"image\" param=\"0\"/></iq>"));

        assertTrue(reply, reply.contains("<error ns=\"image\" code=\"-1\">lose CutParam</error>"));
    }

    @Test
    public void audioRenameMovesTheFileAndRewritesItsTitleTag() throws Exception {
        File old = new File(dir, "old.mp3");
        byte[] tag = new byte[128];
        System.arraycopy("TAGOld Title".getBytes(StandardCharsets.US_ASCII), 0, tag, 0, 12);
        write(old, 64);
        try (FileOutputStream out = new FileOutputStream(old, true)) {
            out.write(tag);
        }
        long id = insert(AUDIO, "_data", old.getPath());

        String reply = set("1", "audio", "update", "<audio id=\"" + id + "\"><name>New Song</name></audio>");

        assertTrue(reply, reply.contains("<response ns=\"audio\"/>"));
        File renamed = new File(dir, "New Song.mp3");
        assertFalse(old.exists());
        assertEquals(64 + 128, renamed.length());
        byte[] title = new byte[30];
        try (RandomAccessFile file = new RandomAccessFile(renamed, "r")) {
            file.seek(renamed.length() - 125);
            file.readFully(title);
        }
        assertEquals("New Song", new String(title, StandardCharsets.US_ASCII).trim());
        assertEquals(Arrays.asList("New Song", "New Song.mp3", renamed.getPath()),
                row(ContentUris.withAppendedId(AUDIO, id), "title", "_display_name", "_data"));
    }

    @Test
    public void imageRemoveDeletesTheRowAndTheFile() throws Exception {
        long id = put(IMAGES, "gone.jpg", 10);
        put(IMAGES, "kept.jpg", 10);

        String reply = set("1", "image", "remove", "<image id=\"" + id + "\"/>");

        assertTrue(reply, reply.contains("<response ns=\"image\"/>"));
        assertFalse(new File(dir, "gone.jpg").exists());
        assertTrue(new File(dir, "kept.jpg").exists());
        assertEquals(1, count(get("2", "image", ""), "<image id="));
    }

    @Test
    public void videoRemoveAllDeletesEveryVideo() throws Exception {
        put(VIDEO, "a.mp4", 10);
        put(VIDEO, "b.mp4", 10);

        String reply = set("1", "video", "remove", "");

        assertTrue(reply, reply.contains("<response ns=\"video\"/>"));
        assertFalse(new File(dir, "a.mp4").exists());
        assertFalse(new File(dir, "b.mp4").exists());
        assertTrue(get("2", "video", "<action>length</action>").contains("<length size=\"0\">0</length>"));
    }

    @Test
    public void removeAllWithNoItemsListedAnswersDone() throws Exception {
        String empty = set("1", "image", "remove", "");
        // a music row whose file is gone: counted, but the list has no items
        insert(AUDIO, "_data", new File(dir, "missing.mp3").getPath());

        String reply = set("2", "audio", "remove", "");

        assertTrue(empty, empty.contains("<response ns=\"image\"/>"));
        assertTrue(reply, reply.contains("<response ns=\"audio\"/>"));
        assertTrue(get("3", "audio", "<action>length</action>").contains(">0</length>"));
    }

    @Test
    public void playlistsListWithTheirMembers() throws Exception {
        long song = put(AUDIO, "a.mp3", 10);
        long list = insert(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME, "Road");
        long member = insert(Playlists.Members.getContentUri("external", list), Playlists.Members.AUDIO_ID,
                String.valueOf(song));

        String reply = get("1", "playlist", "");

        assertTrue(reply, reply.contains("<playlist id=\"" + list + "\"><name>Road</name><members><item id=\""
                + member + "\" order=\"1\">" + song + "</item></members></playlist>"));
    }

    @Test
    public void playlistAddAnswersTheNewIds() throws Exception {
        long song = put(AUDIO, "a.mp3", 10);

        String reply = set("1", "playlist", "add", "<playlist id=\"p1\" state=\"+\"><name>Road</name><members>"
                + "<item id=\"m1\" state=\"+\" order=\"1\">" + song + "</item></members></playlist>");

        long list = single(Playlists.EXTERNAL_CONTENT_URI, Playlists._ID);
        long member = single(Playlists.Members.getContentUri("external", list), Playlists.Members._ID);
        assertTrue(reply, reply.contains("<playlist oldid=\"p1\" id=\"" + list + "\"><members><item oldid=\"m1\" id=\""
                + member + "\"/></members></playlist>"));
        assertEquals(Arrays.asList("Road"), row(ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, list),
                Playlists.NAME));
        assertEquals(song, single(Playlists.Members.getContentUri("external", list), Playlists.Members.AUDIO_ID));
    }

    @Test
    public void playlistUpdateRenamesAndChangesMembers() throws Exception {
        long a = put(AUDIO, "a.mp3", 10);
        long b = put(AUDIO, "b.mp3", 10);
        long list = insert(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME, "Road");
        Uri members = Playlists.Members.getContentUri("external", list);
        long old = insert(members, Playlists.Members.AUDIO_ID, String.valueOf(a));

        String reply = set("1", "playlist", "update", "<playlist id=\"" + list + "\"><name>Trip</name><members>"
                + "<item id=\"" + old + "\" state=\"-\"/><item id=\"m9\" state=\"+\">" + b + "</item></members></playlist>");

        long added = single(members, Playlists.Members._ID);
        assertTrue(reply, reply.contains("<playlist id=\"" + list + "\"><members><item oldid=\"m9\" id=\""
                + added + "\"/></members></playlist>"));
        assertEquals(Arrays.asList("Trip"), row(ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, list),
                Playlists.NAME));
        assertEquals(b, single(members, Playlists.Members.AUDIO_ID));
    }

    @Test
    public void playlistRemoveDeletesIt() throws Exception {
        long gone = insert(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME, "Gone");
        insert(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME, "Kept");

        String reply = set("1", "playlist", "remove", "<playlist id=\"" + gone + "\"/>");

        assertTrue(reply, reply.contains("<response ns=\"playlist\"/>"));
        String list = get("2", "playlist", "");
        assertEquals(1, count(list, "<playlist id="));
        assertTrue(list, list.contains("<name>Kept</name>"));
    }

    @Test
    public void scanAnswersOnceForEachFileWithItsItem() throws Exception {
        File song = new File(dir, "new.mp3");
        File photo = new File(dir, "new.jpg");
        write(song, 30);
        write(photo, 40);
        File missing = new File(dir, "missing.mp3");

        client.send("<iq type=\"get\" id=\"1\"><query ns=\"mediascanner\">" + scan(song) + scan(photo) + scan(missing)
                + "</query></iq>");
        List<String> replies = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            replies.add(flat(client.next()));
        }

        long songId = single(AUDIO, "_id");
        long photoId = single(IMAGES, "_id");
        String all = replies.toString();
        assertTrue(all, all.contains("<mediascanner><id>" + songId + "</id><mediatype>audio</mediatype>"
                + "<name>new</name><size>30</size><path>" + song.getPath() + "</path>"));
        assertTrue(all, all.contains("<mediascanner><id>" + photoId + "</id><mediatype>images</mediatype>"
                + "<name>new</name><path>" + photo.getPath() + "</path>"));
        assertTrue(all, all.contains("<iq type=\"response\" id=\"1\"><response ns=\"mediascanner\"/></iq>"));
        assertEquals(1, count(get("2", "audio", ""), "<audio id="));
    }

    // ---- helpers

    private String get(String id, String ns, String body) throws Exception {
        return iq("get", id, ns, body);
    }

    private String set(String id, String ns, String action, String body) throws Exception {
        return iq("set", id, ns, "<action>" + action + "</action>" + body);
    }

    private String iq(String type, String id, String ns, String body) throws Exception {
        return flat(client.request(id, "<iq type=\"" + type + "\" id=\"" + id + "\"><query ns=\"" + ns + "\">"
                + body + "</query></iq>"));
    }

    /** The reply without the writer's indentation. */
    private static String flat(String xml) {
        return xml.replaceAll(">\\s+<", "><");
    }

    private static String scan(File file) {
        return "<mediascanner><path>" + file.getPath() + "</path></mediascanner>";
    }

    private void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** A file of that many bytes in the app's external storage, and its media row. */
    private long put(Uri collection, String name, int bytes, String... columns) throws Exception {
        File file = new File(dir, name);
        write(file, bytes);
        String[] all = Arrays.copyOf(columns, columns.length + 2);
        all[columns.length] = "_data";
        all[columns.length + 1] = file.getPath();
        return insert(collection, all);
    }

    private long insert(Uri uri, String... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put(columns[i], columns[i + 1]);
        }
        return ContentUris.parseId(resolver.insert(uri, values));
    }

    private List<String> row(Uri uri, String... columns) {
        try (Cursor c = resolver.query(uri, columns, null, null, null)) {
            assertTrue(c.moveToFirst());
            List<String> values = new ArrayList<>();
            for (int i = 0; i < columns.length; i++) {
                values.add(c.getString(i));
            }
            return values;
        }
    }

    /** The column of the only row under uri. */
    private long single(Uri uri, String column) {
        try (Cursor c = resolver.query(uri, new String[]{column}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static int count(String text, String part) {
        Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }
}
