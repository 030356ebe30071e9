package com.cydalin.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Logger2;

/** Finds files by path, and writes bytes and app assets to files. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The file at this path, or null for a blank path. */
    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    /** Writes data to the file at path, replacing it; false when it cannot be written. */
    public static boolean writeBytes(Context context, byte[] data, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger2.error("FileUtils writeBytes " + path + ": " + e);
            return false;
        }
    }

    /** Copies the asset of this name to the file at path; false when it cannot be copied. */
    public static boolean copyAsset(Context context, String asset, String path) {
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger2.error("FileUtils copyAsset " + asset + ": " + e);
            return false;
        }
    }
}
