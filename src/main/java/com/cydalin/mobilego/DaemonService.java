package com.cydalin.mobilego;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydalin.mobilego.daemon.DaemonServer;

/**
 * Hosts the desktop command server (TCP 17867): its accept loop runs on a worker thread while the
 * service lives.
 */
public class DaemonService extends Service {

    private DaemonServer server;
    private Thread thread;

    @Override
    public void onCreate() {
        super.onCreate();
        server = new DaemonServer(this);
        // 17867; a test run that shares the machine with others passes a free port
        server.cmdPort = Integer.getInteger("daemon.port", server.cmdPort);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                server.init();
            }
        }, "DaemonServer");
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        server.stop();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
