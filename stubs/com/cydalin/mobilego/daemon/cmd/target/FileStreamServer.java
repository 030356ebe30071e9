// Stand-in for libfile_stream_server.so, the native library FileStreamCmdManager loaded, which the
// repo lacks. FileStreamCmdManager's former native methods call it. A bound port is a listener;
// each read or write takes the next connection the desktop makes on it: a read sends the file's
// (or the thumbnail's) bytes and closes, a write receives bytes into the file (appending to what
// is there when resuming) up to the given size or until the desktop closes. Calls return 0 when
// the transfer is under way, -1 when the port is not bound.
package com.cydalin.mobilego.daemon.cmd.target;

import com.cydalin.mobilego.TcpListener;
import com.cydalin.mobilego.TcpSocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import logging.Logger2;

final class FileStreamServer {
    /** How long a transfer waits for the desktop to connect, as the file channel does. */
    private static final int ACCEPT_TIMEOUT = 10 * 1000;

    private static final Map<Integer, TcpListener> listeners = new ConcurrentHashMap<>();
    private static final ExecutorService transfers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "fileStream");
        thread.setDaemon(true);
        return thread;
    });
    /** The bytes of the last upload(port, size), which uploadedData hands over. */
    private static volatile Future<byte[]> uploaded;

    private interface Transfer<T> {
        T run(TcpSocket socket) throws IOException;
    }

    private FileStreamServer() {
    }

    static int start(int port) {
        try {
            TcpListener listener = new TcpListener(port);
            listener.setSoTimeout(ACCEPT_TIMEOUT);
            TcpListener old = listeners.put(port, listener);
            if (old != null) {
                old.close();
            }
            return 0;
        } catch (IOException e) {
            Logger2.error("FileStreamServer start " + port + ": " + e);
            return -1;
        }
    }

    static int stop(int port) {
        TcpListener listener = listeners.remove(port);
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
            }
        }
        return 0;
    }

    /** Runs transfer on the next connection to port, on a worker thread. */
    private static <T> Future<T> accept(int port, Transfer<T> transfer) {
        TcpListener listener = listeners.get(port);
        if (listener == null) {
            return null;
        }
        return transfers.submit(() -> {
            TcpSocket socket = null;
            try {
                socket = listener.accept();
                return transfer.run(socket);
            } catch (IOException e) {
                Logger2.error("FileStreamServer on " + port + ": " + e);
                throw e;
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        });
    }

    private static long copy(InputStream in, OutputStream out, long limit) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        int n;
        while ((limit < 0 || done < limit)
                && (n = in.read(buffer, 0, (int) (limit < 0 ? buffer.length : Math.min(buffer.length, limit - done)))) > 0) {
            out.write(buffer, 0, n);
            done += n;
        }
        out.flush();
        return done;
    }

    static int download(int port, String path) {
        return accept(port, socket -> {
            try (InputStream in = new FileInputStream(path)) {
                return copy(in, socket.getOutputStream(), -1);
            }
        }) == null ? -1 : 0;
    }

    static int download(int port, byte[] data, long length) {
        return accept(port, socket -> copy(new ByteArrayInputStream(data, 0, (int) length), socket.getOutputStream(),
                length)) == null ? -1 : 0;
    }

    /** Receives the file: from its start for a new file, after what is there when resuming. */
    static int upload(int port, String path, long size, long freeSpace, boolean newFile) {
        if (size > 0 && freeSpace >= 0 && size - (newFile ? 0 : new File(path).length()) > freeSpace) {
            return 21;
        }
        return accept(port, socket -> {
            long have = newFile ? 0 : new File(path).length();
            try (OutputStream out = new FileOutputStream(path, !newFile)) {
                return copy(socket.getInputStream(), out, size < 0 ? -1 : Math.max(0, size - have));
            }
        }) == null ? -1 : 0;
    }

    /** Receives size bytes (an MMS part) for uploadedData. */
    static int upload(int port, long size) {
        Future<byte[]> data = accept(port, socket -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(socket.getInputStream(), bytes, size);
            return bytes.toByteArray();
        });
        if (data == null) {
            return -1;
        }
        uploaded = data;
        return 0;
    }

    /** The bytes of the last upload(port, size) once received; empty when there are none. */
    static byte[] uploadedData(long size) {
        Future<byte[]> data = uploaded;
        uploaded = null;
        try {
            return data == null ? new byte[0] : data.get(ACCEPT_TIMEOUT * 2L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger2.error("FileStreamServer data: " + e);
            return new byte[0];
        }
    }
}
