/*
 * Reports files found by a CleanMgrLib search to a Java listener. A SearchFileTask holds the
 * handle from CleanMgrLib.create, and startSearch hands CleanMgrLib the root path and a list of
 * hashed relative paths. Each hit comes back through the static callback, which maps the integer
 * type to a CleanDataEnum.FileType and calls the listener. The listener, root path, cache list and
 * hash list are static, so every instance shares them; set them before startSearch, because
 * callback reads them as each hit arrives.
 */
package com.cydalin.mobilego.process.logic;

import com.cydalin.mobilego.process.bean.CacheInfo;
import com.cydalin.mobilego.process.bean.CleanDataEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import digest.Md5Helper;

public class SearchFileTask {

	public static final int FILE_TYPE_CACHE = 1;
	public static final int FILE_TYPE_APK = 2;
	public static final int FILE_TYPE_LARAGE = 3;
	public static final int FILE_TYPE_EMPTEY = 4;
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	public static long FILE_LARGE_SIZE = 10 * 1024 * 1024;

	public interface ISearchFileListener {
		public void onFileFinish(File file, CleanDataEnum.FileType type,
								 CacheInfo cacheInfo);
	}

	// Called from native code (here CleanMgrLib, the stand-in for libcleanmgr.so) for every file found
	public static void callback(int filetype, String path, int size) {
		try {
			// Hits that arrive before setListener or after release are dropped here.
			if (mListener == null)
				return;
			CleanDataEnum.FileType type = CleanDataEnum.FileType.CACHE;
			File file = null;
			switch (filetype) {
				case FILE_TYPE_CACHE:
					type = CleanDataEnum.FileType.CACHE;
					file = new File(path);

					// A cache hit is reported only if its hashed relative path is in mMd5PathList
					// and that index is also inside mCacheList, the two lists being read as
					// parallel; otherwise the hit is skipped and the listener is not called.
					String md5 = md5Path(path);
					if (md5 == null || md5 == "" || mMd5PathList.indexOf(md5) < 0
							|| mMd5PathList.indexOf(md5) >= mCacheList.size()) {
						break;
					}
					CacheInfo info = (CacheInfo) mCacheList.get(mMd5PathList.indexOf(md5));
					// The shared CacheInfo is updated in place, so the object passed to the
					// listener holds the latest path and size for that entry.
					info.setFilepath(path);
					info.setSize(size);
					mListener.onFileFinish(file, type, info);
					break;
				case FILE_TYPE_APK:
					type = CleanDataEnum.FileType.APK;
					file = new File(path);
					mListener.onFileFinish(file, type, null);
					break;
				case FILE_TYPE_LARAGE:
					type = CleanDataEnum.FileType.LARAGE;
					file = new File(path);
					mListener.onFileFinish(file, type, null);
					break;
				case FILE_TYPE_EMPTEY:
					type = CleanDataEnum.FileType.EMPTEY;
					file = new File(path);
					mListener.onFileFinish(file, type, null);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String md5Path(String path) {
		// Drops the root and the separator after it, hashes each remaining segment and joins the
		// hashes with "+": with root "/sdcard", the path "/sdcard/a/b" gives md5("a") + "+" +
		// md5("b"); a path shorter than the root plus one character throws, and callback catches
		// it.
		String[] pathlist = path.substring(mPath.length() + 1).split(File.separator);
		StringBuilder sb = new StringBuilder();
		for (String p : pathlist) {
			sb.append(Md5Helper.md5(p) + "+");
		}
		String md5 = sb.toString();
		// Removes the "+" left after the last hash.
		md5 = md5.substring(0, md5.length() - 1);
		return md5;
	}

	private int mInstance = 0;
	private static ISearchFileListener mListener;
	private static String mPath;
	private static List<Object> mCacheList;
	private static ArrayList<String> mMd5PathList;

	public SearchFileTask(String path) {
		mInstance = nativeCreate();
		// Building another task replaces the root path that all instances share.
		mPath = path;
	}

	public void release() {
		if (this.mInstance != 0)
			nativeRelease(this.mInstance);
		this.mInstance = 0;
		// Because these fields are static, one release stops reporting for every instance until a
		// listener is set again.
		mPath = null;
		mCacheList = null;
		mListener = null;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setCacheList(List<Object> list) {
		mCacheList = list;
	}

	public void setMd5PathList(List<Object> list) {
		try {
			// A null or empty list keeps the previous hash list; an element that is not a String
			// makes toArray throw before the field is replaced, and the exception is printed.
			if (list != null && list.size() > 0) {
				String[] paths = list.toArray(new String[list.size()]);
				mMd5PathList = new ArrayList<String>();
				for (int i = 0; i < paths.length; i++) {
					mMd5PathList.add(paths[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(ISearchFileListener listener) {
		mListener = listener;
	}

	public void startSearch() {
		nativeStartSearch(this.mInstance, mPath, mMd5PathList);
	}

	public void stopSearch() {
		// After release the handle is 0, so this does nothing.
		if (mInstance != 0)
			nativeStopSearch(mInstance);
	}

	private int nativeCreate() { return CleanMgrLib.create(); }

	private void nativeRelease(int instance) { CleanMgrLib.release(instance); }

	private void nativeStartSearch(int instance, String path,
										  ArrayList<String> list) { CleanMgrLib.startSearch(instance, path, list); }

	private void nativeStopSearch(int instance) { CleanMgrLib.stop(instance); }
}
