/*
 * Abstract base for a background server: subclasses implement init, stop and getConnectMode, while
 * the base keeps the Context, an optional ConnectionListener and a helper that reports connection
 * state as a system broadcast.
 */
package com.cydalin.mobilego.daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

/**
 * 后台服务的基类
 */

public abstract class BaseServer {
    protected ConnectionListener listener;
    protected final int port = 1000;
    protected Context context;


    public interface ConnectionListener {
        void onConnectionChanged(MobileHubGlobal.ConnectModeType ConnectMode, String IP);
    }


    public BaseServer(Context context) {
        this.context = context;
    }

    public abstract MobileHubGlobal.ConnectModeType getConnectMode();

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Binder getBinder() {
        return null;
    }

    public abstract void stop();

    public abstract int init();

    /**
     * The mode travels as its ordinal, so reordering ConnectModeType changes what receivers read;
     * DaemonServer passes 0 for connected and 3 for stopped.
     */
    protected void sendConnectionBroadcast(int flag, MobileHubGlobal.ConnectModeType conType) {

        Intent temp = new Intent();
        temp.putExtra("com.mobilego.mobile.connection_state", flag);
        temp.putExtra("com.mobilego.mobile.connection_mode", conType.ordinal());
        temp.setAction("com.mobilego.mobile.action.connect");
        this.context.sendBroadcast(temp);

    }
}
