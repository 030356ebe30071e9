package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;

import com.cydalin.mobilego.daemon.DaemonClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ftp and storageinfo namespaces through a loopback client; an FTP client lists the folder.
 * A WiFi session is given the phone's Wi-Fi address, a USB session the loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpStorageInfoTest extends FileLoopback {

    @Test
    public void ftpStartsAnswersItsAddressListsAndStops() throws Exception {
        new File(root, "shared.txt").createNewFile();
        int cmdPort = freePort();
        int dataPort = freePort();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        String add = tag("action", "add") + "<ftp>" + tag("cmdport", cmdPort)
                + tag("dataport", dataPort) + tag("charset", "UTF-8") + "</ftp>";

        String started = iq("1", "set", "ftp", null, add);
        String running = iq("2", "get", "ftp", null, "");
        String listing;
        try (Socket control = data(cmdPort)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.US_ASCII));
            Writer out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.US_ASCII);
            ftp(in, out, null, "220");
            ftp(in, out, "USER anonymous", "331");
            ftp(in, out, "PASS desk@", "230");
            ftp(in, out, "CWD desk", "250");
            Matcher pasv = Pattern.compile("\\((\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)\\)").matcher(ftp(in, out, "PASV", "227"));
            assertTrue(pasv.find());
            assertEquals(dataPort, Integer.parseInt(pasv.group(5)) * 256 + Integer.parseInt(pasv.group(6)));
            try (Socket data = data(dataPort)) {
                ftp(in, out, "NLST", "150");
                listing = new String(readAll(data), StandardCharsets.UTF_8);
            }
            ftp(in, out, null, "226");
        }
        String stopped = iq("3", "set", "ftp", null, tag("action", "terminate"));
        String after = iq("4", "get", "ftp", null, "");
        client.close();
        client = new DaemonClient("<session connectmode=\"USB\">");
        client.readUntil("<session>");
        String overUsb = iq("5", "set", "ftp", null, add);
        iq("6", "set", "ftp", null, tag("action", "terminate"));

        assertEquals("ftp://192.168.1.23:" + cmdPort, DaemonClient.value(started, "newname"));
        assertEquals("ftp://127.0.0.1:" + cmdPort, DaemonClient.value(overUsb, "newname"));
        assertEquals("1", DaemonClient.value(running, "enabled"));
        assertTrue(listing, listing.contains("shared.txt"));
        assertTrue(stopped, stopped.startsWith("<iq type=\"response\""));
        assertEquals("0", DaemonClient.value(after, "enabled"));
    }

    /** Sends line (if any) and reads the reply, which must have code. */
    private static String ftp(BufferedReader in, Writer out, String line, String code) throws Exception {
        if (line != null) {
            out.write(line + "\r\n");
            out.flush();
        }
        String reply = in.readLine();
        while (reply.startsWith(code + "-") || !reply.startsWith(code.substring(0, 1))) {
            reply = in.readLine();
        }
        assertTrue(reply, reply.startsWith(code));
        return reply;
    }

    @Test
    public void storageinfoAnswersMemoryAndStorageSizes() throws Exception {
        String reply = iq("1", "get", "storageinfo", null, "");

        StatFs data = new StatFs(Environment.getDataDirectory().getPath());
        StatFs external = new StatFs(Environment.getExternalStorageDirectory().getPath());
        assertEquals(String.valueOf(data.getBlockCountLong() * data.getBlockSizeLong()), DaemonClient.value(reply, "memtotal"));
        assertEquals(String.valueOf(data.getAvailableBytes()), DaemonClient.value(reply, "memavailable"));
        assertEquals(Environment.getExternalStorageDirectory().getPath(), DaemonClient.value(reply, "path"));
        assertEquals(String.valueOf(external.getTotalBytes()), DaemonClient.value(reply, "sdtotal"));
        assertTrue(Long.parseLong(DaemonClient.value(reply, "memtotal")) > 0);
    }
}
