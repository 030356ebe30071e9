package com.lorrolor.host;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stands in for Android's media scanner service, which the host (Robolectric) lacks: scanning a
 * file puts it into the media store (the host's provider, HostProvider) or refreshes its row, and
 * tells the listener the row's URI under its media type (images, audio, video, else file); a path
 * that is no file, or a scan without the host's media store, gets null. The tests and the README
 * start route MediaScannerConnection.scanFile here (src/test: ShadowMediaScanner, named in
 * robolectric.properties).
 */
public final class HostMediaScanner {
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private static final Uri[] BY_MEDIA_TYPE = {FILES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};

    private HostMediaScanner() {
    }

    public static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (int i = 0; paths != null && i < paths.length; i++) {
            String mimeType = mimeTypes != null && i < mimeTypes.length ? mimeTypes[i] : null;
            Uri uri;
            try {
                uri = scan(context.getContentResolver(), paths[i], mimeType);
            } catch (RuntimeException e) { // no media store registered: nothing scanned
                uri = null;
            }
            if (callback != null) {
                callback.onScanCompleted(paths[i], uri);
            }
        }
    }

    private static Uri scan(ContentResolver resolver, String path, String mimeType) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Long id = null;
        Cursor c = resolver.query(FILES, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        if (id != null) {
            resolver.update(ContentUris.withAppendedId(FILES, id), values, null, null);
        } else {
            values.put("_data", path);
            if (mimeType != null) {
                values.put("mime_type", mimeType);
            }
            id = ContentUris.parseId(resolver.insert(FILES, values));
        }
        int mediaType = 0;
        c = resolver.query(ContentUris.withAppendedId(FILES, id), new String[]{"media_type"}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                mediaType = c.getInt(0);
            }
            c.close();
        }
        return ContentUris.withAppendedId(BY_MEDIA_TYPE[mediaType < BY_MEDIA_TYPE.length ? mediaType : 0], id);
    }
}
