/*
 * Serializable record of an app: name, package, path, code size as text, version code and name, a
 * movable flag, a type number, a PathType, an icon, a first-install time and a cache size. Every
 * accessor reads or writes its field directly, without validation or copying.
 */
package com.cydalin.mobilego.process.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * With the serial warning suppressed and no serialVersionUID declared, the runtime derives one
 * from the class shape, so adding or changing fields makes previously serialized objects
 * unreadable.
 */
@SuppressWarnings("serial")
public class AppInfo implements Serializable{

	/**
	 * pathType is private while the other fields are protected, so subclasses such as ProcessInfo
	 * reach it only through getPathType and setPathType.
	 */
	public enum PathType {CALL_PHONE,SDCARD};
	
	protected String appName;
	protected String packageName;
	protected String appPath;
	protected String codesize;
	protected int versionCode;
	protected String versionName;
	protected boolean isCanMove;
	protected int appType;
	private PathType pathType;
	protected Drawable appIcon;
	protected long firstInstalledDate;
	protected long cacheSize;
	
	public long getCacheSize() {
		return cacheSize;
	}
	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public String getCodesize() {
		return codesize;
	}
	public void setCodesize(String codesize) {
		this.codesize = codesize;
	}
	public long getFirstInstalledDate() {
		return firstInstalledDate;
	}
	public void setFirstInstalledDate(long firstInstalledDate) {
		this.firstInstalledDate = firstInstalledDate;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public PathType getPathType() {
		return pathType;
	}
	public void setPathType(PathType pathType) {
		this.pathType = pathType;
	}
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public boolean isCanMove() {
		return isCanMove;
	}
	public void setCanMove(boolean isCanMove) {
		this.isCanMove = isCanMove;
	}
	public int getAppType() {
		return appType;
	}
	public void setAppType(int appType) {
		this.appType = appType;
	}
	public Drawable getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int version) {
		this.versionCode = version;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	
}
