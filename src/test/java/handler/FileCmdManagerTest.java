package handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cydalin.mobilego.daemon.DaemonClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The file namespace through a loopback client, with its data channel on a bound port. */
@RunWith(RobolectricTestRunner.class)
public class FileCmdManagerTest extends FileLoopback {

    @Test
    public void dirListsTheFolderInPages() throws Exception {
        new File(root, "sub").mkdir();
        Files.write(new File(root, "a.txt").toPath(), new byte[3]);
        Files.write(new File(root, "b.jpg").toPath(), new byte[5]);

        String first = iq("1", "get", "file", "2", tag("action", "dir") + tag("path", root));
        String second = next();

        assertTrue(first, first.contains("param=\"2,0,2\""));
        assertTrue(first, first.contains("<name>sub</name><isdir>true</isdir>"));
        assertTrue(first, first.contains("<name>a.txt</name><isdir>false</isdir><length>3</length>"));
        assertTrue(second, second.contains("param=\"2,1,2\""));
        assertTrue(second, second.contains("<name>b.jpg</name>"));
    }

    @Test
    public void searchFindsNamesInSubfolders() throws Exception {
        new File(root, "x/y").mkdirs();
        Files.write(new File(root, "x/y/Report-2024.pdf").toPath(), new byte[1]);
        Files.write(new File(root, "x/notes.txt").toPath(), new byte[1]);

        String reply = iq("1", "get", "file", "10", tag("action", "search") + tag("path", root)
                + tag("searchvalue", "report"));

        assertTrue(reply, reply.contains("<path>" + new File(root, "x/y/Report-2024.pdf") + "</path>"));
        assertFalse(reply, reply.contains("notes.txt"));
    }

    @Test
    public void dirAndSearchWithAPageSizeOfZeroAnswerAnError() throws Exception {
        String dir = iq("1", "get", "file", "0", tag("action", "dir") + tag("path", root));
        String search = iq("2", "get", "file", "0", tag("action", "search") + tag("path", root)
                + tag("searchvalue", "report"));

        assertTrue(dir, dir.contains("<error ns=\"file\" code=\"-1\">lose CutParam</error>"));
        assertTrue(search, search.contains("<error ns=\"file\" code=\"-1\">lose CutParam</error>"));
    }

    @Test
    public void uploadOverABoundPortReadsBackWithTheSameMd5() throws Exception {
        byte[] bytes = new byte[100000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        File file = new File(root, "up.bin");
        int port = freePort();
        assertTrue(iq("1", "set", "file", null, tag("action", "bind") + tag("port", port)).contains("ns=\"file\""));

        send("2", "set", "file", "1", tag("action", "write") + tag("path", file)
                + tag("length", bytes.length) + tag("port", port));
        try (Socket socket = data(port); OutputStream out = socket.getOutputStream()) {
            out.write(bytes);
            out.flush();
            assertTrue(reply("2").contains("param=\"1,0,2\""));
            String end = reply("2");
            assertTrue(end, end.contains("param=\"1,1,2\""));
        }
        String md5 = iq("3", "get", "file", null, tag("action", "md5") + tag("path", file));
        String prop = iq("4", "get", "file", null, tag("action", "prop") + tag("path", file));
        send("5", "get", "file", "1", tag("action", "read") + tag("path", file) + tag("port", port));
        byte[] read;
        String progress;
        try (Socket socket = data(port)) {
            progress = reply("5");
            read = readAll(socket);
        }
        String end = reply("5");

        String hex = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        assertEquals(hex, DaemonClient.value(md5, "md5"));
        assertEquals(String.valueOf(bytes.length), DaemonClient.value(prop, "length"));
        assertTrue(progress, progress.contains("param=\"1,0,2\"><length>100000</length>"));
        assertArrayEquals(bytes, read);
        assertTrue(end, end.contains("param=\"1,1,2\""));
    }

    @Test
    public void createRenameCopyMoveDelete() throws Exception {
        File dir = new File(root, "made");
        File file = new File(root, "one.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        iq("1", "set", "file", null, tag("action", "create") + tag("path", dir) + tag("isdir", "true"));
        iq("2", "set", "file", null, tag("action", "rename") + tag("path", file) + tag("newname", "two.txt"));
        String copy = iq("3", "set", "file", null, tag("action", "copy") + "<file>" + tag("srcpath", new File(root, "two.txt"))
                + tag("destpath", new File(dir, "copy.txt")) + "</file>");
        String move = iq("4", "set", "file", null, tag("action", "move") + "<file>" + tag("srcpath", new File(root, "two.txt"))
                + tag("destpath", new File(dir, "moved.txt")) + "</file>");
        String exists = iq("5", "set", "file", null, tag("action", "create") + tag("path", dir) + tag("isdir", "true"));

        assertTrue(dir.isDirectory());
        assertFalse(file.exists());
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "copy.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "moved.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(root, "two.txt").exists());
        assertTrue(exists, exists.contains("<error ns=\"file\" code=\"2\">file already exists.</error>"));

        iq("6", "set", "file", null, tag("action", "del") + tag("path", dir));
        assertFalse(dir.exists());
    }

    @Test
    public void thumbnailOfAnImageIsAScaledJpeg() throws Exception {
        File image = new File(root, "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int port = freePort();
        iq("1", "set", "file", null, tag("action", "bind") + tag("port", port));

        send("2", "get", "file", "1", tag("action", "thumbnail") + tag("path", image)
                + tag("port", port) + tag("width", 64) + tag("height", 64));
        byte[] thumb;
        String progress;
        try (Socket socket = data(port)) {
            progress = reply("2");
            thumb = readAll(socket);
        }

        assertEquals(DaemonClient.value(progress, "length"), String.valueOf(thumb.length));
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(64, decoded.getWidth());
        assertEquals(48, decoded.getHeight());
    }
}
