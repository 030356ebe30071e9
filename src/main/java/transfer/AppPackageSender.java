package transfer;

import com.cydalin.mobilego.TcpSocket;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Logger2;

/**
 * Puts an app's data folder back from the desktop: reads a tar archive from the accepted stream
 * connection into the folder with the device's tar, then gives the folder to the app's user id
 * (both as root when su was granted).
 */
public class AppPackageSender implements Runnable {

    private final String path;
    private final TcpSocket socket;
    private final String uid;

    public AppPackageSender(String path, TcpSocket socket, String uid) {
        this.path = path;
        this.socket = socket;
        this.uid = uid;
    }

    @Override
    public void run() {
        try {
            // the archive holds the folder under its name, as FileSender sends it
            String parent = new File(path).getParent();
            Process tar = new ProcessBuilder(SuSupport.shell("tar -xf - -C " + SuSupport.quote(parent))).start();
            try (InputStream in = socket.getInputStream(); OutputStream out = tar.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (tar.waitFor() == 0) {
                new ProcessBuilder(SuSupport.shell("chown -R " + uid + ":" + uid + " " + SuSupport.quote(path)))
                        .start().waitFor();
            }
        } catch (Exception e) {
            Logger2.error("AppPackageSender " + path + ": " + e);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
