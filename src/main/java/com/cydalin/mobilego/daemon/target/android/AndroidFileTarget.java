package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.FileTarget;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.util.MediaFileUtil;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnails of files (images, videos, audio with cover art), or of media items by id, scaled to
 * fit the asked width and height (160 when not given) and sent as JPEG.
 */
public class AndroidFileTarget implements FileTarget {

    private static final int DEFAULT_SIZE = 160;

    private final Context context;

    public AndroidFileTarget(Context context) {
        this.context = context;
    }

    @Override
    public byte[] createThumbnail(ITarget.AddressRecord record) throws Exception {
        String path = record.path != null ? record.path : record.requestId;
        if (path == null && record.mediaId != null) {
            path = mediaPath(record.mediaId);
        }
        if (path == null) {
            return null;
        }
        int width = size(record.width);
        int height = size(record.height);
        Bitmap bitmap = null;
        if (MediaFileUtil.isImageFile(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else if (MediaFileUtil.isVideoFile(path)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else if (MediaFileUtil.isAudioFile(path)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                byte[] art = retriever.getEmbeddedPicture();
                bitmap = art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
            } finally {
                retriever.release();
            }
        }
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private static int size(String text) {
        try {
            int value = Integer.parseInt(text.trim());
            return value > 0 ? value : DEFAULT_SIZE;
        } catch (Exception e) {
            return DEFAULT_SIZE;
        }
    }

    /** The file of the media item with id mediaId. */
    private String mediaPath(String mediaId) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns._ID + " = ?",
                new String[]{mediaId}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
