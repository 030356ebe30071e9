package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Helpers of the path lookup (MyReceiver): the desktop's list file, and the file path behind a
 * content URI.
 */
public class CommonUtils {

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(String text, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON text of the desktop's file: without the byte-order mark and blanks around it. */
    public static String decodeContent(String content) {
        if (content == null) {
            return null;
        }
        return content.replace("\uFEFF", "").trim();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The file behind uri: a file URI's path; for a document of the storage, downloads or media
     * documents provider, the file it names; else the _data column its provider answers. Null
     * when there is none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && "document".equals(segments.get(segments.size() - 2))) {
            String id = segments.get(segments.size() - 1);
            int colon = id.indexOf(':');
            String type = colon < 0 ? "" : id.substring(0, colon);
            String rest = id.substring(colon + 1);
            switch (String.valueOf(uri.getAuthority())) {
                case "com.android.externalstorage.documents":
                    return "primary".equalsIgnoreCase(type)
                            ? new File(Environment.getExternalStorageDirectory(), rest).getPath()
                            : "/storage/" + type + "/" + rest;
                case "com.android.providers.downloads.documents":
                    if ("raw".equals(type)) {
                        return rest;
                    }
                    break;
                case "com.android.providers.media.documents":
                    Uri table = "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Files.getContentUri("external");
                    return data(context, table, MediaStore.MediaColumns._ID + " = ?", new String[]{rest});
                default:
                    break;
            }
        }
        return "content".equalsIgnoreCase(uri.getScheme()) ? data(context, uri, null, null) : null;
    }

    private static String data(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
