/*
 * Static helpers that query the Android PackageManager for the request handlers. One group works
 * on installed packages by package name and returns null, an empty string, zero or false when the
 * package is not found. Another group parses an APK file on disk with getPackageArchiveInfo and
 * reads its icon, label, package name or version. getInstalledApps builds the filtered, sorted app
 * list, using isSystemApp and isLaunchable as filters.
 */
package apphandler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cydalin.airserver.bean.AppInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUtils {

    /**
     * 判断应用程序是否安装
     *
     * @param packageName 包名
     * @return true 表示已安装，false表示未安装
     */
    public static boolean isInstalled(Context mContext, String packageName) {
        // A package counts as installed when getApplicationInfo finds it and it has a non-empty
        // source path; an unknown name is printed and yields false.
        boolean result = false;
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
            result = !mApplicationInfo.sourceDir.isEmpty();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the file cannot be parsed as an APK or when loading the icon runs out of
     * memory.
     */
    public static Drawable getApkIcon(Context mContext, String path) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            /* 设置 APK 路径，使图标从该 APK 加载 */
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                e.toString();
            }
        }
        return null;
    }

    /**
     * 返回APP ICON
     *
     * @param mContext
     * @param packageName
     * @return
     */
    public static Drawable getAppIcon(Context mContext, String packageName) {
        // Stays null when the package is not installed, which AppIconHandler uses as its cue to
        // fall back to an APK file.
        Drawable iconDrawable = null;
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
            iconDrawable = mPackageManager.getApplicationIcon(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return iconDrawable;
    }

    /**
     * 返回APP NAME
     *
     * @param mContext
     * @param packageName
     * @return
     */
    public static String getAppName(Context mContext, String packageName) {
        // Stays null when the package is not installed.
        String name = null;
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
            name = applicationInfo.loadLabel(mPackageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getApkName(Context mContext, String path) {
        // Yields an empty string when the file is not a parseable APK or when the label cannot be
        // loaded.
        String name = "";
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            /* 设置 APK 路径，使名称从该 APK 加载 */
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            try {
                name = appInfo.loadLabel(pm).toString();
            } catch (Exception e) {
                e.toString();
            }
        }
        return name;
    }

    public static String getApkPackageName(Context mContext, String path) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        // Empty when the archive cannot be parsed.
        String packageName = "";
        if (packageInfo != null) {
            try {
                packageName = packageInfo.packageName;
            } catch (Exception e) {
                e.toString();
            }
        }
        return packageName;
    }

    /**
     * 返回APK路径
     *
     * @param mContext
     * @param packageName
     * @return
     */
    public static String getAppSourceDir(Context mContext, String packageName) {
        // Empty when the package is not installed; otherwise the path of its base APK.
        String sourceDir = "";
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
            sourceDir = applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sourceDir;
    }

    public static String getApkVersionName(Context mContext, String path) {
        // Empty when the archive cannot be parsed; otherwise the manifest's versionName.
        String apkVersionName = "";
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            try {
                apkVersionName = packageInfo.versionName;
            } catch (Exception e) {
                e.toString();
            }
        }
        return apkVersionName;
    }

    /**
     * Collects the launchable apps of one group, skipping this app. Each bean is filled with the
     * label, APK path and size, install and update times, and version name.
     */
    public static List<AppInfoBean> getInstalledApps(Context mContext, boolean is_user_app) {
        List<AppInfoBean> appInfoList = new ArrayList<>();
        String currentPackageName = mContext.getPackageName();
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packInfoList = pm.getInstalledPackages(0);
        if (packInfoList.size() > 0) {
            for (PackageInfo packageInfo : packInfoList) {
                boolean is_this_system_app = isSystemApp(packageInfo);
                // Keeps a package only when its system flag differs from is_user_app: with
                // is_user_app true only non-system apps pass, and with false only system apps
                // pass.
                boolean should_add_to_list = (is_this_system_app && !is_user_app) || (is_user_app && !is_this_system_app);
                if (packageInfo != null && isLaunchable(mContext, packageInfo.packageName) && should_add_to_list) {
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(packageInfo.packageName, 0);
                        AppInfoBean jsonAppBean = new AppInfoBean();
                        jsonAppBean.name = appInfo.loadLabel(pm).toString();
                        jsonAppBean.path = appInfo.sourceDir;
                        // File.length gives 0 when the APK path cannot be read, so the size is 0
                        // rather than an error.
                        jsonAppBean.size = (new File(appInfo.sourceDir)).length();
                        jsonAppBean.package_name = packageInfo.packageName;
                        jsonAppBean.install_time = packageInfo.firstInstallTime;
                        jsonAppBean.last_update_time = packageInfo.lastUpdateTime;
                        jsonAppBean.version = packageInfo.versionName;
                        if (!currentPackageName.equals(jsonAppBean.package_name)) {
                            appInfoList.add(jsonAppBean);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Collections.sort(appInfoList, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean info1, AppInfoBean info2) {
                // Sorts by last update time, newest first, compared in whole seconds. Updates at
                // 5000 ms and 3000 ms give 3 - 5 = -2, so the 5000 entry comes first.
                return  (int)(info2.last_update_time/1000 - info1.last_update_time/1000);
            }
        });
        return appInfoList;
    }

    public static boolean isLaunchable(Context mContext, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            // getLaunchIntentForPackage returns null for a package without a launcher activity,
            // and the resulting NullPointerException is what turns into false.
            pm.getLaunchIntentForPackage(packageName).getComponent().getClassName();
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * 返回APP APK最后更新时间
     */
    public static long getLastUpdateTime(Context mContext, String packageName) {
        // Zero when the package is not installed.
        long result = 0;
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
            result = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回APP versionName
     */
    public static String getVersionName(Context mContext, String packageName) {
        // Empty when the package is not installed.
        String name = "";
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
            name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 是否为系统应用
     *
     * @param packageInfo
     * @return
     */
    public static boolean isSystemApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

}
