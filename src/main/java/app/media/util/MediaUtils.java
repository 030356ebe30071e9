package app.media.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.media.VideoLoader;

public class MediaUtils {
    /** A Samsung motion photo is a JPEG followed by this marker and the MP4 of the clip. */
    private static final byte[] MOTION_PHOTO_MARKER = "MotionPhoto_Data".getBytes(StandardCharsets.US_ASCII);
    /** Samsung's trailer (SEF) after the clip starts with this tag. */
    private static final byte[] SEF_MARKER = "SEFH".getBytes(StandardCharsets.US_ASCII);

    /** The photos of the media store, newest first. */
    public List<ImageItem2> getImageItems(Context context) {
        List<ImageItem2> images = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem2 item = new ImageItem2();
                item.id = VideoLoader.readString(cursor, MediaStore.Images.Media._ID);
                item.name = VideoLoader.readString(cursor, MediaStore.Images.Media.DISPLAY_NAME);
                item.path = VideoLoader.readString(cursor, MediaStore.Images.Media.DATA);
                item.size = VideoLoader.readLong(cursor, MediaStore.Images.Media.SIZE);
                item.bucketName = VideoLoader.readString(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                item.mimeType = VideoLoader.readString(cursor, MediaStore.Images.Media.MIME_TYPE);
                item.width = VideoLoader.readLong(cursor, MediaStore.Images.Media.WIDTH);
                item.height = VideoLoader.readLong(cursor, MediaStore.Images.Media.HEIGHT);
                item.dateModified = VideoLoader.readLong(cursor, MediaStore.Images.Media.DATE_MODIFIED);
                if (TextUtils.isEmpty(item.bucketName)) {
                    item.bucketName = Build.MODEL;
                }
                images.add(item);
            }
            cursor.close();
        }
        return images;
    }

    public static boolean hasMotionPhotoMarker(File jpg) {
        try {
            return indexOf(Files.readAllBytes(jpg.toPath()), MOTION_PHOTO_MARKER, 0) >= 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the clip that a motion photo holds after its marker to {@code mp4}. */
    public static void stripMotionPhotoData(File jpg, File mp4) throws IOException {
        byte[] data = Files.readAllBytes(jpg.toPath());
        int marker = indexOf(data, MOTION_PHOTO_MARKER, 0);
        if (marker < 0) {
            throw new IOException("no motion photo data in " + jpg);
        }
        int start = marker + MOTION_PHOTO_MARKER.length;
        int end = indexOf(data, SEF_MARKER, start);
        try (OutputStream out = new FileOutputStream(mp4)) {
            out.write(data, start, (end < 0 ? data.length : end) - start);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
