/*
 * Receives desktop link events: opened, closed with reason text, and incoming text messages.
 */
package com.cydalin.transfer;

public interface DevicesConnectionListener {

    /**
     * 打开
     */
    void onOpen();

    /**
     * 关闭
     */
    void onClose(String msg);

    void onMessage(String msg);

}
