package com.cydalin.transfer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import notification.NotificationConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts and stops the desktop servers for a test, and makes HTTP calls to them on loopback. */
public final class LoopbackServers {
    public static final String API = "http://127.0.0.1:15176";

    private LoopbackServers() {
    }

    /** Starts the servers as the desktop screen does. */
    public static void start(Context context) throws InterruptedException {
        DesktopConnectManager.INSTANCE.init(context, NotificationConfig.listenerClassName);
        awaitStarted();
    }

    /** Waits (10 s at most) until the manager's task has started the servers, so that none starts late in another test. */
    public static void awaitStarted() {
        DesktopConnectManager.INSTANCE.awaitServices();
    }

    /** Turns the main looper until the condition holds, 10 s at most. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    public static void stop() {
        awaitStarted();
        if (DevicesServiceTask.webInfoServer != null) DevicesServiceTask.webInfoServer.stop();
        if (DevicesServiceTask.fileUploadServer != null) DevicesServiceTask.fileUploadServer.stop();
        if (DevicesServiceTask.fileDownloadServer != null) DevicesServiceTask.fileDownloadServer.stop();
        if (DevicesServiceTask.webSocketServer != null) DevicesServiceTask.webSocketServer.stop();
        DevicesServiceTask.webInfoServer = null;
        DevicesServiceTask.fileUploadServer = null;
        DevicesServiceTask.fileDownloadServer = null;
        DevicesServiceTask.webSocketServer = null;
    }

    public static Reply get(String url, String... headers) throws IOException {
        return call("GET", url, null, null, headers);
    }

    public static Reply post(String url, String contentType, byte[] body) throws IOException {
        return call("POST", url, contentType, body);
    }

    /** headers: name, value, name, value, ... */
    public static Reply call(String method, String url, String contentType, byte[] body, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setReadTimeout(20000);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        Reply reply = new Reply();
        reply.code = connection.getResponseCode();
        reply.connection = connection;
        try (InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) in.transferTo(bytes);
            reply.body = bytes.toByteArray();
        }
        return reply;
    }

    /** A multipart/form-data body with one file part per name, content pair. */
    public static byte[] multipart(String... nameAndContent) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < nameAndContent.length; i += 2) {
            body.append("--XyZ\r\nContent-Disposition: form-data; name=\"file").append(i).append("\"; filename=\"")
                    .append(nameAndContent[i]).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .append(nameAndContent[i + 1]).append("\r\n");
        }
        return body.append("--XyZ--\r\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final String MULTIPART = "multipart/form-data; boundary=XyZ";

    /** A desktop's websocket to 15476; the texts that the phone sends it go to texts. */
    public static WebSocket openDesktop(BlockingQueue<String> texts) throws Exception {
        return HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:15476/"), new WebSocket.Listener() {
                    public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
                        texts.add(data.toString());
                        ws.request(1);
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
    }

    public static class Reply {
        public int code;
        public byte[] body;
        public HttpURLConnection connection;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return connection.getHeaderField(name);
        }
    }
}
