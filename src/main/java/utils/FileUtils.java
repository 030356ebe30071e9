package utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the path lookup (MyReceiver).
 */
public class FileUtils {

    /** Creates the file and its folders: 0 when made, 1 when it was there, -1 when it cannot be made. */
    public static int createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return 1;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return -1;
        }
        try {
            return file.createNewFile() ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
