package transfer;

import com.cydalin.mobilego.TcpSocket;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Logger2;

/**
 * Sends a folder (such as an app's data folder) to the desktop on an accepted stream connection,
 * as a tar archive made by the device's tar, run as root when su was granted.
 */
public class FileSender implements Runnable {

    private final String path;
    private final TcpSocket socket;

    public FileSender(String path, TcpSocket socket) {
        this.path = path;
        this.socket = socket;
    }

    @Override
    public void run() {
        File folder = new File(path);
        try {
            Process tar = new ProcessBuilder(SuSupport.shell("tar -cf - -C " + SuSupport.quote(folder.getParent())
                    + " " + SuSupport.quote(folder.getName()))).start();
            try (InputStream in = tar.getInputStream(); OutputStream out = socket.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            }
            tar.waitFor();
        } catch (Exception e) {
            Logger2.error("FileSender " + path + ": " + e);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
