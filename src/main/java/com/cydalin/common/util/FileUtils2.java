package com.cydalin.common.util;

import java.io.File;

public final class FileUtils2 {
    private FileUtils2() {
    }

    /** The file at this path, or null for a blank path. */
    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }
}
