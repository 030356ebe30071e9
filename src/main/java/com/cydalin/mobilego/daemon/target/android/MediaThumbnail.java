package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Thumbnails of media files: a video's frame, as the media store's mini thumbnail is made.
 */
public class MediaThumbnail {
    protected Context context;

    public MediaThumbnail(Context context) {
        this.context = context;
    }

    /** A frame of the video at path, or null when none can be read. */
    public Bitmap createThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
