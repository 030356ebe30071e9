/*
 * Reports internal and removable storage sizes. getStorageInfo measures the data directory with
 * StatFs, then asks StorageManager through reflection for its volume paths and keeps those whose
 * state is mounted. The first mounted volume fills the sd fields and sets state 2. A second
 * mounted volume fills the sdExt fields and sets state 1, or fills the sd fields if the first
 * volume set none. ExternalStorageLocator, which getStorageInfo does not use, picks a secondary
 * storage directory from environment variables and a few fixed paths.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.StorageInfoProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StorageTarget implements StorageInfoProvider {
	private Context context;

	public StorageTarget(Context context){
		this.context = context;
	}
	/**
	 * Both fields stay 0 when StatFs fails.
	 */
	private class StorageStats {
		public long totalBytes;
		public long availableBytes;
	}
	/**
	 * Bytes are block count times block size. For example, 1000 available blocks of 4096 bytes
	 * give 4,096,000. nSize is a long, so each product is computed in long arithmetic. Any
	 * exception is swallowed and leaves both values at 0.
	 */
	private StorageStats getStatFs(File f){
		StorageStats stateStorage = new StorageStats();
		try {
			StatFs statfs = new StatFs(f.getPath());
			long nSize = statfs.getBlockSize();
			int nAvailaBlock = statfs.getAvailableBlocks();
			int nTotalBlock = statfs.getBlockCount();
			stateStorage.availableBytes = nAvailaBlock * nSize;
			stateStorage.totalBytes = nTotalBlock * nSize;
		} catch (Exception e) {
		}
		return stateStorage;
	}
	public static class ExternalStorageLocator {
		private final String externalPrefix;
		private final String storageSuffix;
		private final String secondaryPrefix;
		private final String internalName;
		private final String externalName;
		private final String externalNameAlt;

		public ExternalStorageLocator() {
			externalPrefix = "EXTERNAL_";
			storageSuffix = "_STORAGE";
			secondaryPrefix = "SECONDARY_";
			internalName = "INTERNAL_STORAGE";
			externalName = "EXTERNAL_STORAGE";
			externalNameAlt = "EXTERNAL_STORAGE";
		}

		/**
		 * Returns the first environment variable in map iteration order whose upper-cased name is
		 * EXTERNAL_STORAGE or INTERNAL_STORAGE, starts with EXTERNAL_STORAGE, or has the form
		 * EXTERNAL_*_STORAGE or SECONDARY_*_STORAGE. Its path must not be /storage/usb and must
		 * differ from primary. Otherwise it returns the first existing of three fixed directories,
		 * or null. The fixed directories are checked only when getenv returned a map.
		 */
		public File findExternalStorage(File primary) {
			Map<String, String> variables = System.getenv();
			File secondary = null;

			if (variables != null) {
				for (Map.Entry<String, String> entry : variables.entrySet()) {
					String key = entry.getKey();
					if (key == null)
						continue;
					key = key.toUpperCase();
					if (!(externalName.equals(key) 
							|| internalName.equals(key)
							|| (key.startsWith(externalPrefix) && key.endsWith(storageSuffix))
							|| (key.startsWith(secondaryPrefix) && key.endsWith(storageSuffix))
							|| (key.startsWith(externalNameAlt))))
						continue;
					String path = entry.getValue();
					// A value may list several paths separated by colons, and only the first one
					// is used. For example, "/a:/b" gives "/a".
					int index = path.indexOf(":");
					if (index != -1)
						path = path.substring(0, index);
					if (path.equalsIgnoreCase("/storage/usb"))
						continue;
					File file = new File(path);
					if (!file.equals(primary)) {
						secondary = file;
						break;
					}
				}
				if(secondary == null){
					File file = new File("/mnt/sdcard2");
					if(file.exists()){
						secondary = file;
					}
				}
				if(secondary == null){
					File file = new File("/mnt/sdcard/external_sd");
					if(file.exists()){
						secondary = file;
					}
				}
				if(secondary == null){
					File file = new File("/storage/ext_sd");
					if(file.exists()){
						secondary = file;
					}
				}
			}
			return secondary;
		}
	}

	
	/**
	 * getVolumePaths and getVolumeState are reached by reflection. Any failure is caught and
	 * returns the paths collected so far, possibly none. The order of the results follows
	 * getVolumePaths.
	 */
	private List<String> listMountedVolumes() {
		List<String> results = new ArrayList<String>();
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getVolumePaths = storageManager.getClass()
					.getMethod("getVolumePaths");
			String[] pathList = (String[]) getVolumePaths
					.invoke(storageManager);
			Method getVolumeState = storageManager.getClass().getMethod(
					"getVolumeState", new Class[] { String.class });
			for (int i = 0; i < pathList.length; i++) {
				String state = (String) getVolumeState.invoke(storageManager,
						new Object[] { pathList[i] });
				new StringBuilder().append("path[").append(i).append("]:").append(pathList[i]);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					new StringBuilder().append("mounted path[").append(i).append("]").append(pathList[i]);
					results.add(pathList[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	@Override
	public ITarget.StorageInfo getStorageInfo() {
		ITarget.StorageInfo info = new ITarget.StorageInfo();
		StorageStats s = getStatFs(Environment.getDataDirectory());
		info.memAvailable = s.availableBytes;
		info.memTotal = s.totalBytes;
		List<String> volumes = listMountedVolumes();
		int nMounted = volumes.size();
		if(nMounted > 0){
			String first = volumes.get(0);
			if(first != null || first.equalsIgnoreCase("/storage/emulated/legacy")){
				// The legacy emulated path is swapped for
				// Environment.getExternalStorageDirectory() when that directory exists, so the
				// stats and the reported path come from that directory.
				if(first.equalsIgnoreCase("/storage/emulated/legacy")){
					// get primary sdcard
					String primary = null;
					File f = Environment.getExternalStorageDirectory();
					if(f.exists()){
						primary = f.getAbsolutePath();
					}
					if(!TextUtils.isEmpty(primary)){
						first = primary;
					}
				}
				File external = new File(first);
				StorageStats s2 = getStatFs(external);
				info.sdAvailable = s2.availableBytes;
				info.sdTotal = s2.totalBytes;
				info.path = external.getPath();
				info.state = 2;
			}
		}
		if(nMounted > 1){
			String first = volumes.get(1);
			if(first != null || first.equalsIgnoreCase("/storage/emulated/legacy")){
				if(first.equalsIgnoreCase("/storage/emulated/legacy")){
					// get primary sdcard
					String primary = null;
					File f = Environment.getExternalStorageDirectory();
					if(f.exists()){
						primary = f.getAbsolutePath();
					}
					if(!TextUtils.isEmpty(primary)){
						first = primary;
					}
				}
				File external = new File(first);
				// path is still null here only when the first volume set no sd fields. In that
				// case the second volume takes the sd fields instead of the sdExt ones.
				if(info.path == null){
					StorageStats s2 = getStatFs(external);
					info.sdAvailable = s2.availableBytes;
					info.sdTotal = s2.totalBytes;
					info.path = external.getPath();
					info.state = 2;
				}else{
					StorageStats s2 = getStatFs(external);
					info.sdExtAvailable = s2.availableBytes;
					info.sdExtTotal = s2.totalBytes;
					info.sdExtPath = external.getPath();
					info.state = 1;
				}
			}
		}
		return info;
	}


}
