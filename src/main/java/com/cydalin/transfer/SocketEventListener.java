package com.cydalin.transfer;

import org.nanohttpd.protocols.websockets.CloseCode;

import websocket.SocketFrame;

interface SocketEventListener {
    void onOpen();
    void onClose(CloseCode code, String reason, boolean initiatedByRemote);
    void onMessage(SocketFrame message);
}
