// Host side, not the app: Robolectric 4.18.1's ShadowWallpaperManager names this class (API 36)
// in its method signatures, and SDK 35's android-all lacks it, so WallpaperManager could not even
// load (the regression of robolectric/robolectric#11520). The shadow only passes it around on
// API 36 paths; its presence is all that is needed.
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
