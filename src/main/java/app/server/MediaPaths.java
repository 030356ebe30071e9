package app.server;

import android.os.Environment;

import com.cydalin.airserver.bean.FileListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.AppContext;

/** Paths of the HTTP handlers: a file's key is its absolute path, an album's key its folder. */
public final class MediaPaths {
    private MediaPaths() {
    }

    public static File toFile(String key) {
        return new File(key);
    }

    /** The album key of a media file: the path of the folder that holds it. */
    public static String toKey(String path) {
        return new File(path).getParent();
    }

    public static String defaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static List<FileListBean.FileInfo> listFiles(String path) {
        List<FileListBean.FileInfo> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                FileListBean.FileInfo info = new FileListBean.FileInfo();
                info.path = file.getAbsolutePath();
                info.name = file.getName();
                info.isDir = file.isDirectory();
                info.data_len = file.length();
                info.create_modified = file.lastModified();
                list.add(info);
            }
        }
        return list;
    }

    public static void ensureDir(String path) {
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    /** Where uploads and extracted media wait: the app's cache on external storage. */
    public static File getCacheDir() {
        File dir = AppContext.context.getExternalCacheDir();
        dir.mkdirs();
        return dir;
    }
}
