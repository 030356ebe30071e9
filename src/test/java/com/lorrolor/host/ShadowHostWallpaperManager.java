package com.lorrolor.host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * The host's wallpaper service keeps what it is given, as a device's does: Robolectric's shadow
 * keeps the caller's Bitmap itself, so a caller that recycles it after setBitmap (as a device
 * allows) left nothing to read back. Named in robolectric.properties for every test and the start.
 */
@Implements(WallpaperManager.class)
public class ShadowHostWallpaperManager extends ShadowWallpaperManager {

    @Override
    @Implementation(minSdk = 24)
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        return super.setBitmap(fullImage.copy(fullImage.getConfig(), false), visibleCropHint, allowBackup, which);
    }
}
