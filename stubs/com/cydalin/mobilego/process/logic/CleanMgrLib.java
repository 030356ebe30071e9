// Stand-in for libcleanmgr.so, the native library SearchFileTask loaded, which the repo lacks.
// SearchFileTask's former native methods call it. A search walks the folder on the calling thread
// and hands each find to SearchFileTask.callback: folders whose hashed relative path is in the
// md5 list (cache, with their total size), .apk files, files over FILE_LARGE_SIZE and empty
// folders.
package com.cydalin.mobilego.process.logic;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import digest.Md5Helper;

final class CleanMgrLib {
    private static final AtomicInteger nextInstance = new AtomicInteger(1);
    /** Instances whose running search was asked to stop. */
    private static final Map<Integer, Boolean> stopped = new ConcurrentHashMap<>();

    private CleanMgrLib() {
    }

    static int create() {
        return nextInstance.getAndIncrement();
    }

    static void release(int instance) {
        stopped.remove(instance);
    }

    static void stop(int instance) {
        stopped.put(instance, true);
    }

    static void startSearch(int instance, String path, List<String> md5Paths) {
        stopped.remove(instance);
        if (path != null) {
            walk(instance, new File(path), path, md5Paths);
        }
    }

    private static void walk(int instance, File dir, String root, List<String> md5Paths) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        if (children.length == 0 && !dir.getPath().equals(root)) {
            SearchFileTask.callback(SearchFileTask.FILE_TYPE_EMPTEY, dir.getPath(), 0);
            return;
        }
        for (File file : children) {
            if (stopped.containsKey(instance)) {
                return;
            }
            if (md5Paths != null && md5Paths.contains(md5Path(root, file.getPath()))) {
                SearchFileTask.callback(SearchFileTask.FILE_TYPE_CACHE, file.getPath(), toInt(sizeOf(file)));
            } else if (file.isDirectory()) {
                walk(instance, file, root, md5Paths);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                SearchFileTask.callback(SearchFileTask.FILE_TYPE_APK, file.getPath(), toInt(file.length()));
            } else if (file.length() > SearchFileTask.FILE_LARGE_SIZE) {
                SearchFileTask.callback(SearchFileTask.FILE_TYPE_LARAGE, file.getPath(), toInt(file.length()));
            }
        }
    }

    /** "a/b" below the root becomes md5("a") + "+" + md5("b"), the form of the md5 list. */
    private static String md5Path(String root, String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.substring(root.length() + 1).split(File.separator)) {
            if (sb.length() > 0) {
                sb.append('+');
            }
            sb.append(Md5Helper.md5(part));
        }
        return sb.toString();
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** The callback takes an int size, so sizes past 2 GB are capped there. */
    private static int toInt(long size) {
        return (int) Math.min(size, Integer.MAX_VALUE);
    }
}
