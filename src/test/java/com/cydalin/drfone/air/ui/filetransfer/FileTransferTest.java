package com.cydalin.drfone.air.ui.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.drfone.air.ui.desktop.wifitransfer.DesktopTransferActivity;
import com.cydalin.drfone.air.ui.filetransfer.bean.AllTransferDatabase;
import com.cydalin.drfone.air.ui.filetransfer.bean.AllTransferItemDao;
import com.cydalin.drfone.air.ui.filetransfer.bean.DocumentType;
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferDatabase;
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferHistoryItem;
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferItem;
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferItemTaskDao_Impl;
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferState;
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferTask;
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferType;
import com.cydalin.drfone.air.ui.filetransfer.select.TransferImageSelectActivity;
import com.cydalin.drfone.air.ui.filetransfer.select.TransferVideoSelectActivity;
import com.cydalin.transfer.DesktopConnectManager;
import com.cydalin.transfer.LoopbackServers;
import com.lorrolor.manager.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.cydalin.drfone.air.connect.client.SignalingClient;

import java.io.File;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    /** Shows the screen once the fragment's history has come from the database. */
    private static List<String> shownTexts(Activity activity) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && texts.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            collect(activity.findViewById(R.id.transfer_list), texts);
        }
        return texts;
    }

    /** Room refuses the main thread, which is the test's thread. */
    private static void onWorker(Runnable work) throws Throwable {
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void taskAndHistoryItemGoThroughTheDaosOntoTheTransferScreen() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        onWorker(() -> {
        TransferDatabase db = TransferDatabase.getDb(app);
        assertTrue(db.taskDao() instanceof TransferItemTaskDao_Impl);
        TransferTask task = new TransferTask();
        task.transferId = "t1";
        task.pcName = "Office PC";
        TransferTask other = new TransferTask();
        other.transferId = "t2";
        db.taskDao().insertAll(task, other);
        TransferHistoryItem item = new TransferHistoryItem();
        item.transferId = "t1";
        item.fileName = "report.pdf";
        item.transferType = TransferType.PDF;
        db.itemDao().insertAll(item);
        TransferTask stored = db.taskDao().loadAllById("t2").get(0);
        db.taskDao().delete(stored);
        assertEquals(1, db.taskDao().getAll().size());
        assertEquals(TransferType.PDF, db.itemDao().loadAllByIds(new String[]{"t1"}).get(0).transferType);
        db.close();
        });

        Activity activity = Robolectric.buildActivity(FileTransferMainActivity.class).setup().get();
        assertEquals(List.of("Office PC", "report.pdf"), shownTexts(activity));
    }

    @Test
    public void allTransferItemsUpdateAndShowOnTheDesktopTransferScreen() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        onWorker(() -> {
        AllTransferDatabase db = AllTransferDatabase.getDb(app);
        AllTransferItemDao dao = db.itemDao();
        TransferItem item = new TransferItem();
        item.id = 7;
        item.transferId = "t1";
        item.fileName = "movie.mp4";
        item.length = 2048;
        item.state = TransferState.Transfer;
        dao.insertAll(Collections.singletonList(item));
        item.state = TransferState.Success;
        dao.update(item);
        assertEquals(TransferState.Success, dao.loadAllById("t1").get(0).state);
        db.close();
        });

        Activity activity = Robolectric.buildActivity(DesktopTransferActivity.class).setup().get();
        List<String> texts = shownTexts(activity);
        assertEquals("movie.mp4", texts.get(0));
        assertTrue(texts.get(1), texts.get(1).startsWith("2.0"));
        assertTrue(activity.findViewById(R.id.image_check).isSelected());
    }

    @Test
    public void fileNamesAndMimeTypesMapToTypesAndIcons() {
        assertEquals(R.drawable.icon40_pdf, DocumentType.getIconByPath("/sdcard/Report.PDF"));
        assertEquals(R.drawable.icon40_word, DocumentType.getIconByPath("notes.docx"));
        assertEquals(R.drawable.icon40_other, DocumentType.getIconByPath("data.xyz"));
        assertEquals(DocumentType.CSV, DocumentType.getType("text/comma-separated-values"));
        assertEquals(DocumentType.File, DocumentType.getType("application/x-unknown"));
        assertEquals(DocumentType.DOCX, DocumentType.getType(TransferType.DOCX));
        assertEquals(DocumentType.File, DocumentType.getType(TransferType.Video));
    }

    /** The media store's videos, as a test-local provider keeps them. */
    public static class VideoStore extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPathSegments().contains("video")) {
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void videoPickerListsTheVideosAndReturnsThePickedOne() {
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
        VideoStore.rows.clear();
        // _id, display name, data, size, mime type
        VideoStore.rows.add(new Object[]{1L, "a.mp4", "/sdcard/DCIM/a.mp4", 100L, "video/mp4"});
        VideoStore.rows.add(new Object[]{2L, "b.mp4", "/sdcard/DCIM/b.mp4", 200L, "video/mp4"});

        Activity activity = Robolectric.buildActivity(TransferVideoSelectActivity.class).setup().get();
        assertEquals(activity.getString(R.string.transfer_type_video),
                ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.text_send).performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of("/sdcard/DCIM/b.mp4"),
                result.getStringArrayListExtra(TransferImageSelectActivity.KEY_PATHS));
        assertEquals("Video", result.getStringExtra(TransferImageSelectActivity.KEY_TRANSFER_TYPE));
    }

    /** The user taps "more" on the screen and picks the file in the video picker. */
    private static void pickWithMore(Activity activity, File file) {
        activity.findViewById(R.id.image_more).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferVideoSelectActivity.class.getName(), pick.getComponent().getClassName());
        Intent result = new Intent()
                .putStringArrayListExtra(TransferImageSelectActivity.KEY_PATHS, new ArrayList<>(Collections.singletonList(file.getPath())))
                .putExtra(TransferImageSelectActivity.KEY_TRANSFER_TYPE, TransferType.Video.name());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
    }

    @Test
    public void aFilePickedOnTheDesktopTransferScreenGoesToTheConnectedDesktopAndIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        byte[] data = new byte[30000];
        new java.util.Random(2).nextBytes(data);
        Files.write(clip.toPath(), data);
        LoopbackServers.start(app);
        try {
            BlockingQueue<String> onDesktop = new LinkedBlockingQueue<>();
            WebSocket desktop = LoopbackServers.openDesktop(onDesktop);
            assertTrue(LoopbackServers.until(DesktopConnectManager.INSTANCE::isConnected));
            Activity screen = Robolectric.buildActivity(DesktopTransferActivity.class).setup().get();
            pickWithMore(screen, clip);

            JSONObject task = new JSONObject(onDesktop.poll(10, TimeUnit.SECONDS));
            String path = task.getJSONArray("Paths").getString(0);
            assertArrayEquals(data, LoopbackServers.get("http://127.0.0.1:15376" + path).body);
            assertEquals("clip.mp4", shownTexts(screen).get(0));
            desktop.abort();
        } finally {
            LoopbackServers.stop();
        }
    }

    @Test
    public void withNoDesktopConnectedAPickedFileIsNotListed() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1});
        Activity screen = Robolectric.buildActivity(DesktopTransferActivity.class).setup().get();
        pickWithMore(screen, clip);
        assertEquals(List.of(), shownTexts(screen));
    }

    @Test
    public void pickedFilesAreSentToThePeerAndShowAsDoneInTheHistory() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        File saveDir = new File(app.getCacheDir(), "received");
        saveDir.mkdirs();
        SignalingClient.getInstance().setSaveDir(saveDir);
        File clip = new File(app.getFilesDir(), "clip.mp4");
        byte[] data = new byte[40000];
        new java.util.Random(1).nextBytes(data);
        Files.write(clip.toPath(), data);

        org.robolectric.android.controller.ActivityController<FileTransferMainActivity> screen =
                Robolectric.buildActivity(FileTransferMainActivity.class).setup();
        FileTransferMainActivity activity = screen.get();
        pickWithMore(activity, clip);

        File arrived = new File(saveDir, "clip.mp4");
        List<TransferItem> items = new ArrayList<>();
        for (int i = 0; i < 100 && items.size() < 2; i++) {
            Thread.sleep(100);
            onWorker(() -> {
                AllTransferDatabase db = AllTransferDatabase.getDb(app);
                items.clear();
                items.addAll(db.itemDao().getAll());
                db.close();
            });
        }
        assertArrayEquals(data, Files.readAllBytes(arrived.toPath()));
        assertEquals(2, items.size());
        for (TransferItem item : items) {
            assertEquals(TransferState.Success, item.state);
        }
        screen.pause().resume();
        assertTrue(shownTexts(activity).contains("clip.mp4"));
    }
}
