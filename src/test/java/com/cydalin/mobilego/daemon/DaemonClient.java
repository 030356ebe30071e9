package com.cydalin.mobilego.daemon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cydalin.mobilego.DaemonService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A desktop client of the command server on the loopback address, and the server run as the host
 * runs it: the DaemonService that the app started when it started. The server listens on a free
 * port (daemon.port) rather than 17867, so that test runs sharing the machine do not meet.
 */
public final class DaemonClient implements Closeable {

    private static int port;

    /** Runs the command server service that the app started; destroy the controller to stop it. */
    public static ServiceController<DaemonService> startServer() throws IOException {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        System.setProperty("daemon.port", String.valueOf(port));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DaemonService.class.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildService(DaemonService.class, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("the app did not start DaemonService");
    }

    private final Socket socket;
    private final Reader in;
    private final Writer out;

    /** Connects (waiting for the server to listen) and sends the session header. */
    public DaemonClient(String header) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Socket connected = null;
        while (connected == null) {
            try {
                connected = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        socket = connected;
        socket.setSoTimeout(10000);
        in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        send(header);
    }

    public void send(String xml) throws IOException {
        out.write(xml);
        out.flush();
    }

    /** Reads the stream up to and including text. */
    public String readUntil(String text) throws IOException {
        StringBuilder read = new StringBuilder();
        while (read.indexOf(text) < 0) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("closed after: " + read);
            }
            read.append((char) c);
        }
        return read.toString();
    }

    /** The next command the server writes: one iq or msg element. */
    public String next() throws IOException {
        StringBuilder read = new StringBuilder();
        while (true) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("closed after: " + read);
            }
            read.append((char) c);
            String text = read.toString().trim();
            if (text.endsWith("</iq>") || text.endsWith("</msg>")) {
                return text;
            }
        }
    }

    /** Sends one command and returns the server's reply to its id (events in between are skipped). */
    public String request(String id, String xml) throws IOException {
        send(xml);
        while (true) {
            String reply = next();
            if (reply.startsWith("<iq") && reply.contains("id=\"" + id + "\"")) {
                return reply;
            }
        }
    }

    /** The text of the first element named tag in xml, or null. */
    public static String value(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        if (start < 0) {
            return null;
        }
        start += tag.length() + 2;
        return xml.substring(start, xml.indexOf("</" + tag + ">", start));
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
