/*
 * Runs the command server: init blocks in an accept loop on cmdPort 17867 and turns each socket
 * into a DaemonConnection, which is kept in connections only if it opens. Session start and end
 * callbacks drive a partial wake lock, the global connect mode, ServerManager's state and
 * connection broadcasts. stop closes the listening socket, deletes the files in
 * FileManager.pathList, closes every connection and sends the stopped broadcast only once. Methods
 * that touch connections are synchronized; init is not, so the blocking loop holds no lock.
 */
package com.cydalin.mobilego.daemon;

import android.content.Context;
import android.os.PowerManager;

import com.cydalin.mobilego.TcpSocket;
import com.cydalin.mobilego.daemon.connection.TcpServer;
import com.cydalin.mobilego.daemon.target.android.FileManager;

import logging.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现原理: 创建一个TcpServer实例，然后循环接收客户端请求，每接收一个连接请求创建一个对象：
 * DaemonConnection
 */

public class DaemonServer extends BaseServer {

    public static int lastConnectionState = -1;
    public static int lastConnectionMode = -1;
    public int cmdPort;
    TcpServer tcpServer;
    private List<DaemonConnection> connections;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set on the first stop and never cleared, so later stops send no second stopped broadcast.
     */
    private boolean stopped;

    public DaemonServer(Context context) {
        super(context);
        cmdPort = 17867;
        stopped = false;
        connections = new ArrayList<DaemonConnection>();
    }

    private void closeServer() {
        if (tcpServer != null) {
            tcpServer.close();
        }

    }

    /**
     * The session listener is bound before open, so callbacks fired during open already reach this
     * server.
     */
    private synchronized int createConnection(TcpSocket socket) {
        Logger2.debug("Create a new cmd channel connection.");

        final DaemonConnection connection = new DaemonConnection(context);
        // 将本类列入会话管理中，接收会话的变更通知

        bindListener(connection);

        int ret = connection.open(socket);

        // The listener gets whatever mode the connection holds now, which stays unknown until a
        // session callback sets it.
        if (ret == 0) {
            if (listener != null) {
                listener.onConnectionChanged(connection.getConnectMode(), null);
            }
            connections.add(connection);
            Logger2.debug("mConnections size:" + connections.size() + " " + socket.socket.getRemoteSocketAddress());
        } else {
            connection.close();
        }
        return ret;
    }

    /**
     * One lock serves all connections: any session end releases it, and the next onStart acquires
     * a new one.
     */
    private void setWakeLock(boolean locked) {
        if (locked) {
            Logger2.info("DaemonService:enable power wake lock");
            if (wakeLock == null) {
                PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mobilego_power_lock");
                if (!lock.isHeld()) {
                    lock.acquire();
                }
                wakeLock = lock;
            }
        } else {
            Logger2.info("DaemonService:disenable power wake lock");
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    private void bindListener(DaemonConnection connection) {
        connection.setServer(new DaemonConnection.SessionListener() {
            // Releases the lock before removal; removing the last connection also marks
            // ServerManager disconnected.
            public void onSessionEnd(DaemonConnection endedConnection) {
                Logger2.logWithTag("Con", "OnSessonEnd, conection type: " + endedConnection.getConnectMode().toString());
                setWakeLock(false);
                removeConnection(endedConnection);
            }

            // Order per start: connected broadcast, wake lock, global mode, then ServerManager,
            // all from the same case-insensitive mode lookup.
            public void onStart(String conMode) {
                Logger2.logWithTag("Con", "onStart, conMode: " + conMode);
                // 0: connected
                sendConnectionBroadcast(0, MobileHubGlobal.ConnectModeType.valueOfIgnoreCase(conMode));
                setWakeLock(true);
                MobileHubGlobal.setConnectMode(MobileHubGlobal.ConnectModeType.valueOfIgnoreCase(conMode));
                ServerManager.getInstance().onConnected(MobileHubGlobal.ConnectModeType.valueOfIgnoreCase(conMode));
            }
        });
    }

    @Override
    public synchronized void stop() {
        Logger2.logWithTag("Con", "MGCDaemon:Stop()");

        closeServer();

        // These static files are deleted before the connections are closed.
        if (FileManager.pathList != null && FileManager.pathList.size() > 0) {
            for (File file : FileManager.pathList) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        try {
            // closing a connection removes it from the list, so close a copy
            for (DaemonConnection connection : new ArrayList<DaemonConnection>(connections)) {
                connection.close();
            }
            connections.clear();
        } catch (Exception e) {
            Logger2.errorWithTag("Con", "Stop() exception: " + e.toString());
        }


        // Runs on every stop, even when no connection was ever made.
        ServerManager.getInstance().onDisconnected();
        // 3: stopped
        if (!stopped)
            sendConnectionBroadcast(3, MobileHubGlobal.ConnectModeType.unknown);

        stopped = true;
        Logger2.logWithTag("Con", "MGCDaemon:Stop() End");
    }

    @Override
    public synchronized MobileHubGlobal.ConnectModeType getConnectMode() {
        int i, n = connections.size();
        Logger2.logWithTag("Con", "Connection count: " + String.valueOf(n));

        for (i = 0; i < n; i++) {
            if (connections.get(i).isConnected()) {
                return connections.get(i).getConnectMode();
            }
        }
        return MobileHubGlobal.ConnectModeType.unknown;
    }

    @Override
    public int init() {
        Logger2.debug("init mCmdserver");
        // 创建TcpServer
        int tcpPort = this.cmdPort;
        tcpServer = new TcpServer(tcpPort);
        int ret = 0;
        Logger2.debug("start TcpServer tcpPort=" + tcpPort);

        // A null socket just retries; the loop ends only when the server reports failure, and init
        // then returns 0 anyway.
        for (; ; ) {
            TcpSocket socket = tcpServer.accept();
            if (socket != null) {
                ret = createConnection(socket);
                if (ret == 0) {
                    Logger2.debug("CreateNewConnection succeeded, socket: " + socket.toString());
                } else {
                    Logger2.error("CreateNewConnection failed, socket: " + socket.toString());
                }
            } else if (tcpServer.isFailed()) {
                break;
            }
        }

        Logger2.logWithTag("Con", "CmdServer exit.");
        closeServer();

        Logger2.logWithTag("Con", "MGCDaemon::init() exit.");
        return 0;
    }

    /**
     * Removing an unlisted connection changes nothing, but an empty list still resets
     * ServerManager and the global mode to unknown.
     */
    public synchronized void removeConnection(DaemonConnection connection) {
        if (connections.contains(connection)) {
            connections.remove(connection);
        }
        Logger2.logWithTag("Con", "RemoveConnection mConnections " + connections.size());
        if (connections.size() == 0) {
            ServerManager.getInstance().onDisconnected();
            MobileHubGlobal.setConnectMode(MobileHubGlobal.ConnectModeType.unknown);
        }
    }
}
