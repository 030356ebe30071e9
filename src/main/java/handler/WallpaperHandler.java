package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.WallpaperSettings;

/**
 * Serves the wallpaper target: a query answers the home and lock wallpapers as base64 PNG, update
 * sets them from the two image files named, and copy writes them to the transfer folder.
 */
public class WallpaperHandler extends AbstractTarget {

    public WallpaperHandler(Context context) {
        super(context);
    }

    @Override
    public TargetType getTargetType() {
        return TargetType.wallpaper;
    }

    private WallpaperSettings getWallpaperTarget() {
        return cache.getWallpaperSettings();
    }

    @Override
    public void execute(Command command) {
        sendTarget(command, getTargetType(), getWallpaperTarget().getWallpaperInfo());
    }

    @Override
    public void executeAction(Command command, ActionTargetSet targetSet, Action action) throws Exception {
        WallpaperSettings target = getWallpaperTarget();
        ITarget.WallpaperInfo wallpapers = (ITarget.WallpaperInfo) targetSet.getFirstTarget();
        boolean done = false;
        switch (action) {
            case update:
                if (wallpapers != null) {
                    done = target.setWallpapers(wallpapers.homeScreenWallpaper, wallpapers.lockScreenWallpaper);
                }
                break;
            case copy:
                target.backupWallpapers();
                done = true;
                break;
            default:
                break;
        }
        if (!done) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendEmptyResponse(command, getTargetType());
    }
}
