package com.cydalin.mobilego.daemon.target.android;

import app.daemon.dispatch.RootManager;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ReadStore;

/**
 * Whether the daemon can run commands as root (the device has su).
 */
public class DaemonRootStore implements ReadStore<ITarget.EnabledFlag> {

    @Override
    public ITarget.EnabledFlag read() {
        ITarget.EnabledFlag flag = new ITarget.EnabledFlag();
        flag.enabled = RootManager.canRequestRoot();
        return flag;
    }
}
