package service;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.format.Formatter;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.InetAddress;
import java.util.Collections;

/**
 * The phone's FTP server for the desktop (Apache FtpServer): anonymous users read and write the
 * external storage, commands on cmdPort, passive data on dataPort. One server per phone. Like
 * the phone's other listeners it listens on every interface, where a desktop on the Wi-Fi or
 * through adb forward (USB) reaches it; it is announced on the loopback address over USB, and on
 * the phone's Wi-Fi address (the system's Wi-Fi connection info) otherwise.
 */
public class FtpManager {

    private static FtpServer server;
    private static int port;

    private final Context context;
    private boolean usbMode;

    public FtpManager(Context context) {
        this.context = context;
    }

    public boolean isRunning() {
        synchronized (FtpManager.class) {
            return server != null && !server.isStopped();
        }
    }

    public boolean isSdCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Starts the server; false when it already runs. FtpServer speaks UTF-8 on its command
     * connection, so charset can only be UTF-8 here.
     */
    public boolean start(int cmdPort, int dataPort, String charset) throws FtpException {
        synchronized (FtpManager.class) {
            if (isRunning()) {
                return false;
            }
            ListenerFactory listener = new ListenerFactory();
            listener.setPort(cmdPort);
            DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
            data.setPassivePorts(String.valueOf(dataPort));
            listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

            BaseUser user = new BaseUser();
            user.setName("anonymous");
            user.setHomeDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            users.save(user);

            FtpServerFactory factory = new FtpServerFactory();
            factory.addListener("default", listener.createListener());
            factory.setUserManager(users);
            ConnectionConfigFactory connections = new ConnectionConfigFactory();
            connections.setAnonymousLoginEnabled(true);
            factory.setConnectionConfig(connections.createConnectionConfig());
            FtpServer started = factory.createServer();
            started.start();
            server = started;
            port = cmdPort;
            return true;
        }
    }

    /** USB: the desktop reaches the server through adb forward, on the phone's loopback address. */
    public void setUsbMode(boolean usbMode) {
        this.usbMode = usbMode;
    }

    /** The server's address for the desktop, ftp://host:port, or null when it is not running. */
    public String getAddress() {
        synchronized (FtpManager.class) {
            if (!isRunning()) {
                return null;
            }
            String host = usbMode ? InetAddress.getLoopbackAddress().getHostAddress() : Formatter.formatIpAddress(
                    ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                            .getConnectionInfo().getIpAddress());
            return "ftp://" + host + ":" + port;
        }
    }

    public void stop() {
        synchronized (FtpManager.class) {
            if (server != null) {
                server.stop();
                server = null;
            }
        }
    }
}
