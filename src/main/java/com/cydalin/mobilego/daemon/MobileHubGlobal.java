/*
 * Holds process-wide static state: the current connect mode, set by DaemonServer on session start
 * and reset when its last connection is removed, and a registered IRemoteImeEventListener.
 */
package com.cydalin.mobilego.daemon;

public class MobileHubGlobal {

    public enum ConnectModeType {
        unknown, USB, WiFi;

        /**
         * Compares names case-insensitively, so "wifi" gives WiFi, while null, "usb " with a
         * space, or any other string gives unknown.
         */
        public static ConnectModeType valueOfIgnoreCase(String val) {
            for (ConnectModeType type : ConnectModeType.values()) {
                if (type.name().equalsIgnoreCase(val)) {
                    return type;
                }
            }
            return unknown;
        }
    }

    private static ConnectModeType connectMode = ConnectModeType.unknown;

    public static void setConnectMode(ConnectModeType mode) {
        connectMode = mode;
    }

    public static boolean isUsbMode() {
        return connectMode == ConnectModeType.USB;
    }

    private static IRemoteImeEventListener imeListener = null;

    public static IRemoteImeEventListener getImeListener() {
        return imeListener;
    }

    public static void setImeListener(IRemoteImeEventListener listener) {
        imeListener = listener;
    }
}
