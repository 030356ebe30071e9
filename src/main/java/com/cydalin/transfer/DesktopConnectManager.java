/*
 * Singleton that starts the desktop-link services and announces this phone to a desktop. init
 * stores the context and the notification listener class, then start binds DevicesService through
 * a TaskConnection with auto-start, and DevicesTaskListener calls startServices when the task
 * starts. When a desktop's DeviceInfo JSON arrives through handleDeviceInfoJson, connectToPeers
 * queues one job per advertised address, and each job waits for the task to stop being busy and
 * then writes a length-prefixed DeviceInfo with this phone's name, id, IP, API port and
 * permissions. WebSocket events reach the internal listener, which passes them to each registered
 * DevicesConnectionListener.
 */
package com.cydalin.transfer;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.magic.remotetask.TaskConnection;
import com.cydalin.common.util.ThreadUtils;
import com.cydalin.transfer.bean.DeviceInfo;
import com.cydalin.transfer.bean.DevicePermission;
import com.cydalin.transfer.bean.TransferTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import notification.NotificationConfig;

public class DesktopConnectManager {

    /**
     * Shared instance; the constructor is private.
     */
    public static DesktopConnectManager INSTANCE = new DesktopConnectManager();

    /**
     * Class name of the notification listener service, compared with the system setting by
     * hasNotificationAccess.
     */
    public String notifyClassName = "";

    private final List<DevicesConnectionListener> listeners = new LinkedList<>();

    /**
     * addListener registers this dispatcher with DevicesServiceTask; each event walks a copy of
     * listeners, so a handler may add or remove listeners during dispatch without a
     * ConcurrentModificationException.
     */
    private DevicesConnectionListener listener = new DevicesConnectionListener() {
        @Override
        public void onOpen() {
            List<DevicesConnectionListener> list = copyListeners();
            for (DevicesConnectionListener handler: list){
                handler.onOpen();
            }

            Logger2.info("DesktopConnect","onOpen isConnected="+INSTANCE.isConnected());
        }

        @Override
        public void onClose(String msg) {
            List<DevicesConnectionListener> list = copyListeners();
            for (DevicesConnectionListener handler: list){
                handler.onClose(msg);
            }

            Logger2.info("DesktopConnect","onOpen isConnected="+INSTANCE.isConnected());
        }

        @Override
        public void onMessage(String msg) {
            List<DevicesConnectionListener> list = copyListeners();
            for (DevicesConnectionListener handler: list){
                handler.onMessage(msg);
            }
        }
    };


    /**
     * Null until start runs; sendTask and isConnected return false while it is null.
     */
    DevicesServiceTask serviceTask;

    public Context context;

    private DesktopConnectManager(){

    }


    // Sends this device's info to the desktop at the given address
    private boolean tryConnect(InetSocketAddress address) {
        Logger2.debug("TryConnect "+address.getHostName());
        try (Socket desktopSocket = new Socket())
        {
            // Both the connect and the acknowledgement read below give up after 10 seconds.
            desktopSocket.setSoTimeout(10 * 1000);
            desktopSocket.connect(address, 10 * 1000);
            if (desktopSocket.isConnected()) {
                DeviceInfo info = new DeviceInfo();
                info.UUID = DevicesServiceTask.serverInfo.UUID;
                info.Name = DevicesServiceTask.serverInfo.Name;

                // Kept so that buildDeviceInfo can report the same local address later.
                localAddress = desktopSocket.getLocalAddress();
                info.IPS.add(new AbstractMap.SimpleEntry(ByteBuffer.wrap(localAddress.getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt(),15176));
                info.Permission.put(DevicePermission.Storage, DesktopConnectManager.hasStoragePermission(context));
                info.Permission.put(DevicePermission.Notify, hasNotificationAccess(context, notifyClassName));
                byte[] data =info.toString().getBytes(StandardCharsets.UTF_8);
                // Frame is a 4-byte big-endian length followed by the UTF-8 JSON: a 300-byte
                // payload is preceded by 00 00 01 2C.
                byte[] length =  ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(data.length).array();
                desktopSocket.getOutputStream().write(length);
                desktopSocket.getOutputStream().write(data);
                desktopSocket.getOutputStream().flush();

                try {
                    // Waits for one byte or end of stream from the desktop; a timeout or error
                    // here is printed and the send still counts as a success.
                    desktopSocket.getInputStream().read();
                    desktopSocket.close();
                }catch (Throwable ex){ ex.printStackTrace(); }

                Logger2.debug("send phone info success "+address.getHostName());

                return true;
            }
        }catch (Throwable ex){
            // Any failure to connect or write ends up here and the method returns false.
            ex.printStackTrace();

            Logger2.error("Connect pc="+ex.getLocalizedMessage());
        }

        return false;
    }

    private List<DevicesConnectionListener> copyListeners() {
        synchronized (listeners){
            return new LinkedList<DevicesConnectionListener>(listeners);
        }
    }

    InetAddress localAddress;



    /**
     * Reads the secure setting that lists enabled notification listeners as colon-separated
     * flattened names such as "pkg/.Svc:other/x.Y"; returns true only for an entry in this app's
     * package whose class equals serviceClassName exactly. unflattenFromString expands ".Svc" to
     * "pkg.Svc", so the full class name is needed. A missing setting or any exception gives false.
     */
    public static boolean hasNotificationAccess(Context context,String serviceClassName) {
        try {
            final String pkgName = context.getPackageName();
            final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flat)) {
                final String[] names = flat.split(":");
                for (int i = 0; i < names.length; i++) {
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null) {
                        if (TextUtils.equals(pkgName, cn.getPackageName())) {
                            if(TextUtils.equals(cn.getClassName(),serviceClassName)){
                                return true;
                            }
                        }
                    }
                }
            }
        }catch (Throwable ex){ ex.printStackTrace(); }

        return false;
    }



    /**
     * Before Android 6 storage is granted at install; from 6 through 10 both read and write
     * runtime permissions are needed; from 11 all-files access decides.
     */
    public static boolean hasStoragePermission(Context context){
        if(Build.VERSION.SDK_INT <  Build.VERSION_CODES.M){
            return true;
        }

        if(Build.VERSION.SDK_INT <  Build.VERSION_CODES.R){
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        return Environment.isExternalStorageManager();
    }

    boolean connectToPeers(final DeviceInfo info) {
        if(info.IPS!=null && info.IPS.size()>0){
            for (Map.Entry<Integer, Integer> ips : info.IPS){
                try{
                    final InetSocketAddress address=new InetSocketAddress(
                            InetAddress.getByAddress(
                                    ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ips.getKey()).array()
                            ), ips.getValue());
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            awaitServices();
                            tryConnect(address);
                        }
                    });

                }catch (Throwable ex){  ex.printStackTrace();
                    Logger2.error("Connect pc="+ex.getLocalizedMessage());
                }
            }

            return true;
        }else {
            return false;
        }
    }


    // The announcement gives the phone's name and id and the API port, which the task's start of
    // the servers sets up: waits for it (10 s at most).
    void awaitServices() {
        DevicesServiceTask task = serviceTask;
        try {
            // Polls every 50 ms; returns at once if start has not yet created the task, and an
            // interrupt just ends the wait.
            for (int i = 0; i < 200 && task != null && task.isBusy(); i++) {
                Thread.sleep(50);
            }
        } catch (InterruptedException ignored) { }
    }

    public boolean handleDeviceInfoJson(String json){
        try{
            // A parse error is printed and gives false.
            DeviceInfo info = DeviceInfo.fromJson(json);
            return connectToPeers(info);
        }catch (Throwable ex){
            ex.printStackTrace();
        }

        return false;
    }

    public boolean sendTask(TransferTask task) {
        if(serviceTask==null)
            return false;

       // Passes the task's JSON to DevicesServiceTask.sendMessage, which returns false while the
       // WebSocket server is not running.
       return serviceTask.sendMessage(task.toJson());
    }

    public void start(Context context) {

        // Set before the task starts because startServices reads appContext for the device id and
        // the ApiRouter.
        DevicesServiceTask.appContext = context;
        serviceTask = new DevicesServiceTask(new DevicesTaskListener(), DevicesServiceTask.class);
        taskConnection = new TaskConnection<DevicesServiceTask>(serviceTask);
        taskConnection.setAutoStart(true);
        taskConnection.bindService(context, DevicesService.class);
        taskConnection.start();

    }

    public boolean init(Context context,String notifyName) {
        this.context = context;
        NotificationConfig.listenerClassName = notifyClassName = notifyName;
        this.start(context);
        return true;
    }

    TaskConnection taskConnection;


    /**
     * Builds the same content that tryConnect sends; before any tryConnect has connected,
     * localAddress is null and the IP goes out as 0.
     */
    public DeviceInfo buildDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.UUID = DevicesServiceTask.serverInfo.UUID;
        info.Name = DevicesServiceTask.serverInfo.Name;
        int ip = 0;
        if(localAddress!=null)
            ip =ByteBuffer.wrap(localAddress.getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        info.IPS.add(new AbstractMap.SimpleEntry(ip,15176));

        info.Permission.put(DevicePermission.Storage, DesktopConnectManager.hasStoragePermission(context));
        info.Permission.put(DevicePermission.Notify, hasNotificationAccess(context,notifyClassName));


        return info;
    }



    public boolean isConnected() {
        if(serviceTask==null)return false;

        // Connected means the WebSocket server has at least one open client.
        return serviceTask.isWebSocketConnected();
    }

    public DesktopConnectManager removeListener(DevicesConnectionListener l) {
        synchronized (listeners){
            listeners.remove(l);
        }

        return this;
    }

    public DesktopConnectManager addListener(DevicesConnectionListener l) {
        // Registers the internal dispatcher again on each call, replacing whatever listener
        // DevicesServiceTask held.
        DevicesServiceTask.setListener(listener);

        synchronized (listeners){
            if(!listeners.contains(l)){
                listeners.add(l);
            }
        }

        // Called right away on each call, even if l was already registered or no desktop is
        // connected.
        l.onOpen();

        return this;
    }

    public DesktopConnectManager setNotifyClassName(String notifyClassName) {
        this.notifyClassName=notifyClassName;
        return this;
    }
}
