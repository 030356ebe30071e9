package com.cydalin.mobilego.daemon.target;

import java.io.IOException;

/** The home and lock screen wallpapers. */
public interface WallpaperSettings {

    boolean setWallpapers(String homePage, String lockPage) throws IOException;

    ITarget.WallpaperInfo getWallpaperInfo();

    void backupWallpapers();
}
