/*
 * Drives a RecoveryLib scan. InitData gets a scan id from RecoveryLib.initSdcard(0), and Start,
 * Paused, Resume and Stop all pass that id, so InitData must run first or they use -1. Results
 * come back through onProgressUpdate, which decodes the byte arrays to strings and forwards them
 * to the ProgressUpdate set with setProgressUpdate.
 */
package com.cydalin.recovery;

import android.content.Context;
import android.util.Log;

public class RecoveryHelper {
	final String TAG = RecoveryHelper.class.getSimpleName();
	private Context context;
	private int id = -1;
	private ProgressUpdate mProgressUpdate;
	/**
	 * Last control code sent: -1 before any call, 0 after Start, and 1, 2 or 3 after Paused,
	 * Resume or Stop.
	 */
	public int status=-1;

	public RecoveryHelper(Context context){
		this.context=context;
	}

	public RecoveryHelper(){

	}

	public enum Status{
		unknown, running, pause, stop
	}

	// librecovery.so is not in the repo: these call its stand-in, RecoveryLib.
	public static String Init() { return RecoveryLib.init(); }

	public static DiskInfo[] GetSdcardList() { return RecoveryLib.sdcardList(); }
	public static DiskInfo[] GetTrashList() { return RecoveryLib.trashList(); }
	public static DiskInfo GetFileInfo(int index) { return RecoveryLib.fileInfo(index); }

	private int InitSdcard(int type) { return RecoveryLib.initSdcard(type); }

	private int StartScanning(int type,int id,Object o) { return RecoveryLib.startScanning(id, (RecoveryHelper) o); }
	public void control(int ctrl, int id) { RecoveryLib.control(ctrl, id); }

	public void InitData(){
		id=InitSdcard(0);
		Log.i(TAG, "InitData: "+id);
	}

	public void Paused() {
		control(1, id);
		status=1;
	}

	public void Resume() {
		control(2, id);
		status=2;
	}

	public void Start(int type) {
		status=0;
		StartScanning(type, id,this);
		Log.i(TAG, "Start: ");
	}

	public void Stop() {
		control(3, id);
		status=3;
	}


	public void onProgressUpdate(byte[] path, int type, byte[] name, byte[] fullpath, long size, long mtime, byte[] ext, int ctrl) {
		if(mProgressUpdate != null){
			try {
				// new String(byte[]) decodes with the platform default charset; a null array or
				// any error in the callback is caught and printed, not thrown back to the caller.
				mProgressUpdate.onProgressUpdate(new String(path),type,new String(name),new String(fullpath),size,mtime,new String(ext),ctrl);
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	public void setProgressUpdate(ProgressUpdate val){
		mProgressUpdate = val;
	}

	public interface ProgressUpdate {
		void onProgressUpdate(String path, int type, String name, String strFull, long size, long mtime, String ext, int ctrl);
	}

}
