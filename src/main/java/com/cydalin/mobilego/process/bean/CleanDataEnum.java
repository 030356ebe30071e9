/*
 * Groups the enums that classify clean-up data: file and APK kinds, selection state, privacy
 * source, group type and uninstall remnant kind.
 */
package com.cydalin.mobilego.process.bean;

public class CleanDataEnum {
	public enum ApkType {INSTALL,UNINSTALL}
	public enum FileType {EMPTEY,LARAGE,APK,CACHE}
	public enum IsFlag {SELECTED, NOT_SELECTED, PART_SELECTED, IS_EMPTY};
	public enum PrivacyType {BROWSER_HISTORY, BROWSER_BOOKMARK, BROWSER_SUGGESTIONS, CLIPBOARD,GMAIL_HISTORY,GOOGL_EMAP_HISTORY,MARKET_HISTORY}
	public enum Type {CACHE, APK_FILE, LARGE_FILE, PRIVACY, UNINSTALL_REMAIN,APP_CACHE,APP_LIMIT_CACHE,THUMBNAIL}
	public enum UninstallType {EMPTY_FOLDER, SYSTEM_LOG}
}
