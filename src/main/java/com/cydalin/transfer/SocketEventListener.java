/*
 * Callbacks through which the WebSocket server reports client open, close and message events.
 */
package com.cydalin.transfer;

import fi.iki.elonen.NanoWSD.WebSocketFrame;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;

interface SocketEventListener {
    void onOpen();
    void onClose(CloseCode code, String reason, boolean initiatedByRemote);
    void onMessage(WebSocketFrame message);
}
