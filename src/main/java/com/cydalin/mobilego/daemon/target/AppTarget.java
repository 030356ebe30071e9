package com.cydalin.mobilego.daemon.target;

import com.cydalin.mobilego.daemon.target.ITarget.MediaCount;
import com.cydalin.mobilego.daemon.target.ITarget.TInstalledAppInfo;

import batch.BatchCallback;

/**
 * The installed apps of the device, as the installedappinfo commands use them. The int results
 * are status codes: 0 success, -1 failure, others as getErrorMsg tells.
 */
public interface AppTarget {

    MediaCount getInstalledAppStats(boolean includeSystemApp);

    boolean isInstallFromUnknownAllowed(boolean isShowSet);

    boolean isPackageInstalled(String targetPackage);

    TInstalledAppInfo getDefaultSmsApp();

    TInstalledAppInfo getRunningApp();

    TInstalledAppInfo[] getBootReceiverApps();

    TInstalledAppInfo[] getAppsWithSize();

    int getBookmarkCount();

    TInstalledAppInfo[] getBrowserApps();

    void listInstalledApps(boolean includeSystemApps, BatchCallback callback);

    TInstalledAppInfo[] getInstalledApps(boolean includeSystemApps);

    TInstalledAppInfo loadAppIcon(TInstalledAppInfo info);

    TInstalledAppInfo getAppInfo(TInstalledAppInfo info, boolean withSize);

    int installApk(String file, int overlayInstall);

    int uninstallApp(String packageName);

    void killProcess(String packageName);

    int moveAppToSdCard(String packageName);

    int freeStorage();

    int setDefaultSmsApp(String packageName);

    int launchApp(String packageName);

    int clearAppData(String packageName);

    int disableBootReceivers(String packageName);

    int clearBrowserBookmarks();

    String getErrorMsg(int code);
}
