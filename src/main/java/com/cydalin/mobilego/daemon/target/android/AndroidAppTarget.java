/*
 * Manages installed apps on an Android device for a daemon: it lists packages with sizes, icons,
 * permissions and storage details, and it installs, uninstalls, moves and clears apps, disables
 * boot receivers and reads or changes the default SMS app. Root-capable work goes through the
 * RootManager shell taken from the dispatcher. When root is unavailable or a command fails, the
 * code falls back to system screens such as the installer, the uninstall prompt or the app details
 * page. Results are small int status codes that getErrorMsg turns into text, where 1 to 3 mean the
 * user must confirm on the phone. Hidden PackageManager methods are called by reflection and
 * awaited through a CountDownLatch bounded by OBSERVER_TIMEOUT_SECONDS.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.role.RoleManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.common.util.FileOpenerKt;
import com.cydalin.mobilego.ChangeDefaultSMSActivity;
import com.cydalin.mobilego.daemon.target.AppTarget;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ITarget.MediaCount;
import com.cydalin.mobilego.daemon.target.ITarget.TInstalledAppInfo;

import batch.BatchCallback;
import app.daemon.dispatch.CommandDispatcher;
import app.daemon.dispatch.RootManager;
import logging.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AndroidAppTarget implements AppTarget {

	/**
	 * Broadcast actions for package, connectivity, call, Wi-Fi, unlock, time, power, Bluetooth,
	 * location-provider and SMS events.
	 */
	private static final String[] monitoredActions = new String[] {
			Intent.ACTION_PACKAGE_ADDED,
			Intent.ACTION_PACKAGE_REPLACED,
			Intent.ACTION_PACKAGE_REMOVED,
			Intent.ACTION_PACKAGE_CHANGED,
			ConnectivityManager.CONNECTIVITY_ACTION,
			"android.intent.action.ANY_DATA_STATE",
			Intent.ACTION_NEW_OUTGOING_CALL,
			TelephonyManager.ACTION_PHONE_STATE_CHANGED,
			WifiManager.NETWORK_STATE_CHANGED_ACTION,
			WifiManager.WIFI_STATE_CHANGED_ACTION,
			Intent.ACTION_USER_PRESENT,
			Intent.ACTION_TIME_CHANGED,
			Intent.ACTION_POWER_CONNECTED,
			Intent.ACTION_POWER_DISCONNECTED,
			BluetoothAdapter.ACTION_STATE_CHANGED,
			LocationManager.PROVIDERS_CHANGED_ACTION,
			"android.provider.Telephony.SMS_RECEIVED"
	};
	/** How long a call waits for the system's package observer to report. */
	private static final long OBSERVER_TIMEOUT_SECONDS = 5;
	/**
	 * Stays null when the constructor gets no dispatcher; every root path below calls it without a
	 * check, so those paths need a dispatcher.
	 */
	private RootManager shell;
	private PackageManager packageManager;
	private Context context;
	/**
	 * This app's own package, which killProcess never kills and getInstalledApps puts first.
	 */
	private final String packageName;
	private ActivityManager activityManager;
	/**
	 * Package names of MAIN/LAUNCHER activities, rebuilt by loadLauncherPackages; while still
	 * null, shouldListPackage accepts every package.
	 */
	private List<String> launcherPackages;

	public AndroidAppTarget(Context context, CommandDispatcher dispatcher) {
		super();

		this.context = context;
		this.packageManager = context.getPackageManager();
		this.packageName = context.getPackageName();
		this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		if (dispatcher != null)
			this.shell = dispatcher.getRootManager();
	}

	/**
	 * Runs cmd directly, without a shell, and returns its stderr, then a newline, then its stdout
	 * as one string, or "" if starting or reading throws; a command that prints only "ok" on
	 * stdout yields "\nok".
	 */
	private String runCommand(final String cmd[]) {
		Process proc = null;
		InputStream in = null;
		InputStream err = null;
		ProcessBuilder pb = new ProcessBuilder(cmd);

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			proc = pb.start();
			err = proc.getErrorStream();
			// Stderr is read to its end before stdout is touched, so the streams never interleave
			// in the result.
			int b = err.read();
			while (b != -1) {
				out.write(b);
				b = err.read();
			}

			out.write("\n".getBytes());

			in = proc.getInputStream();
			int a = in.read();
			while (a != -1) {
				out.write(a);
				a = in.read();
			}

			byte[] bytes = out.toByteArray();
			return new String(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (err != null)
					err.close();

				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The process is destroyed whether or not reading succeeded, so no child outlives the
			// call.
			if (proc != null)
				proc.destroy();
		}
		return "";
	}

	/**
	 * Wraps arg in single quotes for a root shell line and turns each embedded quote into '\''
	 * (close, escaped quote, reopen); for example, it's becomes 'it'\''s'.
	 */
	private static String shellQuote(final String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * Turns pm output into a status code for getErrorMsg, ignoring case. Null or empty output
	 * counts as success (0), and "failure" or any text not listed gives -1. The whole string must
	 * equal a name, so "INSTALL_FAILED_OLDER_SDK" maps to 8.
	 */
	private int mapInstallError(final String errorCode) {
		Logger2.info("install apk errorCode = " + errorCode);
		if (errorCode == null || errorCode.length() == 0)
			return 0;

		int installStatus = -1;

		if (errorCode.equalsIgnoreCase("failure")) {
			installStatus = -1;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_invalid_apk")) {
			installStatus = 4;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_insufficient_storage")) {
			installStatus = 5;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_missing_shared_library")) {
			installStatus = 6;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_container_error")) {
			installStatus = 7;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_older_sdk")) {
			installStatus = 8;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_shared_user_incompatible")) {
			installStatus = 9;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_update_incompatible")) {
			installStatus = 10;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_dexopt")) {
			installStatus = 11;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_already_exists")) {
			installStatus = 12;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_conflicting_provider")) {
			installStatus = 13;
		}
		else if (errorCode.equalsIgnoreCase("install_parse_failed_inconsistent_certificates")) {
			installStatus = 14;
		}
		else if (errorCode.equalsIgnoreCase("install_parse_failed_manifest_malformed")) {
			installStatus = 15;
		}
		else if (errorCode.equalsIgnoreCase("install_parse_failed_unexpected_exception")) {
			installStatus = 16;
		}
		else if (errorCode.equalsIgnoreCase("install_parse_failed_no_certificates")) {
			installStatus = 17;
		}
		else if (errorCode.equalsIgnoreCase("install_failed_media_unavailable")) {
			// Codes 18 to 20 belong to the uninstall paths, so this result skips to 30.
			installStatus = 30;
		}

		return installStatus;

	}

	/**
	 * Rebuilds launcherPackages from every activity that resolves MAIN with the LAUNCHER category;
	 * a package with two launcher activities is added twice, which the lookup in shouldListPackage
	 * tolerates.
	 */
	private void loadLauncherPackages() {
		launcherPackages = new ArrayList<String>();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
		int count = appList.size();
		ResolveInfo ri;
		for (int i = 0; i < count; i++) {
			ri = appList.get(i);
			launcherPackages.add(ri.activityInfo.packageName);
		}
	}

	/**
	 * Chooses its method by API level. On API 21 exactly, it uses running processes. From API 22,
	 * with usage access, it uses usage stats. In every other case, including API 22 or later
	 * without access, it returns "".
	 */
	@SuppressLint("NewApi")
	private String getForegroundPackage() {
		int sdkInt = Build.VERSION.SDK_INT;
		// This local shadows the field, so the fallback result is "" rather than this app's
		// package.
		String packageName = "";
		if (sdkInt == Build.VERSION_CODES.LOLLIPOP) {
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				String[] pkgs = appProcess.pkgList;
				// Processes that host several packages are skipped, so the first single-package
				// process in the system's order wins.
				if (pkgs.length == 1) {
					return pkgs[0];
				}
			}
		} else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && hasUsageStatsAccess(context)) {
			List<UsageStats> list = queryUsageStats(context);
			UsageStats recentStats = null;
			if (list == null || list.size() == 0) {
				return null;
			}
			for (UsageStats us : list) {
				// Strict less-than keeps the earlier entry when two entries share a lastTimeUsed;
				// an empty window returned null just above.
				if (recentStats == null || recentStats.getLastTimeUsed() < us.getLastTimeUsed()) {
					recentStats = us;
				}
			}
			return recentStats.getPackageName();
		}

		return packageName;
	}

	/**
	 * Usage stats of the last ten seconds.
	 */
	public static List<UsageStats> queryUsageStats(Context context) {
		// The service is fetched by its literal name, hence the lint suppression; if the service
		// is absent, the method returns an empty list rather than null.
		@SuppressLint("WrongConstant") UsageStatsManager sUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
		if (null != sUsageStatsManager) {
			long now = System.currentTimeMillis();
			// The window is the ten seconds up to now, so at now = 100000 ms it spans 90000 to
			// 100000; INTERVAL_BEST lets the system pick the bucket size.
			return sUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 1000 * 10, now);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * A failed application lookup is only logged and treated like a system package, so the
	 * launcher check below decides it.
	 */
	private boolean shouldListPackage(final String targetPkg) {
		// lists non-system packages and packages that have a launcher activity
		boolean ok = false;

		// check system flag
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(targetPkg, 0);
			if (((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)) {
				ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ok)
			return true;

		// check launcher list
		if (launcherPackages == null)
			return true;
		// Reached only with a loaded launcher list, and a null name then never matches; the match
		// ignores case.
		if (targetPkg == null)
			return false;
		int count = launcherPackages.size();
		for (int i = 0; i < count; i++) {
			if (launcherPackages.get(i).equalsIgnoreCase(targetPkg))
				return true;
		}
		return false;
	}

	/**
	 * True only when the GET_USAGE_STATS app op is MODE_ALLOWED for this app's uid. MODE_DEFAULT,
	 * MODE_IGNORED and any exception all give false.
	 */
	public static boolean hasUsageStatsAccess(Context context) {
		boolean ok = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
			ok = (mode == AppOpsManager.MODE_ALLOWED);
		} catch (Exception e) {
		}
		return ok;
	}

	/**
	 * Opens the system details screen for the package and returns 3, "app move confirm on phone".
	 * NEW_TASK is needed because starting an activity from a non-activity context requires it.
	 */
	private int openAppDetails(final String packageName) {
		Intent intent = new Intent();

		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts("package", packageName, null));

		context.startActivity(intent);

		return 3;
	}

	/**
	 * Shows the system uninstall prompt and returns 2, "app uninstall confirm on phone", without
	 * waiting for the user.
	 */
	private int requestUninstall(final String pkg) {

		Uri packageUri = Uri.parse("package:" + pkg);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return 2;
	}

	/**
	 * Returns null for system apps unless includeSystemApps is true, and also when the APK
	 * file is missing.
	 */
	private TInstalledAppInfo buildAppInfo(PackageInfo p, boolean includeSystemApps) {

		// FLAG_UPDATED_SYSTEM_APP also counts as system here, so an updated preinstalled app is
		// dropped unless includeSystemApps is set.
		boolean systemApp = isSystemFlags(p.applicationInfo.flags);
		// package name, system app flags
		if (systemApp) {
			if (!includeSystemApps)
				return null;
		}

		TInstalledAppInfo info = new TInstalledAppInfo();
		info.appName = p.applicationInfo.loadLabel(packageManager).toString();
		info.packageName = p.packageName;

		info.versionName = p.versionName;
		info.versionCode = String.valueOf(p.versionCode);

		info.isSystem = systemApp ? 1 : 0;

		info.sourceDir = p.applicationInfo.publicSourceDir;
		info.uid = String.valueOf(p.applicationInfo.uid);

		if ((p.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			info.isExtStorage = 1;
		} else {
			info.isExtStorage = 0;
		}

		// size is the length of the base APK file alone; it does not include data or cache, which
		// loadPackageSize adds.
		File file = new File(info.sourceDir);
		if (file.exists()) {
			info.size = file.length();
		} else {
			return null;
		}

		// installDate is the APK file's modification time, not a value read from the package
		// manager.
		info.installDate = file.lastModified();

		// move to sd
		if (canMoveToSdCard(p)) {
			info.canMove = 1;
		} else {
			info.canMove = 0;
		}

		return info;
	}

	/**
	 * True when FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set; the double negation through show
	 * gives the same result as testing either flag.
	 */
	private boolean isSystemFlags(int flags) {
		boolean show = (flags & ApplicationInfo.FLAG_SYSTEM) == 0;
		show = show && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
		return !show;
	}

	/**
	 * Picks a removal method by APK location. Under /system/app, deleteApkFiles removes the files
	 * and 19 means failure. Under /data/cust/app, the method remounts and deletes the file, giving
	 * 20 if the remount fails and 19 if rm fails. Under /data/app, pm uninstall runs and falls
	 * back to the prompt (2). Any other path gives -1.
	 */
	private int removeSystemPackage(final PackageInfo p) {
		int status = 0;
		String apkPath = p.applicationInfo.publicSourceDir;
		if (apkPath.startsWith("/system/app")) {
			if (deleteApkFiles(apkPath)) {
				status = 0;
			} else {
				status = 19;
			}
		} else if (apkPath.startsWith("/data/cust/app")) {
			// Deletion is attempted only after this remount succeeds.
			if (shell.runRootCommand("mount -o,remount -t yaffs2 /dev/block/mtdblock0 /cust_backup")) {
				File file = new File(apkPath);
				// An APK already gone leaves status at its initial 0, so it counts as removed.
				if (file.exists()) {
					shell.runRootCommand("chmod 777 " + apkPath);
					if (shell.runRootCommand("rm " + apkPath)) {
						status = 0;
					} else {
						status = 19;
					}
				}
			} else {
				status = 20;
			}
		} else if (apkPath.startsWith("/data/app")) {
			String cmd = "pm uninstall " + p.packageName;
			if (shell.runRootCommand(cmd)) {
				status = 0;
			} else {
				status = requestUninstall(p.packageName);
			}
		} else {
			status = -1;
		}
		return status;
	}

	/**
	 * Opens the system security settings in a new task; CLEAR_TOP reuses an existing instance of
	 * that screen instead of stacking another.
	 */
	private void openSecuritySettings() {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);

	}

	/**
	 * Removes the .odex next to the APK and then the APK itself, remounting /system writable first
	 * when it is not already writable. For /system/app/Foo.apk the odex path is
	 * /system/app/Foo.odex.
	 */
	private boolean deleteApkFiles(String apkPath) {
		boolean ok = false;
		String odexPath = apkPath.substring(0, apkPath.lastIndexOf(".")) + ".odex";
		if (!new File("/system").canWrite()) {
			ok = shell.mountSystem(false);
			if (!ok)
				return false;
		}

		if (new File(odexPath).exists()) {
			shell.runRootCommand("chmod 777 " + odexPath);
			ok = shell.runRootCommand("rm " + odexPath);
			if (!ok)
				return false;
		}

		if (new File(apkPath).exists()) {
			shell.runRootCommand("chmod 777 " + apkPath);
			ok = shell.runRootCommand("rm " + apkPath);
			if (!ok) {
				return false;
			}
		}

		// If /system was already writable and neither file exists, ok keeps its initial false and
		// this returns false.
		return ok;
	}

	/**
	 * Draws the drawable at its intrinsic size into a bitmap and returns that bitmap as PNG bytes;
	 * the quality value 100 has no effect on lossless PNG.
	 */
	private byte[] drawableToPng(Drawable drawable) {
		int mOpacity = drawable.getOpacity();
		// Only a drawable that reports OPAQUE gets the smaller RGB_565 format; every other opacity
		// keeps alpha through ARGB_8888.
		Config mConfig = mOpacity != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
		int mActualWidth = drawable.getIntrinsicWidth();
		int mActualHeight = drawable.getIntrinsicHeight();

		Bitmap mCache = Bitmap.createBitmap(mActualWidth, mActualHeight, mConfig);
		Canvas canvas = new Canvas(mCache);
		drawable.setBounds(0, 0, mActualWidth, mActualHeight);
		drawable.draw(canvas);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mCache.compress(CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
		}
		return bytes;
	}

	/**
	 * Blocks until the hidden getPackageSizeInfo reports back through the observer (at most
	 * OBSERVER_TIMEOUT_SECONDS). Cache and data
	 * sizes are set only when above zero, so a zero size leaves the field as it was. Any failure
	 * returns info with whatever was filled in so far.
	 */
	public TInstalledAppInfo loadPackageSize(TInstalledAppInfo info) {

		try {
			// An unknown package throws NameNotFoundException, which the outer catch logs; info
			// then comes back unchanged.
			PackageInfo pinfo = packageManager.getPackageInfo(info.packageName, 0);

			PackageInfo p = packageManager.getPackageInfo(pinfo.packageName,
					PackageManager.GET_PERMISSIONS);

			String[] permissions = p.requestedPermissions;
			if (permissions != null) {
				info.permissions = Arrays.asList(permissions);
			}
			info.type = ITarget.TInstalledAppInfo.Type.single;
			info.uid = String.valueOf(p.applicationInfo.uid);

			final CountDownLatch latch = new CountDownLatch(1);
			// The system calls this observer on another thread; it writes straight into info and
			// releases the latch, whatever the succeeded flag says.
			IPackageStatsObserver observer = new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
						throws RemoteException {
					final long cacheSize = pStats.cacheSize;
					if (cacheSize > 0) {
						info.cacheSize = String.valueOf(cacheSize);
					}
					final long dataSize = pStats.dataSize;
					if (dataSize > 0) {
						info.dataSize = String.valueOf(dataSize);
					}
					latch.countDown();
				}
			};
			// getPackageSizeInfo(String, IPackageStatsObserver) is looked up on the runtime class
			// because it is not part of the public API.
			Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			method.invoke(packageManager, info.packageName, observer);
			try {
				// The await result is ignored, so after a timeout info is returned without the
				// size fields.
				latch.await(OBSERVER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Rules, in order. An app already on external storage gives true. FLAG_SYSTEM or flag
	 * 0x20000000 gives false. After that, installLocation decides: AUTO (0) and PREFER_EXTERNAL
	 * (2) give true, UNSPECIFIED (-1) gives true with a warning, and INTERNAL_ONLY (1) gives
	 * false. Any reflection failure gives true.
	 */
	public boolean canMoveToSdCard(PackageInfo p) {
		try {
			int flags = p.applicationInfo.flags;
			if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				return true;
			} else if (((flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					|| ((flags & 0x20000000) != 0)) {
				return false;
			}

			// installLocation is read by reflection as a public field of ApplicationInfo.
			Class<?> clazz = ApplicationInfo.class;
			Field field = clazz.getField("installLocation");
			int installLocation = field.getInt(p.applicationInfo);
			if (installLocation == PackageInfo.INSTALL_LOCATION_AUTO
					|| installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL) // 0 , 2
			{
				return true;
			}
			if (installLocation == PackageInfo.INSTALL_LOCATION_UNSPECIFIED) // -1
			{
				Logger2.warn(p.packageName + "install location is  unspecified.");
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}

	@Override
	public void killProcess(String packageToKill) {
		// Its own package is never killed.
		if (!packageToKill.equals(packageName))
			activityManager.killBackgroundProcesses(packageToKill);
	}

	/**
	 * Finds the default SMS package through a chain of fallbacks and returns it as a single-type
	 * entry whose packageName may be null. packageNameSms and packageNameSecure only feed the
	 * final log line.
	 */
	@SuppressLint("NewApi")
	@Override
	public TInstalledAppInfo getDefaultSmsApp() {
		String packageNameSms = null;
		String packageNameSecure = "Secure";
		int sdkInt = Build.VERSION.SDK_INT;
		// This Settings.Secure value is the first candidate; the branches below may replace it.
		String packageName = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				"sms_default_application");
		if (sdkInt >= Build.VERSION_CODES.Q) {
			packageNameSms = "Sms";
			RoleManager roleManager = context.getSystemService(RoleManager.class);
			// On Q and later, the candidate is replaced only when this app itself holds the SMS
			// role; otherwise the secure setting stays.
			if (roleManager.isRoleAvailable(RoleManager.ROLE_SMS)) {
				if (roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
					packageName = context.getPackageName();
					Logger2.print("roleManager getDefaultSmsPackage:" + packageName);
				}
			}
		} else {
			try {
				Method m = Telephony.Sms.class.getMethod(
						"getDefaultSmsPackage", Context.class);
				// Below Q, a successful reflective call replaces the candidate, even with null; a
				// failed call keeps the secure setting.
				packageName = (String) m.invoke(null, context);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Logger2.print("Telephony.Sms.getDefaultSmsPackage:" + packageName);
			packageNameSms = packageName;
		}
		// isEmpty covers both null and "", so either triggers a second read of the secure setting.
		if (TextUtils.isEmpty(packageName)) {
			packageName = null;
			try {
				String securePackage = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						"sms_default_application");
				Logger2.print("Settings.Secure.getDefaultSmsApp:" + securePackage);
				packageName = securePackage;
				packageNameSecure = packageName;
			} catch (Exception e) {
				Logger2.debug("e:" + e.toString());
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(packageName)) {
			// As a last resort, this uses whichever activity resolves an smsto: VIEW intent; with
			// no match, packageName stays empty.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("smsto:"));
			intent.setType("vnd.android-dir/mms-sms");
			ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null) {
				packageName = resolveInfo.activityInfo.packageName;
			}
			Logger2.print("Intent(Intent.ACTION_VIEW)getDefaultSmsApp:" + packageName);
		}
		Logger2.print("getDefaultSmsApp:" + packageName + " packageNameSms: " + packageNameSms + " packageNameSecure: " + packageNameSecure);
		TInstalledAppInfo smsApp = new TInstalledAppInfo();
		smsApp.packageName = packageName;
		smsApp.type = TInstalledAppInfo.Type.single;
		return smsApp;
	}

	/**
	 * Counts and sums the APK sizes of packages that pass shouldListPackage, skipping this app
	 * and, unless requested, system apps. Two APKs of 3 MB and 5 MB give a count of 2 and a size
	 * of 8 MB in bytes.
	 */
	@Override
	public MediaCount getInstalledAppStats(boolean includeSystemApp) {
		loadLauncherPackages();

		MediaCount count = new MediaCount();
		List<PackageInfo> packList = packageManager.getInstalledPackages(0);
		if (packList != null) {
			for (PackageInfo pack : packList) {
				if (!shouldListPackage(pack.packageName))
					continue;
				if (isSystemFlags(pack.applicationInfo.flags) && !includeSystemApp) {
					continue;
				} else if (pack.packageName.equals(context.getPackageName())) {
					continue;
				} else {
					// File.length is 0 for a missing file, so a missing APK adds to neither the
					// size nor the count.
					File file = new File(pack.applicationInfo.publicSourceDir);
					if (file.exists()) {
						count.size += file.length();
					}
					if (file.length() != 0)
						count.count = count.count + 1;
				}
			}
		}
		return count;

	}

	/**
	 * @return 0 success; -1 exception
	 */
	@Override
	public int clearBrowserBookmarks() {
		// Deletes rows whose bookmark column is 0 from the browser content provider; any exception
		// gives -1.
		try {
			Uri uri = Uri.parse("content://browser/bookmarks");
			context.getContentResolver().delete(uri, "bookmark = 0", null);
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Lists non-system packages with a BOOT_COMPLETED receiver that is not explicitly disabled. It
	 * returns null when no receiver exists at all, but an empty array when every receiver is
	 * filtered out.
	 */
	@Override
	public TInstalledAppInfo[] getBootReceiverApps() {
		Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> results = pm.queryBroadcastReceivers(intent,
				PackageManager.GET_DISABLED_COMPONENTS);
		// GET_DISABLED_COMPONENTS includes disabled receivers in the results, so the enabled-state
		// check below is what removes them.
		if (results.size() == 0) {
			return null;
		}

		List<TInstalledAppInfo> list = new ArrayList<TInstalledAppInfo>();
		for (ResolveInfo info : results) {
			ComponentName n = new ComponentName(info.activityInfo.packageName,
					info.activityInfo.name);
			ApplicationInfo i = info.activityInfo.applicationInfo;
			if (isSystemFlags(i.flags) || pm.getComponentEnabledSetting(n)
					== PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				continue;
			}

			TInstalledAppInfo app = new TInstalledAppInfo();
			app.packageName = i.packageName;
			app.type = TInstalledAppInfo.Type.packagename;
			// Duplicate packages are skipped through list.contains, so this relies on how
			// TInstalledAppInfo defines equality.
			if (list.contains(app)) {
				continue;
			}

			list.add(app);

		}

		return list.toArray(new TInstalledAppInfo[0]);
	}

	/**
	 * Returns null only when the package list is null; this app's own entry is moved to index 0 so
	 * receivers get it first.
	 */
	@Override
	public TInstalledAppInfo[] getInstalledApps(boolean includeSystemApps) {
		loadLauncherPackages();
		List<PackageInfo> packList = packageManager.getInstalledPackages(0);

		if (packList == null)
			return null;

		int count = packList.size();
		PackageInfo info = null;
		List<TInstalledAppInfo> list = new ArrayList<TInstalledAppInfo>();
		for (int i = 0; i < count; i++) {
			info = packList.get(i);
			if (!shouldListPackage(info.packageName))
				continue;

			TInstalledAppInfo app = buildAppInfo(info, includeSystemApps);
			if (app != null) {
				app.type = ITarget.TInstalledAppInfo.Type.list;
				if (app.packageName.equalsIgnoreCase(packageName)) {
					list.add(0, app); // send first info
				} else {
					list.add(app);
				}
			}
		}
		return list.toArray(new TInstalledAppInfo[0]);
	}

	/**
	 * Fills icon with PNG bytes and sets type to pic; an unknown package returns info unchanged,
	 * with its old type.
	 */
	@Override
	public TInstalledAppInfo loadAppIcon(final TInstalledAppInfo info) {
		try {
			PackageInfo p = packageManager.getPackageInfo(info.packageName, 0);
			Drawable icon = p.applicationInfo.loadIcon(packageManager);
			info.icon = drawableToPng(icon);
			info.type = ITarget.TInstalledAppInfo.Type.pic;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Codes 1 to 3 also call ScreenWakeHelper.wakeScreen before setting the message; -1 and any
	 * unlisted code give "unknow failed".
	 */
	@Override
	public String getErrorMsg(int code) {
		String msg = "unknow failed";

		switch (code) {
			case 1: {
				ScreenWakeHelper.wakeScreen();
				msg = "app install confirm on phone";
				break;
			}
			case 2: {
				ScreenWakeHelper.wakeScreen();
				msg = "app uninstall confirm on phone";
				break;
			}
			case 3: {
				ScreenWakeHelper.wakeScreen();
				msg = "app move confirm on phone";
				break;
			}
			case 4:
				msg = "install_failed_invalid_apk";
				break;
			case 5:
				msg = "install_failed_insufficient_storage";
				break;
			case 6:
				msg = "install_failed_missing_shared_library";
				break;
			case 7:
				msg = "install_failed_container_error";
				break;
			case 8:
				msg = "install_failed_older_sdk";
				break;
			case 9:
				msg = "install_failed_shared_user_incompatible";
				break;
			case 10:
				msg = "install_failed_update_incompatible";
				break;
			case 11:
				msg = "install_failed_dexopt";
				break;
			case 12:
				msg = "install_failed_already_exists";
				break;
			case 13:
				msg = "install_failed_conflicting_provider";
				break;
			case 14:
				msg = "install_parse_failed_inconsistent_certificates";
				break;
			case 15:
				msg = "install_parse_failed_manifest_malformed";
				break;
			case 16:
				msg = "install_parse_failed_unexpected_exception";
				break;
			case 17:
				msg = "install_parse_failed_no_certificates";
				break;
			case 30:
				msg = "install_failed_media_unavailable";
				break;
			case 18:
				msg = "uninstall system app for unroot";
				break;
			case 19:
				msg = "delete system file failed";
				break;
			case 20:
				msg = "remount block failed";
				break;
			case -1:
			default:
				break;
		}

		return msg;
	}

	/**
	 * Tries pm clear through the root shell first, then through a separate su process; returns 0
	 * if either succeeds and -1 otherwise.
	 */
	@Override
	public int clearAppData(final String targetPackageName) {
		int status = 0;
		if (shell.runRootCommand("pm clear " + shellQuote(targetPackageName)))
			return status;

		String suCmd = RootManager.getSuCommand();
		String cmd = "pm clear " + shellQuote(targetPackageName);
		int errCode = RootManager.execSu(suCmd, cmd);
		if (errCode == 0)
			return status;

		return -1;
	}

	/**
	 * Case-sensitive exact match against every installed package name, built into a list on each
	 * call.
	 */
	@Override
	public boolean isPackageInstalled(String targetPackage) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		List<String> tpackages = new ArrayList<String>();
		for (PackageInfo pInfo : packages) {
			tpackages.add(pInfo.packageName);
		}
		return tpackages.contains(targetPackage);

	}

	@Override
	public int freeStorage() {
		final CountDownLatch latch = new CountDownLatch(1);

		// The observer releases the latch whatever succeeded says, so a reported failure still
		// returns 0.
		IPackageDataObserver.Stub obs = new IPackageDataObserver.Stub() {

			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded)
					throws RemoteException {
				latch.countDown();
			}
		};
		Method method;
		try {
			method = packageManager.getClass().getMethod("freeStorageAndNotify", long.class,
					IPackageDataObserver.class);
			// Long.MAX_VALUE asks the system to free as much as it can. The call blocks until the
			// observer reports; no report in time is a failure.
			method.invoke(packageManager, Long.MAX_VALUE, obs);
			if (!latch.await(OBSERVER_TIMEOUT_SECONDS, TimeUnit.SECONDS))
				return -1;
		} catch (Exception e) {
			return -1;
		}

		return 0;
	}

	/**
	 * Returns -1 without any action when unknown sources are off. Without root, or for the
	 * daemon's own APK, it opens the installer and returns 1. Otherwise it runs pm install with
	 * the option chosen by overlayInstall and maps the output. If the root command fails, it also
	 * falls back to the installer.
	 */
	@Override
	public int installApk(String file, int overlayInstall) {
		// false means the check never opens the settings screen from here.
		if (!isInstallFromUnknownAllowed(false))
			return -1;
		File f = new File(file);
		String parent = f.getParent();
		// An APK in the app's cache dir is made readable to other users, with mode 705 on the
		// directory and 604 on the file, so an outside installer can read it.
		if(parent.equalsIgnoreCase(context.getCacheDir().getPath())){
			runCommand(new String[]{"chmod","705",parent});
			runCommand(new String[]{"chmod","604",file});
		}
		if (file.toLowerCase().contains("androiddaemon.apk")) {
			return installApkByIntent(file);
		}
		if (!RootManager.canRequestRoot()) {
			return installApkByIntent(file);
		}
		int status = -1;
		boolean ok;
		// overlayInstall 1 adds -f and 2 adds -s; 0 and any other value install plainly.
		if (overlayInstall == 0) {
			ok = shell.runRootCommand("pm install " + shellQuote(file));
		} else if (overlayInstall == 1) {
			ok = shell.runRootCommand("pm install -f " + shellQuote(file));
		} else if (overlayInstall == 2) {
			ok = shell.runRootCommand("pm install -s " + shellQuote(file));
		} else {
			ok = shell.runRootCommand("pm install " + shellQuote(file));
		}

		// ok only says the command ran; the actual outcome comes from its output through
		// mapInstallError.
		if (ok) {
			status = mapInstallError(shell.getOutput());
		} else {
			status = installApkByIntent(file);
		}
		return status;
	}

	/**
	 * Returns -1 if the package is unknown or not movable. With root, it reinstalls in place and
	 * maps the output, giving -1 if the command fails. Without root, it opens the app details
	 * screen and returns 3.
	 */
	@Override
	public int moveAppToSdCard(String targetPackageName) {

		int status = 0;
		int result = -1;

		PackageManager pm = context.getPackageManager();
		PackageInfo p = null;
		try {
			p = pm.getPackageInfo(targetPackageName, 0);
		} catch (Exception e) {
			status = -1;
			Logger2.info("InstalledAppInfoManager::showInstalledAppDetails, getPackageInfo exception: "
					+ e.toString());
		}

		if (status == 0 && p != null) {
			if (!canMoveToSdCard(p)) {
				Logger2.info("InstalledAppInfoManager::app can Not move, packageName: "
						+ targetPackageName);
				return -1;
			}
			if (RootManager.canRequestRoot()) {
				String cmd;
				// pm -f targets internal storage and -s targets external storage, so an app
				// already on external storage is moved back to internal.
				boolean forceInstall = (p.applicationInfo.flags
						& ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
				if (forceInstall)
					cmd = "pm install -r -f ";
				else
					cmd = "pm install -r -s ";
				boolean ok = shell.runRootCommand(cmd + p.applicationInfo.publicSourceDir);
				if (ok) {
					result = mapInstallError(shell.getOutput());
				}
			} else {
				result = openAppDetails(targetPackageName);
			}
		}
		return result;
	}

	/**
	 * Disables every not-yet-disabled BOOT_COMPLETED receiver of the package, matched ignoring
	 * case. It tries the root shell first, then su. It stops with -1 at the first receiver that
	 * both attempts fail; receivers disabled before that stay disabled.
	 */
	@Override
	public int disableBootReceivers(String targetPackageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> results = pm.queryBroadcastReceivers(intent,
					PackageManager.GET_DISABLED_COMPONENTS);

			List<String> list = new ArrayList<String>();
			for (ResolveInfo info : results) {
				if (!info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(targetPackageName)) {
					continue;
				}
				ComponentName n = new ComponentName(info.activityInfo.packageName,
						info.activityInfo.name);
				if (pm.getComponentEnabledSetting(n)
						== PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
					continue;
				}
				list.add(n.getClassName());
			}

			if (list.size() > 0) {
				for (String s : list) {
					boolean ok = shell.runRootCommand("pm disable "
							+ shellQuote(targetPackageName + "/" + s));
					if (ok)
						continue;

					// The su fallback runs the same quoted pm disable line as a separate process.
					String suCmd = RootManager.getSuCommand();
					String cmd = "pm disable " + shellQuote(targetPackageName + "/" + s);
					int errCode = RootManager.execSu(suCmd, cmd);
					if (errCode == 0)
						continue;

					return -1;
				}
			}

		} catch (Exception e) {
			return -1;
		}

		return 0;
	}

	/**
	 * getLaunchIntentForPackage returns null for a package without a launcher activity; setFlags
	 * then throws, which the catch turns into -1.
	 */
	@Override
	public int launchApp(final String packageName) {
		try {
			Intent intent = new Intent();
			intent = packageManager.getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	@Override
	public TInstalledAppInfo getRunningApp() {
		TInstalledAppInfo info = new TInstalledAppInfo();
		// The foreground package goes into appName, not packageName.
		info.appName = getForegroundPackage();
		// appName may be "" or null, depending on how getForegroundPackage resolved.
		info.type = ITarget.TInstalledAppInfo.Type.runningapp;
		return info;
	}

	/**
	 * System apps are included. An unknown package returns the blank object created at the start,
	 * with no type set.
	 */
	@Override
	public TInstalledAppInfo getAppInfo(TInstalledAppInfo info, boolean withSize) {
		TInstalledAppInfo app = new TInstalledAppInfo();
		try {
			PackageInfo p = packageManager.getPackageInfo(info.packageName, 0);
			app = buildAppInfo(p, true);
			// A package whose APK file is missing is answered as an unknown one.
			if (app == null)
				return new TInstalledAppInfo();
			// With sizes, loadPackageSize sets the type to single and may wait up to
			// OBSERVER_TIMEOUT_SECONDS.
			if (withSize) {
				app = loadPackageSize(app);
			} else {
				app.type = ITarget.TInstalledAppInfo.Type.list;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return app;
	}

	/**
	 * Counts rows whose bookmark column is 0; a null cursor or any exception leaves the count at
	 * 0.
	 */
	@Override
	public int getBookmarkCount() {
		Uri uri = Uri.parse("content://browser/bookmarks");
		int count = 0;
		try {
			Cursor cursor = context.getContentResolver().query(uri, null, "bookmark = 0", null,
					null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			// Explorer BookMark maybe not exsited.
		}
		return count;
	}

	/**
	 * Reads INSTALL_NON_MARKET_APPS with a default of 0. When it is off and isShowSet is true, the
	 * method opens security settings, and it returns the setting either way.
	 */
	@Override
	public boolean isInstallFromUnknownAllowed(boolean isShowSet) {
		boolean isAllow = Settings.Secure.getInt(context.getContentResolver(),
				Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0;
		Log.i("llc", "isAllow==" + isAllow + ";isShowSet==" + isShowSet);
		if (!isAllow && isShowSet) {
			openSecuritySettings();
		}
		return isAllow;
	}

	/**
	 * Runs getAppInfo with sizes for every installed package, system apps included and no launcher
	 * filtering, so each package can wait up to the observer timeout. It keeps only entries whose
	 * cacheSize was reported above zero.
	 */
	@Override
	public TInstalledAppInfo[] getAppsWithSize() {
		PackageManager pm = context.getPackageManager();

		List<TInstalledAppInfo> sizeApps = new ArrayList<TInstalledAppInfo>();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0, c = packages.size(); i < c; ++i) {
			PackageInfo p = packages.get(i);

			TInstalledAppInfo app = new TInstalledAppInfo();
			app.packageName = p.packageName;
			app = getAppInfo(app, true);
			if (app.cacheSize != null) {
				sizeApps.add(app);
				Long.parseLong(app.cacheSize);
				Logger2.debug("package=" + app.packageName + "  size=" + app.cacheSize);
			}

		}

		return sizeApps.toArray(new TInstalledAppInfo[0]);
	}

	/**
	 * Collects every activity that handles an http VIEW intent and keeps the packages whose data
	 * size came back above zero.
	 */
	@Override
	public TInstalledAppInfo[] getBrowserApps() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.baidu.com"));
		intent.setComponent(null);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

		List<TInstalledAppInfo> browserApps = new ArrayList<TInstalledAppInfo>();

		for (ResolveInfo resolveInfo : list) {
			TInstalledAppInfo app = new TInstalledAppInfo();
			app.packageName = resolveInfo.activityInfo.packageName;
			app = getAppInfo(app, true);
			Logger2.debug("browser=" + app.packageName);
			if (app.dataSize != null) {
				browserApps.add(app);
			}

		}

		return browserApps.toArray(new TInstalledAppInfo[0]);
	}

	/**
	 * Builds the same filtered list as getInstalledApps, without moving this app first, and sends
	 * it to the callback in batches. With a batchSize of 10 and a batchCount of 3 for 25 apps,
	 * full batches go out as indexes 0 and 1, and the last 5 go out as index 2.
	 */
	@Override
	public void listInstalledApps(boolean includeSystemApps, BatchCallback callback) {
		List<PackageInfo> packList = packageManager.getInstalledPackages(0);
		if (packList == null) {
			// A null package list gets a single call with zero indexes and a null array.
			callback.onBatch(0, 0, null);
			return;
		}

		loadLauncherPackages();

		List<TInstalledAppInfo> list = new ArrayList<TInstalledAppInfo>();
		for (PackageInfo info : packList) {
			if (!shouldListPackage(info.packageName))
				continue;
			info.packageName.startsWith("com.cydalin");

			TInstalledAppInfo app = buildAppInfo(info, includeSystemApps);
			if (app != null) {
				app.type = ITarget.TInstalledAppInfo.Type.list;
				list.add(app);
			}
		}

		int batchCount = callback.getBatchCount(list.size());
		int batchSize = callback.getBatchSize();
		int batchIndex = 0;
		boolean useBathEnd = false;

		List<TInstalledAppInfo> batchApps = new ArrayList<TInstalledAppInfo>();
		for (TInstalledAppInfo app : list) {
			batchApps.add(app);
			if (batchApps.size() >= batchSize) {
				callback.onBatch(batchIndex, batchCount,
						batchApps.toArray(new TInstalledAppInfo[0]));
				batchApps.clear();

				batchIndex++;
				useBathEnd = true;
				if (batchIndex >= batchCount)
					break;
			}
		}

		// The leftover partial batch is always labelled batchCount - 1, whatever batchIndex
		// reached.
		if (batchApps.size() > 0) {
			callback.onBatch(batchCount - 1, batchCount,
					batchApps.toArray(new TInstalledAppInfo[0]));
			list.clear();
			useBathEnd = true;
		}

		// Runs only when no batch was sent, as with an empty list, so the callback still gets one
		// call, with an empty array at index 0.
		if (!useBathEnd) {
			callback.onBatch(0, batchCount, batchApps.toArray(new TInstalledAppInfo[0]));
			list.clear();
		}
	}

	/**
	 * On Q and later, it starts ChangeDefaultSMSActivity and ignores packageName. Below Q, it asks
	 * the system to make packageName the default. Both return 0 once the screen starts, before the
	 * user answers.
	 */
	@Override
	public int setDefaultSmsApp(String packageName) {
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= Build.VERSION_CODES.Q) {
			Intent intent = new Intent(context, ChangeDefaultSMSActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return 0;
		}
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return 0;
	}

	/**
	 * With root, a system app goes through removeSystemPackage, and a user app tries pm uninstall
	 * before falling back to the prompt (2). Without root, a system app gives 18 and a user app
	 * gets the prompt. An unknown package throws and gives -1.
	 */
	@Override
	public int uninstallApp(String packageName) {
		int status = -1;

		try {

			PackageManager pm = context.getPackageManager();
			PackageInfo p = pm.getPackageInfo(packageName, 0);

			boolean isSystem = false;
			if (p != null) {
				isSystem = isSystemFlags(p.applicationInfo.flags);
			}

			if (RootManager.canRequestRoot()) {
				if (isSystem) {
					status = removeSystemPackage(p);
				} else {
					if (shell.runRootCommand("pm uninstall " + shellQuote(packageName))) {
						status = 0;
					} else {
						status = requestUninstall(packageName);
					}
				}
			} else {
				status = 18;
				if (!isSystem)
					status = requestUninstall(packageName);
			}
		} catch (Exception e) {
			status = -1;
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Opens the APK with FileOpenerKt.openFilePath and returns 1, "app install confirm on phone",
	 * without waiting for the user.
	 */
	public int installApkByIntent(final String path) {
		FileOpenerKt.openFilePath(path, context);
		return 1;
	}

}
