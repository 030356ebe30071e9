// Stand-in for librecovery.so, the native library RecoveryHelper loaded, which the repo lacks.
// RecoveryHelper's former native methods call it. It sees what Java sees: the storage roots and,
// in them, the files Android keeps in its trash (named ".trashed-<expiry>-<name>" until they
// expire). Deleted data that no file points at is out of its reach.
package com.cydalin.recovery;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import core.AppContext;

final class RecoveryLib {
    private static final String TRASHED = ".trashed-";
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "m4v", "ts");
    /** Kind 2 is audio: the kinds are the desktop's image, video, audio and file. */
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "flac", "ogg", "amr", "wma");

    /** The last trash list, read by GetFileInfo(index). */
    private static volatile DiskInfo[] lastTrash = new DiskInfo[0];
    /** Control state per scan id: 0 running, 1 paused, 2 resumed, 3 stopped. */
    private static final Map<Integer, Integer> controls = new ConcurrentHashMap<>();

    private RecoveryLib() {
    }

    /** Returns the primary storage root it will scan, or "" when there is none. */
    static String init() {
        List<File> roots = roots();
        return roots.isEmpty() ? "" : roots.get(0).getPath();
    }

    /** One entry per storage root: type 0 for the primary one, 1 for removable ones. */
    static DiskInfo[] sdcardList() {
        List<File> roots = roots();
        DiskInfo[] cards = new DiskInfo[roots.size()];
        for (int i = 0; i < cards.length; i++) {
            File root = roots.get(i);
            cards[i] = new DiskInfo(root.getPath(), i == 0 ? 0 : 1, "", root.getName(), root.getPath(),
                    root.getTotalSpace(), root.lastModified());
        }
        return cards;
    }

    /** The trashed files on every storage root. */
    static DiskInfo[] trashList() {
        List<DiskInfo> found = new ArrayList<>();
        for (File root : roots()) {
            walk(root, found, -1, null);
        }
        lastTrash = found.toArray(new DiskInfo[0]);
        return lastTrash;
    }

    static DiskInfo fileInfo(int index) {
        DiskInfo[] trash = lastTrash;
        return index >= 0 && index < trash.length ? trash[index] : null;
    }

    /** Picks the storage root at this index as a scan; returns its id, or -1 when there is none. */
    static int initSdcard(int index) {
        if (index < 0 || index >= roots().size()) {
            return -1;
        }
        controls.put(index, 0);
        return index;
    }

    /**
     * Walks the scan's root on the calling thread and reports each trashed file to the helper's
     * onProgressUpdate. Returns how many it reported, or -1 for an unknown id.
     */
    static int startScanning(int id, RecoveryHelper helper) {
        List<File> roots = roots();
        if (id < 0 || id >= roots.size()) {
            return -1;
        }
        controls.put(id, 0);
        List<DiskInfo> found = new ArrayList<>();
        walk(roots.get(id), found, id, helper);
        return found.size();
    }

    /** 1 pauses the scan with this id, 2 resumes it, 3 stops it. */
    static void control(int ctrl, int id) {
        synchronized (controls) {
            controls.put(id, ctrl);
            controls.notifyAll();
        }
    }

    private static void walk(File dir, List<DiskInfo> found, int scanId, RecoveryHelper helper) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (scanId >= 0 && !awaitRunning(scanId)) {
                return;
            }
            if (file.isDirectory()) {
                walk(file, found, scanId, helper);
            } else if (file.getName().startsWith(TRASHED)) {
                DiskInfo info = describe(file);
                found.add(info);
                if (helper != null) {
                    helper.onProgressUpdate(bytes(info.path), info.type, bytes(info.name), bytes(info.fullpath),
                            info.size, info.mtime, bytes(info.ext), 0);
                }
            }
        }
    }

    /** Waits while the scan is paused; false once it is stopped. */
    private static boolean awaitRunning(int id) {
        synchronized (controls) {
            while (Integer.valueOf(1).equals(controls.get(id))) {
                try {
                    controls.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return !Integer.valueOf(3).equals(controls.get(id));
        }
    }

    /** ".trashed-1700000000-a.jpg" is a.jpg: the name drops the prefix and the expiry. */
    private static DiskInfo describe(File file) {
        String name = file.getName().substring(TRASHED.length());
        int dash = name.indexOf('-');
        if (dash >= 0) {
            name = name.substring(dash + 1);
        }
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        int type = IMAGES.contains(ext) ? 0 : VIDEOS.contains(ext) ? 1 : AUDIO.contains(ext) ? 2 : 3;
        return new DiskInfo(file.getParent(), type, ext, name, file.getPath(), file.length(), file.lastModified());
    }

    /** The primary external storage, then the removable ones the app context knows of. */
    private static List<File> roots() {
        List<File> roots = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.isDirectory()) {
            roots.add(primary);
        }
        Context context = AppContext.get();
        if (context != null) {
            for (File dir : context.getExternalFilesDirs(null)) {
                String path = dir == null ? null : dir.getPath();
                int cut = path == null ? -1 : path.indexOf("/Android/data/");
                File root = cut > 0 ? new File(path.substring(0, cut)) : null;
                if (root != null && root.isDirectory() && !roots.contains(root)) {
                    roots.add(root);
                }
            }
        }
        return roots;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
