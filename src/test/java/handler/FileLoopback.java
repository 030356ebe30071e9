package handler;

import android.app.Application;
import android.os.Environment;

import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.daemon.DaemonClient;
import com.lorrolor.host.HostProviders;
import com.lorrolor.host.HostStorage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A desktop client of the command server with the host's storage and providers, and the data
 * sockets the file commands bind.
 */
abstract class FileLoopback {

    Application app;
    File root;
    DaemonClient client;
    private ServiceController<DaemonService> server;

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostStorage.mount(app);
        HostProviders.register(app);
        root = new File(Environment.getExternalStorageDirectory(), "desk");
        root.mkdirs();
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"WiFi\">");
        client.readUntil("<session>");
    }

    @After
    public void disconnect() throws Exception {
        client.close();
        server.destroy();
    }

    /** Sends &lt;iq type id&gt;&lt;query ns [param]&gt;body&lt;/query&gt;&lt;/iq&gt;. */
    void send(String id, String type, String ns, String param, String body) throws IOException {
        client.send("<iq type=\"" + type + "\" id=\"" + id + "\"><query ns=\"" + ns + "\""
                + (param == null ? "" : " param=\"" + param + "\"") + ">" + body + "</query></iq>");
    }

    /** The next reply to id (other commands skipped), without the blanks between elements. */
    String reply(String id) throws IOException {
        while (true) {
            String reply = next();
            if (reply.startsWith("<iq") && reply.contains("id=\"" + id + "\"")) {
                return reply;
            }
        }
    }

    /** The next command the server writes, without the blanks between elements. */
    String next() throws IOException {
        return client.next().replaceAll(">\\s+<", "><");
    }

    /** Sends a command and returns its reply. */
    String iq(String id, String type, String ns, String param, String body) throws IOException {
        send(id, type, ns, param, body);
        return reply(id);
    }

    static String tag(String name, Object value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Connects to a data port (waiting while it is not listening yet). */
    static Socket data(int port) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
                socket.setSoTimeout(10000);
                return socket;
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    static byte[] readAll(Socket socket) throws IOException {
        try (InputStream in = socket.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
