package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.os.Environment;

import app.daemon.dispatch.CommandDispatcher;
import app.file.FileTarget;
import app.target.TargetDetails;
import batch.BatchCallback;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import service.FileOperator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import logging.Logger2;

/**
 * The file operations of the file namespace. pathList holds the temporary files made for the
 * desktop, deleted when the command server stops; IS_CLEAR_DATA is true while wipeData runs and
 * stops it when set to false.
 */
public class FileManager implements FileOperator {

    public static List<File> pathList = new ArrayList<File>();

    public static boolean IS_CLEAR_DATA = false;

    private final Context context;
    private final CommandDispatcher dispatcher;

    public FileManager(Context context, CommandDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    /** One entry as the desktop sees it; withChild tells a folder's haschild. */
    private static TargetDetails entry(File file, boolean withChild) {
        TargetDetails target = new TargetDetails();
        target.setName(file.getName());
        target.setPath(file.getAbsolutePath());
        target.setDir(file.isDirectory());
        target.setLength(file.length());
        target.setReadable(file.canRead());
        target.setWritable(file.canWrite());
        target.setHidden(file.isHidden());
        target.setModified(file.lastModified());
        target.setIsExists(file.exists());
        try {
            String canonical = file.getCanonicalPath();
            if (!canonical.equals(file.getAbsolutePath())) {
                target.setShortcutPath(canonical);
            }
        } catch (IOException e) {
        }
        if (withChild && file.isDirectory()) {
            String[] children = file.list();
            target.setHasChild(children != null && children.length > 0);
        }
        return target;
    }

    private static boolean accepts(File file, String filter) {
        if (filter == null || "all".equalsIgnoreCase(filter) || file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : filter.toLowerCase(Locale.ROOT).split("[,;|]")) {
            if (!ext.trim().isEmpty() && name.endsWith("." + ext.trim().replace(".", ""))) {
                return true;
            }
        }
        return false;
    }

    /** Folders first, then files, each by name. */
    private static File[] sorted(File[] files) {
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        return files;
    }

    private static void sendPages(List<FileTarget> list, BatchCallback callback) {
        if (list.isEmpty()) {
            callback.onBatch(0, 0, null);
            return;
        }
        int size = callback.getBatchSize();
        int count = callback.getBatchCount(list.size());
        for (int i = 0; i < count; i++) {
            List<FileTarget> page = list.subList(i * size, (int) Math.min(list.size(), (long) (i + 1) * size));
            callback.onBatch(i, count, page.toArray(new FileTarget[0]));
        }
    }

    @Override
    public FileTarget[] getOptionFiles(String path, boolean withChildFlag, String filter) {
        List<FileTarget> list = new ArrayList<>();
        for (File file : sorted(new File(path).listFiles())) {
            if (accepts(file, filter)) {
                list.add(entry(file, withChildFlag));
            }
        }
        return list.toArray(new FileTarget[0]);
    }

    @Override
    public void getOptionFilesForCut(String path, boolean withChildFlag, String filter, BatchCallback callback) {
        sendPages(Arrays.asList(getOptionFiles(path, withChildFlag, filter)), callback);
    }

    @Override
    public void searchFile(String path, String value, BatchCallback callback) {
        List<FileTarget> found = new ArrayList<>();
        if (value != null && !value.isEmpty()) {
            search(new File(path), value.toLowerCase(Locale.ROOT), found);
        }
        sendPages(found, callback);
    }

    private static void search(File folder, String value, List<FileTarget> found) {
        for (File file : sorted(folder.listFiles())) {
            if (file.getName().toLowerCase(Locale.ROOT).contains(value)) {
                found.add(entry(file, true));
            }
            if (file.isDirectory()) {
                search(file, value, found);
            }
        }
    }

    /** The entry with the free and total size of the storage it is on. */
    @Override
    public FileTarget getFileProp(String path) {
        File file = new File(path);
        TargetDetails target = entry(file, true);
        File volume = existing(file);
        target.setFreeSize(volume.getUsableSpace());
        target.setTotalSize(volume.getTotalSpace());
        return target;
    }

    /** The entry with, for a folder, the length of everything found under it. */
    @Override
    public FileTarget getSearchFileProp(String path) {
        File file = new File(path);
        TargetDetails target = entry(file, true);
        target.setLength(lengthOf(file));
        return target;
    }

    private static long lengthOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isDirectory() ? 0 : file.length();
        }
        long length = 0;
        for (File child : children) {
            length += lengthOf(child);
        }
        return length;
    }

    @Override
    public String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger2.error("FileManager md5: " + e);
            return null;
        }
    }

    /** The nearest folder of path that exists. */
    private static File existing(File file) {
        File dir = file.getAbsoluteFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null ? dir : new File("/");
    }

    @Override
    public boolean hasEnoughSpace(String path, long size) {
        return existing(new File(path)).getUsableSpace() >= size;
    }

    @Override
    public int createFile(String path, boolean isDir) {
        File file = new File(path);
        if (file.exists()) {
            return 2;
        }
        try {
            if (isDir) {
                return file.mkdirs() ? 0 : 4;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return file.createNewFile() ? 0 : 4;
        } catch (IOException e) {
            Logger2.error("FileManager create: " + e);
            return 4;
        }
    }

    @Override
    public int delFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return 9;
        }
        return delete(file) ? 0 : 5;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** newName is a name in the same folder, or an absolute path. */
    @Override
    public int renameFileTo(String path, String newName) {
        File file = new File(path);
        if (newName == null || newName.isEmpty()) {
            return 1;
        }
        File target = newName.startsWith("/") ? new File(newName) : new File(file.getParentFile(), newName);
        if (!file.exists()) {
            return 9;
        }
        if (target.exists()) {
            return 2;
        }
        return file.renameTo(target) ? 0 : 6;
    }

    /**
     * Deletes everything on the external storage, on a thread, until done or IS_CLEAR_DATA is
     * set to false; then tells the desktop with a storageinfo event of state wipefinish.
     */
    @Override
    public int wipeData() {
        IS_CLEAR_DATA = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = Environment.getExternalStorageDirectory().listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (!IS_CLEAR_DATA) {
                        break;
                    }
                    delete(file);
                }
                IS_CLEAR_DATA = false;
                ITarget.StorageInfo state = new ITarget.StorageInfo();
                state.mediaState = ITarget.MediaState.wipefinish;
                dispatcher.pushEvent(null, TargetType.storageinfo, state, null);
            }
        }, "wipeData").start();
        return 0;
    }

    /** Gives the file (a folder with all it holds) to the user id uid, as root. */
    @Override
    public int updateFileId(String path, String uid) {
        if (!new File(path).exists()) {
            return 9;
        }
        if (uid == null || !uid.matches("\\d+")) {
            return 1;
        }
        String quoted = "'" + path.replace("'", "'\\''") + "'";
        return dispatcher.getRootManager().runRootCommand("chown -R " + uid + ":" + uid + " " + quoted) ? 0 : 12;
    }

    @Override
    public String getErrorMsg(int code) {
        switch (code) {
            case 1:
                return "invalid parameter.";
            case 2:
                return "file already exists.";
            case 4:
                return "create file failed.";
            case 5:
                return "delete file failed.";
            case 6:
                return "rename file failed.";
            case 9:
                return "file does not exist.";
            case 11:
                return "no enough space.";
            case 12:
                return "change owner failed.";
            default:
                return "unknown error: " + code;
        }
    }
}
