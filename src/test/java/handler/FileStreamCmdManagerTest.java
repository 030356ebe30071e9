package handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.daemon.DaemonClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The filestream namespace through a loopback client, with its stream port. */
@RunWith(RobolectricTestRunner.class)
public class FileStreamCmdManagerTest extends FileLoopback {

    private int bind() throws Exception {
        int asked = freePort();
        String bound = iq("b", "set", "filestream", null, tag("action", "bind") + tag("port", asked));
        return Integer.parseInt(DaemonClient.value(bound, "port"));
    }

    @Test
    public void readsAndCreatesFilesOverTheStreamPort() throws Exception {
        File source = new File(root, "in.txt");
        Files.write(source.toPath(), "stream me".getBytes(StandardCharsets.UTF_8));
        int port = bind();

        String read = iq("1", "get", "filestream", null, tag("action", "read") + tag("path", source) + tag("port", port));
        byte[] bytes;
        try (Socket socket = data(port)) {
            bytes = readAll(socket);
        }
        File target = new File(root, "sent/out.txt");
        String create = iq("2", "set", "filestream", null, tag("action", "create") + tag("path", target)
                + tag("length", 9) + tag("port", port));
        try (Socket socket = data(port); OutputStream out = socket.getOutputStream()) {
            out.write("from desk".getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; i < 100 && target.length() < 9; i++) {
            Thread.sleep(50);
        }
        String unbind = iq("3", "set", "filestream", null, tag("action", "unbind") + tag("port", port));

        assertEquals("9", DaemonClient.value(read, "process"));
        assertEquals("stream me", new String(bytes, StandardCharsets.UTF_8));
        assertTrue(create, create.startsWith("<iq type=\"response\""));
        assertEquals("from desk", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertTrue(unbind, unbind.startsWith("<iq type=\"response\""));
    }

    @Test
    public void readingAMissingFileAnswersError24() throws Exception {
        String reply = iq("1", "get", "filestream", null, tag("action", "read") + tag("path", new File(root, "none"))
                + tag("port", freePort()));

        assertTrue(reply, reply.contains("<error ns=\"filestream\" code=\"24\">file does not exist.</error>"));
    }

    @Test
    public void writingToAFolderNamedForNoAppAnswersAnError() throws Exception {
        File folder = new File(root, "no.such.app");
        folder.mkdirs();

        String reply = iq("1", "set", "filestream", null, tag("action", "write") + tag("path", folder)
                + tag("port", freePort()));

        assertTrue(reply, reply.contains("<error ns=\"filestream\" code=\"8\">start writing file failed.</error>"));
    }

    @Test
    public void mmsPartIsReceivedThenReadBack() throws Exception {
        ContentValues values = new ContentValues();
        values.put("ct", "image/png");
        Uri part = app.getContentResolver().insert(Uri.parse("content://mms/1/part"), values);
        int id = Integer.parseInt(part.getLastPathSegment());
        byte[] data = "part bytes".getBytes(StandardCharsets.UTF_8);

        iq("1", "set", "filestream", null, tag("action", "initmms") + tag("mediaid", id) + tag("length", data.length));
        String bound = iq("2", "set", "filestream", null, tag("action", "bindmms") + tag("port", freePort()));
        try (Socket socket = data(Integer.parseInt(DaemonClient.value(bound, "port")));
             OutputStream out = socket.getOutputStream()) {
            out.write(new byte[]{(byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24)});
            out.write(data);
        }
        String done = next();
        int port = bind();
        String read = iq("3", "get", "filestream", null, tag("action", "mmspart") + tag("mediaid", id) + tag("port", port));
        byte[] back;
        try (Socket socket = data(port)) {
            back = readAll(socket);
        }
        String unbind = iq("4", "set", "filestream", null, tag("action", "unbindmms"));

        assertTrue(done, done.startsWith("<msg type=\"notify\" id=\"" + id + "\">"));
        assertTrue(done, done.contains("<action>receivefiledone</action>"));
        assertArrayEquals(data, back);
        try (InputStream in = app.getContentResolver().openInputStream(part)) {
            assertArrayEquals(data, in.readAllBytes());
        }
        assertTrue(unbind, unbind.startsWith("<iq type=\"response\" id=\"4\">"));
    }
}
