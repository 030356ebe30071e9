package app.server;

import static com.cydalin.transfer.LoopbackServers.API;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.cydalin.transfer.LoopbackServers;
import com.cydalin.transfer.LoopbackServers.Reply;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The HTTP handlers of app/server and apphandler on the API router (15176), over loopback. */
@RunWith(RobolectricTestRunner.class)
public class AirHandlersTest {
    private static final String OTHER = "com.example.other";
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        dir = new File(Environment.getExternalStorageDirectory(), "t");
        dir.mkdirs();
        MediaRows.ROWS.clear();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        LoopbackServers.start(app);
    }

    @After
    public void tearDown() {
        LoopbackServers.stop();
    }

    private File file(String name, String content) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static JSONObject json(Reply reply) throws Exception {
        return new JSONObject(reply.text());
    }

    private static int status(Reply reply) throws Exception {
        return json(reply).getInt("status");
    }

    private static Reply form(String path, String json) throws Exception {
        return LoopbackServers.post(API + path, "application/x-www-form-urlencoded",
                ("jsonStr=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> unzip(byte[] zip) throws Exception {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File installOther() throws Exception {
        File apk = file("other.apk", "apk-bytes");
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER;
        info.versionName = "1.0";
        info.lastUpdateTime = 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTHER;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Other";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(OTHER, OTHER + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        return apk;
    }

    @Test
    public void listsAFolder() throws Exception {
        file("a.txt", "abc");
        JSONObject payload = json(LoopbackServers.get(API + "/FileList?path=" + dir)).getJSONObject("payload");
        assertEquals(dir.getPath(), payload.getString("path"));
        assertEquals("a.txt", payload.getJSONArray("fileInfos").getJSONObject(0).getString("name"));
        assertEquals(Environment.getExternalStorageDirectory().getPath(),
                json(LoopbackServers.get(API + "/FileList?path=/")).getJSONObject("payload").getString("path"));
    }

    @Test
    public void downloadsAFileWhole() throws Exception {
        Reply reply = LoopbackServers.get(API + "/FileDownload?path=" + URLEncoder.encode(file("a b.txt", "hello").getPath(), "UTF-8"));
        assertEquals("hello", reply.text());
        assertEquals("attachment; filename=\"a+b.txt\"", reply.header("Content-Disposition"));
    }

    @Test
    public void sendsTheRequestedRange() throws Exception {
        Reply reply = LoopbackServers.get(API + "/RangeFile?key=" + file("r.txt", "0123456789"), "Range", "bytes=2-5");
        assertEquals(206, reply.code);
        assertEquals("2345", reply.text());
        assertEquals("bytes 2-5/10", reply.header("Content-Range"));
    }

    @Test
    public void rangePastTheEndSendsTheWholeFile() throws Exception {
        Reply reply = LoopbackServers.get(API + "/RangeFile?key=" + file("r.txt", "0123456789"), "Range", "bytes=20-");
        assertEquals("0123456789", reply.text());
        assertEquals("bytes 0-9/10", reply.header("Content-Range"));
    }

    @Test
    public void imageDownloadAndThumbnailAreJpegs() throws Exception {
        File image = new File(dir, "p.png");
        Files.write(image.toPath(), png(200, 100));
        Reply full = LoopbackServers.get(API + "/ImageDownload?key=" + image);
        assertEquals(200, BitmapFactory.decodeByteArray(full.body, 0, full.body.length).getWidth());
        assertEquals((byte) 0xD8, full.body[1]);
        Reply thumb = LoopbackServers.get(API + "/Thumbnail?key=" + image + "&max=64");
        assertTrue(BitmapFactory.decodeByteArray(thumb.body, 0, thumb.body.length).getWidth() < 200);
        assertEquals(400, status(LoopbackServers.get(API + "/Thumbnail?key=" + image)));
    }

    /** Robolectric's retriever reads no pictures: this one finds a cover in every file. */
    @Implements(MediaMetadataRetriever.class)
    public static class CoverRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        protected byte[] getEmbeddedPicture() {
            return png(20, 10);
        }
    }

    @Test
    @Config(shadows = CoverRetriever.class)
    public void audioCoverIsScaledTo256() throws Exception {
        Reply reply = LoopbackServers.get(API + "/AudioThumbnail?key=" + file("song.mp3", "id3"));
        Bitmap cover = BitmapFactory.decodeByteArray(reply.body, 0, reply.body.length);
        assertEquals(256, cover.getWidth());
        assertEquals(256, cover.getHeight());
        assertEquals("attachment; filename=\"song.jpg\"", reply.header("Content-Disposition"));
    }

    @Test
    public void mediaListOfAnAlbumHoldsItsPhotosAndVideosNewestFirst() throws Exception {
        MediaRows.add("images", dir + "/a.jpg", 100, 0);
        MediaRows.add("images", "/elsewhere/b.jpg", 300, 0);
        MediaRows.add("video", dir + "/v.mp4", 200, 5000);
        JSONArray items = json(LoopbackServers.get(API + "/MediaList?key=" + dir)).getJSONObject("payload").getJSONArray("mediaItems");
        assertEquals(2, items.length());
        assertEquals("video", items.getJSONObject(0).getString("type"));
        assertEquals(dir + "/a.jpg", items.getJSONObject(1).getString("key"));
    }

    @Test
    public void audioListNamesArtistAndAlbum() throws Exception {
        MediaRows.add("audio", file("s.mp3", "x").getPath(), 100, 3000);
        JSONObject audio = json(LoopbackServers.get(API + "/AudioList")).getJSONObject("payload")
                .getJSONArray("fileInfos").getJSONObject(0);
        assertEquals("Artist", audio.getString("artist"));
        assertEquals("Album", audio.getString("album"));
        assertEquals(3000, audio.getLong("duration"));
    }

    @Test
    public void uploadStoresIntoTheKeyFolderUnderFreeNames() throws Exception {
        File target = new File(dir, "up");
        Reply reply = LoopbackServers.post(API + "/Upload?key=" + target, LoopbackServers.MULTIPART,
                LoopbackServers.multipart("x.txt", "one", "x.txt", "two"));
        assertEquals(200, status(reply));
        assertEquals("one", new String(Files.readAllBytes(new File(target, "x.txt").toPath())));
        assertEquals("two", new String(Files.readAllBytes(new File(target, "x (1).txt").toPath())));
    }

    @Test
    public void fileUploadAnswersTheSavedPaths() throws Exception {
        File target = new File(dir, "fu");
        Reply reply = LoopbackServers.post(API + "/FileUpload?path=" + target, LoopbackServers.MULTIPART, LoopbackServers.multipart("y.txt", "why"));
        String saved = json(reply).getJSONObject("payload").getString("y.txt");
        assertEquals("why", new String(Files.readAllBytes(new File(saved).toPath())));
    }

    @Test
    public void fileUploadThatCannotBeStoredIsNotReported() throws Exception {
        File notAFolder = file("plain.txt", "x");
        Reply reply = LoopbackServers.post(API + "/FileUpload?path=" + notAFolder, LoopbackServers.MULTIPART, LoopbackServers.multipart("y.txt", "why"));
        assertFalse(json(reply).getJSONObject("payload").has("y.txt"));
        assertEquals(0, MediaPaths.getCacheDir().list().length);
    }

    @Test
    public void removesAFileThenReportsItMissing() throws Exception {
        File victim = file("gone.txt", "x");
        byte[] body = ("{\"paths\":[\"" + victim + "\"]}").getBytes(StandardCharsets.UTF_8);
        assertEquals(200, status(LoopbackServers.post(API + "/FileRemove", "application/json", body)));
        assertFalse(victim.exists());
        assertEquals(600151, status(LoopbackServers.post(API + "/FileRemove", "application/json", body)));
    }

    @Test
    public void deletesMediaFilesAndTheirRows() throws Exception {
        File photo = file("d.jpg", "x");
        MediaRows.add("images", photo.getPath(), 1, 0);
        byte[] body = ("{\"keys\":[\"" + photo + "\"]}").getBytes(StandardCharsets.UTF_8);
        assertEquals(200, status(LoopbackServers.post(API + "/DeleteMedia", "application/json", body)));
        assertFalse(photo.exists());
        assertTrue(MediaRows.ROWS.get("images").isEmpty());
    }

    @Test
    public void zipsTheGivenFiles() throws Exception {
        String keys = "{\"keys\":[\"" + file("a.txt", "A") + "\",\"" + file("b.txt", "B") + "\"]}";
        Map<String, String> zip = unzip(form("/ZipDownload", keys).body);
        assertEquals("A", zip.get("a.txt"));
        assertEquals("B", zip.get("b.txt"));
    }

    @Test
    public void zipWithAMissingOrRepeatedFileIsNotMade() throws Exception {
        File a = file("a.txt", "A");
        File zip = new File(dir, "out.zip");
        assertEquals(zip.getAbsolutePath(), new ZipWriter().zipFiles(zip, List.of(a)));
        assertEquals("", new ZipWriter().zipFiles(zip, List.of(a, new File(dir, "none.txt"))));
        assertEquals("", new ZipWriter().zipFilesWithNames(zip, List.of(a, a), List.of("x.txt", "x.txt")));
    }

    @Test
    public void deviceInfoHasBatteryLanguageAndOs() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        JSONObject info = json(LoopbackServers.get(API + "/GetDeviceInfo")).getJSONObject("payload");
        assertEquals(80, info.getInt("battery"));
        assertTrue(info.getBoolean("batteryCharging"));
        assertEquals("Android 15", info.getJSONObject("deviceInfo").getString("deviceOs"));
        assertTrue(info.getJSONObject("permission").has("STORAGE30"));
    }

    @Test
    public void appListIconAndApk() throws Exception {
        File apk = installOther();
        JSONObject other = json(LoopbackServers.get(API + "/AppList")).getJSONObject("payload").getJSONArray("appInfos").getJSONObject(0);
        assertEquals(OTHER, other.getString("package_name"));
        assertEquals("Other", other.getString("name"));
        Reply icon = LoopbackServers.get(API + "/AppIcon?package_name=" + OTHER);
        assertEquals('P', icon.body[1]);
        assertEquals("attachment; filename=\"Other.png\"", icon.header("Content-Disposition"));
        assertEquals("apk-bytes", LoopbackServers.get(API + "/AppApkDownload?package_name=" + OTHER).text());
        assertEquals("apk-bytes", unzip(form("/AppPackageList", "{\"package_names\":[\"" + OTHER + "\"]}").body).get("Other.apk"));
        assertTrue(apk.exists());
    }

    @Test
    public void appCheckAndExistence() throws Exception {
        installOther();
        assertEquals(200, status(LoopbackServers.get(API + "/AppCheck?package_name=" + OTHER + "&version=1.0&last_update_time=5")));
        assertEquals(700102, status(LoopbackServers.get(API + "/AppCheck?package_name=" + OTHER + "&version=2.0&last_update_time=5")));
        assertEquals(700103, status(LoopbackServers.get(API + "/AppExistence?package_name=" + OTHER)));
        assertEquals(200, status(LoopbackServers.get(API + "/AppExistence?package_name=no.such.app")));
    }

    @Test
    public void uninstallOpensTheDialogButNotForThisApp() throws Exception {
        installOther();
        assertEquals(200, status(LoopbackServers.get(API + "/AppUninstall?package_name=" + OTHER)));
        assertEquals(Intent.ACTION_DELETE, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(700104, status(LoopbackServers.get(API + "/AppUninstall?package_name=" + app.getPackageName())));
    }

    @Test
    public void opensAFileOnThePhone() throws Exception {
        assertEquals(200, status(LoopbackServers.get(API + "/FileOpen?path=" + file("o.txt", "x"))));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(700101, status(LoopbackServers.get(API + "/FileOpen?path=/no/such/file")));
        // no app views the file's type: the request is still answered
        shadowOf(app).checkActivities(true);
        assertEquals(200, status(LoopbackServers.get(API + "/FileOpen?path=" + file("o.none", "x"))));
    }

    /** The media store's rows for these tests (images, video, audio), by _data. */
    public static class MediaRows extends ContentProvider {
        static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<>();

        static void add(String kind, String path, long modified, long duration) {
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.MediaColumns._ID, ROWS.size() + 1);
            row.put(MediaStore.MediaColumns.DATA, path);
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            row.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
            row.put(MediaStore.MediaColumns.SIZE, 1);
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
            row.put(MediaStore.MediaColumns.DURATION, duration);
            row.put(MediaStore.MediaColumns.WIDTH, 4);
            row.put(MediaStore.MediaColumns.HEIGHT, 3);
            row.put(MediaStore.MediaColumns.MIME_TYPE, "x/y");
            row.put(MediaStore.MediaColumns.ARTIST, "Artist");
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Album");
            ROWS.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Map<String, Object>> rows = ROWS.getOrDefault(uri.getPathSegments().get(1), new ArrayList<>());
            String[] columns = projection != null ? projection
                    : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : columns) builder.add(row.get(column));
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = 0;
            for (List<Map<String, Object>> rows : ROWS.values()) {
                count += rows.removeIf(row -> args[0].equals(row.get(MediaStore.MediaColumns.DATA))) ? 1 : 0;
            }
            return count;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
