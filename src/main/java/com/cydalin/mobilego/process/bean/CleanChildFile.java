/*
 * One item in a clean-up group, adding a path, name, package name, an UninstallType or PrivacyType
 * and a list of CacheInfo entries to the CleanBase counters.
 */
package com.cydalin.mobilego.process.bean;

import java.util.List;

public class CleanChildFile extends CleanBase {

	private String path;
	private String name;
	private CleanDataEnum.UninstallType uninstallType;
	private CleanDataEnum.PrivacyType privacyType;
	private String pkgName;
	/**
	 * Stored and returned as the same list reference, not a copy, so changes through either side
	 * are shared.
	 */
	private List<CacheInfo> caches;

	public List<CacheInfo> getCaches() {
		return caches;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getPkgName() {
		return pkgName;
	}

	public CleanDataEnum.PrivacyType getPrivacyType() {
		return privacyType;
	}

	public CleanDataEnum.UninstallType getUninstallType() {
		return uninstallType;
	}

	public void setCaches(List<CacheInfo> caches) {
		this.caches = caches;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setPrivacyType(CleanDataEnum.PrivacyType privacyType) {
		this.privacyType = privacyType;
	}

	public void setUninstallType(CleanDataEnum.UninstallType uninstallType) {
		this.uninstallType = uninstallType;
	}
}
