package app.daemon.dispatch;

import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import logging.Logger2;

/**
 * Runs shell commands as root through the device's su binary, and asks the user to confirm an
 * operation on the phone. Without su every root command fails.
 */
public class RootManager {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/sbin/su", "/vendor/bin/su"};

    private final CommandDispatcher dispatcher;

    private String output = "";

    public RootManager(CommandDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The su binary found on the device, or null. */
    public static String getSuCommand() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    public static boolean canRequestRoot() {
        return getSuCommand() != null;
    }

    /** Runs cmd with su; returns su's exit code, or -1 when it cannot be run. */
    public static int execSu(String su, String cmd) {
        return run(su, cmd, null);
    }

    private static int run(String su, String cmd, StringBuilder out) {
        if (su == null) {
            return -1;
        }
        try {
            Process process = new ProcessBuilder(su, "-c", cmd).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            if (out != null) {
                out.append(bytes.toString());
            }
            return process.waitFor();
        } catch (Exception e) {
            Logger2.error("RootManager: " + e);
            return -1;
        }
    }

    /** Runs cmd as root; its output is kept for getOutput. */
    public synchronized boolean runRootCommand(String cmd) {
        StringBuilder out = new StringBuilder();
        int code = run(getSuCommand(), cmd, out);
        output = out.toString();
        return code == 0;
    }

    public synchronized String getOutput() {
        return output;
    }

    /** Remounts /system read-only (false) or read-write (true). */
    public boolean mountSystem(boolean writable) {
        return runRootCommand("mount -o remount," + (writable ? "rw" : "ro") + " /system");
    }

    /** Tells the desktop that the phone waits for the user to confirm; text says which prompt. */
    public void confirmOnPhone(String text) {
        ITarget.ConfirmPrompt prompt = new ITarget.ConfirmPrompt();
        prompt.text = text;
        dispatcher.pushEvent(null, TargetType.confirmonphone, prompt, null);
    }
}
