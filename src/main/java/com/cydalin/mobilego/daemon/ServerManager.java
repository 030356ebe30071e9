/*
 * Process-wide singleton that keeps a connected flag, updated by DaemonServer, and passes each
 * change to a single StateListener.
 */
package com.cydalin.mobilego.daemon;

public class ServerManager {


    public interface StateListener {
        void onStateChanged(boolean connected);
    }

    private StateListener server;

    private boolean connected = false;

    public void onConnected(MobileHubGlobal.ConnectModeType modeType) {
        connected = true;
        if (server != null)
            server.onStateChanged(true);


    }

    public void onDisconnected() {
        connected = false;
        if (server != null)
            server.onStateChanged(false);
    }

    /**
     * The listener is told the current state at once; a null argument throws at this call.
     */
    public void setServer(StateListener server) {
        this.server = server;
        server.onStateChanged(connected);
    }


    static private ServerManager INSTANCE = new ServerManager();

    static public ServerManager getInstance() {
        return INSTANCE;
    }
}
