/*
 * Wraps one listening socket. Port 8373 is bound to the loopback address only, and other ports go
 * to TcpListener(port). Failures in construction or accept are logged and recorded in the failed
 * flag instead of being thrown.
 */
package com.cydalin.mobilego.daemon.connection;

import logging.Logger2;

import com.cydalin.mobilego.TcpListener;
import com.cydalin.mobilego.TcpSocket;

import java.net.InetSocketAddress;

/**
 * Listens on a TCP port and accepts client sockets.
 */
public class TcpServer {
    private final String tag = TcpServer.class.getSimpleName();
    private TcpListener serverSocket;
    boolean failed = false;
    public TcpServer(int port) {
        try {
            Logger2.info("TcpServer Port:" + String.valueOf(port));
            if (8373 == port) {
                serverSocket = new TcpListener();
                serverSocket.bind(new InetSocketAddress("127.0.0.1", port));
            } else {
                serverSocket = new TcpListener(port);
            }
        } catch (Exception e) {
            Logger2.error("TcpServer::TcpServer" + e);
            failed = true;
        }
    }


    public TcpSocket accept() {
        // Returns null when accept throws, which also sets failed. CmdChannel.startConnection
        // turns a null socket into -1.
        TcpSocket cmd = null;
        try {
            cmd = serverSocket.accept();
            Logger2.info("acceptConnection acccept socket");
        } catch (Exception e) {
            Logger2.error("acceptConnection acccept socket, exception: " + e.toString());
            failed = true;
        }
        return cmd;
    }

    public void close() {
        try {
            // A listener whose construction failed is null and is skipped.
            if(serverSocket != null)
                serverSocket.close();
        } catch (Exception e) {
            Logger2.error("TcpServer::close" + e);
        }
    }


    public boolean isFailed() {
        return failed;
    }
}
