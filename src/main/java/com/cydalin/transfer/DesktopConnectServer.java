package com.cydalin.transfer;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.nanohttpd.protocols.websockets.CloseCode;

import logging.Logger2;
import websocket.SocketFrame;
import websocket.WebSocketConnection;
import websocket.WebSocketServer;

public class DesktopConnectServer  extends WebSocketServer {
    private static final Logger logger = Logger.getLogger(DesktopConnectServer.class.getName());
    List<DesktopClient> clients = new ArrayList();
    private final boolean verbose;
    SocketEventListener listener;

    public DesktopConnectServer setListener(SocketEventListener listener){
        this.listener = listener;
        return this;
    }

    public DesktopConnectServer(int port, boolean verbose) {
        super(port);
        this.verbose = verbose;
    }

    @Override
    protected WebSocketConnection openWebSocket(org.nanohttpd.protocols.http.c_2 handshake) {
        WebSocketConnection socket = new DesktopClient(this,handshake);
        clients.add((DesktopClient) socket);
        Logger2.logTagged("DesktopConnect","openWebSocket="+  (((DesktopClient)socket).getHandshakeRequest().d()));
        Logger2.logTagged("DesktopConnect","clients size="+  clients.size());
        for(DesktopClient item : clients){
            Logger2.logTagged("DesktopConnect","socket="+  item.getHandshakeRequest().d());
        }
        return socket;
    }

    // Sends the text to every open client; returns whether at least one send succeeded.
    public boolean broadcast(String jsonString){
        boolean isRunning = isAlive();
        boolean sent = false;
        if(!isRunning){
            return false;
        }
        if(clients.size()>0){
            for (DesktopClient error:clients){
                try {
                    WebSocketConnection webSocket = (WebSocketConnection) error;
                    if(webSocket.isOpen()){
                        webSocket.send(jsonString);
                        sent = true;
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        }
        return sent;
    }


    public boolean hasOpenClients(){
        boolean hasRun = isAlive();
        if(!hasRun){
            return false;
        }
        if(clients.size()>0){
            for (DesktopClient error:clients){
                try {
                    WebSocketConnection webSocket = (WebSocketConnection) error;
                    if(webSocket.isOpen()){
                        return true;
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    private class DesktopClient extends WebSocketConnection {
        private final DesktopConnectServer server;

        public DesktopClient(DesktopConnectServer server, org.nanohttpd.protocols.http.c_2 handshakeRequest) {
            super(handshakeRequest);
            this.server = server;
        }

        @Override
        protected void debugFrameReceived(SocketFrame frame) {
            if (this.server.verbose) {
                System.out.println("R " + frame);
            }

        }

        @Override
        protected void debugFrameSent(SocketFrame frame) {
            if (this.server.verbose) {
                System.out.println("S " + frame);
            }

        }

        @Override
        protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
            clients.remove(this);
            Logger2.logTagged("DesktopConnect","clients size="+  clients.size());
            if (this.server.verbose) {
                System.out.println("C [" + (initiatedByRemote ? "Remote" : "Self") + "] " + (code != null ? code : "UnknownCloseCode[" + code + "]") + (reason != null && !reason.isEmpty() ? ": " + reason : ""));
            }

            if(listener!=null) listener.onClose(code,reason,initiatedByRemote);
        }

        @Override
        protected void onMessage(SocketFrame message) {
            if(listener!=null) listener.onMessage(message);
        }

        @Override
        protected void onOpen() {
            if(listener!=null) listener.onOpen();
            Log.i("TTTT", "onOpen: ");
        }

        @Override
        protected void onPong(SocketFrame pong) {
            if (this.server.verbose) {
                System.out.println("P " + pong);
            }

        }

        @Override
        protected void onException(IOException e) {
            logger.log(Level.SEVERE, "exception occured", e);
        }
    }

}
