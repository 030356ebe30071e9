package com.cydalin.mobilego.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorrolor.host.HostProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The path lookup: the desktop's list of content URIs becomes a list of file paths. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void contentUrisInTheListFileBecomePaths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostProviders.register(app);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p.jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, photo.getPath());
        Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String document = "content://com.android.externalstorage.documents/document/primary%3ADownload%2Fa.pdf";
        File dir = Files.createTempDirectory("mgc").toFile();
        File list = new File(dir, "conpath.json");
        Files.write(list.toPath(), ("\uFEFF{\"lines\":[{\"origin_path\":\"" + media + "\"},{\"origin_path\":\""
                + document + "\"},{\"origin_path\":\"x\",\"convert_path\":\"/kept\"}]}").getBytes(StandardCharsets.UTF_8));
        MyReceiver receiver = new MyReceiver();
        set(receiver, "confPath", list);
        set(receiver, "cachePath", new File(dir, "1"));
        set(receiver, "backupPath", new File(dir, "2"));

        receiver.onReceive(app, new Intent("com.android.mgc.FETCH_PATH"));

        String json = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
        assertEquals("{\"lines\":[{\"origin_path\":\"" + media + "\",\"convert_path\":\"" + photo.getPath()
                + "\"},{\"origin_path\":\"" + document + "\",\"convert_path\":\""
                + new File(Environment.getExternalStorageDirectory(), "Download/a.pdf").getPath()
                + "\"},{\"origin_path\":\"x\",\"convert_path\":\"/kept\"}]}", json);
        assertTrue(new File(dir, "1").exists());
        assertTrue(new File(dir, "2").exists());
        assertFalse(app.getPackageManager().queryBroadcastReceivers(new Intent("com.android.mgc.FETCH_PATH"), 0).isEmpty());
    }

    @Test
    public void anEntryThatFailsLastKeepsTheOthers() throws Exception {
        File dir = Files.createTempDirectory("mgc").toFile();
        File list = new File(dir, "conpath.json");
        Files.write(list.toPath(), "{\"lines\":[{\"origin_path\":\"x\",\"convert_path\":\"/kept\"},{}]}"
                .getBytes(StandardCharsets.UTF_8));
        MyReceiver receiver = new MyReceiver();
        set(receiver, "confPath", list);
        set(receiver, "cachePath", new File(dir, "1"));
        set(receiver, "backupPath", new File(dir, "2"));

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.android.mgc.FETCH_PATH"));

        assertEquals("{\"lines\":[{\"origin_path\":\"x\",\"convert_path\":\"/kept\"}]}",
                new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "2").exists());
    }

    private static void set(MyReceiver receiver, String name, File value) throws Exception {
        Field field = MyReceiver.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(receiver, value.getPath());
    }
}
