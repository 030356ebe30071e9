package com.lorrolor.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The host's side of the phone's packages, in Robolectric's package manager: installs user apps
 * (each with an APK file and a launcher activity of its own), and removes one when the user confirms its uninstall dialog.
 * Each change is broadcast as Android does.
 */
public final class HostPackages {

    private static int nextUid = Process.FIRST_APPLICATION_UID + 1000;

    /** Installs a user app per package name and broadcasts ACTION_PACKAGE_ADDED for it. */
    public static PackageInfo[] install(Context context, String... packageNames) throws Exception {
        PackageInfo[] installed = new PackageInfo[packageNames.length];
        for (int i = 0; i < packageNames.length; i++) {
            String name = packageNames[i].trim();
            File apk = RuntimeEnvironment.getTempDirectory().create(name + "-apk").resolve("base.apk").toFile();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"" + name + "\"/>").getBytes("UTF-8"));
            }
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
            info.applicationInfo.uid = nextUid++;
            shadowOf(context.getPackageManager()).installPackage(info);
            // its launcher activity, as a user's installed app has
            ComponentName main = new ComponentName(name, name + ".MainActivity");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", name, null)));
            installed[i] = info;
        }
        return installed;
    }

    /**
     * The user confirms an uninstall dialog (ACTION_DELETE of package:name) that an app opened:
     * the package goes and ACTION_PACKAGE_REMOVED is broadcast. False for any other intent.
     */
    public static boolean confirm(Context context, Intent intent) {
        if (!Intent.ACTION_DELETE.equals(intent.getAction()) || intent.getData() == null) {
            return false;
        }
        String name = intent.getData().getSchemeSpecificPart();
        shadowOf(context.getPackageManager()).deletePackage(name);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", name, null)));
        return true;
    }
}
