package com.cydalin.mobilego;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * Listens on a TCP port for the command and file channels. A port given to the constructor is
 * bound on every interface, as a desktop on the phone's Wi-Fi must reach it.
 */
public class TcpListener {

    private final ServerSocket server;

    public TcpListener() throws IOException {
        server = new ServerSocket();
    }

    public TcpListener(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
    }

    public void bind(SocketAddress address) throws IOException {
        server.bind(address);
    }

    public TcpSocket accept() throws IOException {
        return new TcpSocket(server.accept());
    }

    public void setSoTimeout(int timeout) throws SocketException {
        server.setSoTimeout(timeout);
    }

    public void setReuseAddress(boolean on) throws SocketException {
        server.setReuseAddress(on);
    }

    public boolean isOpen() {
        return server.isBound() && !server.isClosed();
    }

    public int getLocalPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }
}
