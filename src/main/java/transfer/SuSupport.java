package transfer;

import app.daemon.dispatch.RootManager;

/**
 * Root for the filestream's app-data streams: the device's su binary and whether the user has
 * granted it to this app.
 */
public class SuSupport {

    private static volatile boolean privileged;

    /** True once su has run a command as root for this app. */
    public static boolean isPrivileged() {
        return privileged;
    }

    /** The su binary, or "" when the device has none. */
    public static String getSuPath() {
        String su = RootManager.getSuCommand();
        return su == null ? "" : su;
    }

    /** Asks su for root (the phone may show its prompt) and remembers the answer. */
    public static void prepare() {
        if (!privileged && !getSuPath().isEmpty()) {
            privileged = RootManager.execSu(getSuPath(), "id") == 0;
        }
    }

    /** The command line that runs shell text as root when granted, else as this app. */
    static String[] shell(String text) {
        return privileged ? new String[]{getSuPath(), "-c", text} : new String[]{"sh", "-c", text};
    }

    static String quote(String text) {
        return "'" + text.replace("'", "'\\''") + "'";
    }
}
