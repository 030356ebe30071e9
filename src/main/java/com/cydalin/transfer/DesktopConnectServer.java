/*
 * Runs a WebSocket server that keeps a list of connected desktop clients, sends text to all of
 * them and reports their events to one listener. Each handshake creates a client that joins the
 * list immediately, and the client's own close callback removes it. The list can therefore hold
 * clients that are not yet open or already closed, so broadcast and hasOpenClients check isOpen on
 * each one. Open, close and message events go to the listener set by setListener, if there is one,
 * and verbose mode prints frames and closes to standard output.
 */
package com.cydalin.transfer;

import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;

import logging.Logger2;

public class DesktopConnectServer  extends NanoWSD {
    private static final Logger logger = Logger.getLogger(DesktopConnectServer.class.getName());
    // server threads add and remove clients while another thread sends to them
    List<DesktopClient> clients = new CopyOnWriteArrayList<>();
    /**
     * When true, received frames, sent frames, pongs and closes are printed to standard output.
     */
    private final boolean verbose;
    SocketEventListener listener;

    /**
     * Keeps a single listener: a new one replaces the old, and null stops forwarding. Returns this
     * so the call can be chained.
     */
    public DesktopConnectServer setListener(SocketEventListener listener){
        this.listener = listener;
        return this;
    }

    public DesktopConnectServer(int port, boolean verbose) {
        super(port);
        this.verbose = verbose;
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        // Called for each WebSocket handshake. The client joins the list before its onOpen fires.
        DesktopClient socket = new DesktopClient(this,handshake);
        clients.add(socket);
        Logger2.logTagged("DesktopConnect","openWebSocket="+  (socket.getHandshakeRequest().getRemoteIpAddress()));
        Logger2.logTagged("DesktopConnect","clients size="+  clients.size());
        for(DesktopClient item : clients){
            Logger2.logTagged("DesktopConnect","socket="+  item.getHandshakeRequest().getRemoteIpAddress());
        }
        return socket;
    }

    // Sends the text to every open client; returns whether at least one send succeeded.
    public boolean broadcast(String jsonString){
        boolean sent = false;
        // A stopped server sends nothing and returns false, even if clients are still listed.
        if(!isAlive()){
            return false;
        }
        if(clients.size()>0){
            // A send failure on one client is printed and skipped so the others still receive the
            // text. With three clients, one closed, one throwing and one fine, the result is still
            // true.
            for (WebSocket webSocket:clients){
                try {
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


    /**
     * Returns true at the first open client found, and false when the server is stopped or no
     * listed client is open.
     */
    public boolean hasOpenClients(){
        if(!isAlive()){
            return false;
        }
        if(clients.size()>0){
            for (WebSocket webSocket:clients){
                try {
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

    /**
     * An inner class rather than a static one, so it can reach the outer clients list and
     * listener.
     */
    private class DesktopClient extends WebSocket {
        private final DesktopConnectServer server;

        public DesktopClient(DesktopConnectServer server, IHTTPSession handshakeRequest) {
            super(handshakeRequest);
            this.server = server;
        }

        @Override
        protected void debugFrameReceived(WebSocketFrame frame) {
            if (this.server.verbose) {
                System.out.println("R " + frame);
            }

        }

        @Override
        protected void debugFrameSent(WebSocketFrame frame) {
            if (this.server.verbose) {
                System.out.println("S " + frame);
            }

        }

        @Override
        protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
            // Removes itself before notifying the listener, so a broadcast made from the callback
            // skips this client.
            clients.remove(this);
            Logger2.logTagged("DesktopConnect","clients size="+  clients.size());
            if (this.server.verbose) {
                System.out.println("C [" + (initiatedByRemote ? "Remote" : "Self") + "] " + (code != null ? code : "UnknownCloseCode[" + code + "]") + (reason != null && !reason.isEmpty() ? ": " + reason : ""));
            }

            if(listener!=null) listener.onClose(code,reason,initiatedByRemote);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
            if(listener!=null) listener.onMessage(message);
        }

        @Override
        protected void onOpen() {
            // The listener is not told which client opened.
            if(listener!=null) listener.onOpen();
            Log.i("TTTT", "onOpen: ");
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
            if (this.server.verbose) {
                System.out.println("P " + pong);
            }

        }

        @Override
        protected void onException(IOException e) {
            // Only logs the exception; the client stays in the list until its onClose runs.
            logger.log(Level.SEVERE, "exception occured", e);
        }
    }

}
