package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ReadStore;

import logging.Logger2;

/**
 * The daemon's version: this app's version name and code.
 */
public class DaemonVersionStore implements ReadStore<ITarget.DaemonVersion> {

    private final Context context;

    public DaemonVersionStore(Context context) {
        this.context = context;
    }

    @Override
    public ITarget.DaemonVersion read() {
        ITarget.DaemonVersion version = new ITarget.DaemonVersion();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version.versionName = info.versionName;
            version.versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            Logger2.error("DaemonVersionStore: " + e);
        }
        return version;
    }
}
