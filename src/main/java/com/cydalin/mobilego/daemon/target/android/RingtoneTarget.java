/*
 * Reads and sets the device's default ringtone, notification and alarm sounds through
 * RingtoneManager, turning each requested value into a media URI. applySettings handles the three
 * kinds in turn. For each it tries setRingtone with the value as given, then with every "/sdcard/"
 * replaced by "/storage/emulated/0/", and finally passes the rewritten path to the media scanner,
 * whose callback sets the default later. setRingtone accepts a content URI directly, or finds a
 * MediaStore audio row by numeric id or by path substring. On API 29 and above it copies the file
 * into a new media row, and when no row matches it falls back to setRingtoneFromFile. getSettings
 * reports the three current defaults as URI strings.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.RingtoneSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import logging.Logger2;

public class RingtoneTarget implements RingtoneSettings{

	public final String tag = "SoundsettingManager";
	private Context context;
	
	public RingtoneTarget(Context context){
		this.context = context;
	}
	/**
	 * Looks only at the first external audio row with this _ID and is_music=1. On API 29 and above
	 * the entry is built without checking the file and carries its path. Below that, the file at
	 * DATA must exist, and the entry leaves path unset, which the pre-29 branch of setRingtone
	 * does not read. Returns null when no row qualifies.
	 */
	private RingtoneEntry findRingtoneById(ContentResolver cr, long id, String column) {
		String where = (MediaStore.Audio.Media._ID + "=" + id 
				+ " and is_music=1");//1生效
		// The column order is fixed because the getters below read by index: 0 is the display
		// name, 1 the DATA path, 2 the requested IS_* flag column and 3 the _ID.
		String[] projection = new String[] {
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA,
				column,
				MediaStore.Audio.Media._ID,
		};
		RingtoneEntry item = null;
		Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				String cPath = c.getString(1);
				Logger2.debug("cPath:" + cPath);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					item = new RingtoneEntry();
					item.displayName = c.getString(0);
					item.path = cPath;
					item.id = c.getInt(3);
					// columnFlag holds the requested flag column's value. setRingtone's pre-29
					// branch sets that column when it is 0.
					item.columnFlag = c.getInt(2);
				} else if (new File(cPath).exists()) {
					item = new RingtoneEntry();
					item.displayName = c.getString(0);
					item.id = id;
					item.columnFlag = c.getInt(2);
				}
			}
			c.close();
		}
		return item;
	}
	/**
	 * Scans every is_music=1 row, and the first whose DATA contains path, ignoring case, wins. For
	 * example, path "song.mp3" matches ".../Music/Song.mp3". Below API 29 a matching row whose
	 * file is missing is skipped and the scan goes on. An exception on one row is logged and the
	 * scan moves to the next row.
	 */
	private RingtoneEntry findRingtoneByPath(ContentResolver cr, String path, String column) {
		String[] projection = new String[] {
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA,
				column,
				MediaStore.Audio.Media._ID,
		};
		RingtoneEntry item = null;
		Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music=1", null, null);
		Logger2.error("cursor != null " + (c != null) + " path:" +path);
		if (c != null) {
			if (c.moveToFirst()) {
				do{
					try {
						String cPath = c.getString(1);
						Logger2.debug("cPath:" + cPath);
						if (cPath != null && cPath.toLowerCase().contains(path.toLowerCase())) {
							Logger2.debug("path:" + path);
							File file = new File(cPath);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								item = new RingtoneEntry();
								item.displayName = c.getString(0);
								item.path = cPath;
								item.id = c.getInt(3);
								item.columnFlag = c.getInt(2);
								break;
							} else if (file.exists()) {
								Logger2.debug("file.exists():" + path);
								item = new RingtoneEntry();
								item.displayName = c.getString(0);
								item.path = cPath;
								item.id = c.getInt(3);
								item.columnFlag = c.getInt(2);
								break;
							} else {
								Logger2.debug("file not exist:" + cPath);
							}
						}
					} catch (Exception e) {
						Logger2.error("e:" + e.toString());
						e.printStackTrace();
					}
				}while(c.moveToNext());
			} else {
				Logger2.error("cursor movetofirst fail");
			}
			c.close();
		}
		return item;
	}
	/**
	 * Carries the one matched media row from the find methods to setRingtone.
	 */
	private class RingtoneEntry {
		private long id;
		private int columnFlag;
		private String displayName;
		private String path;
		
	}

	/**
	 * Deletes any row with the same absolute DATA path, then inserts a new row for the file
	 * flagged as ringtone, notification, alarm and music. That row becomes the default only for
	 * whichever of the three RingtoneManager types matches nType. It returns true whenever the
	 * insert yields a URI, even if nType matches none of the three. Any exception, including a
	 * null cursor, is logged and gives false. The title comes from the caller.
	 */
	public static boolean setRingtoneFromFile(Context context, int nType,
										 String path, String title) {
		Uri newUri = null;
		try {
			File file = new File(path);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, title);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);

			Uri uri = MediaStore.Audio.Media
					.getContentUriForPath(file.getAbsolutePath());
			Logger2.debug("uri:" + (uri != null) + "  :" +file.getAbsolutePath());
			Cursor cursor = context.getContentResolver().query(uri, null,
					MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
			if (cursor.moveToFirst()) {
				cursor.getString(cursor
						.getColumnIndex(MediaStore.MediaColumns._ID));
			}
			cursor.close();

			context.getContentResolver().delete(
					uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { file.getAbsolutePath() });

			newUri = context.getContentResolver().insert(uri, values);
		} catch (Exception e) {
			Logger2.error("e:"+e.toString());
			e.printStackTrace();
		}
		Logger2.debug("newUri:" + (newUri!=null) + "  :" + newUri);
		if(newUri != null) {
			if (nType == RingtoneManager.TYPE_NOTIFICATION) {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
			}
			if (nType == RingtoneManager.TYPE_RINGTONE) {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			}
			if (nType == RingtoneManager.TYPE_ALARM) {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * strId is a content URI (as getSettings reports it), a numeric media _ID or a file path. A
	 * value that Long.valueOf cannot parse is treated as a path. An IOException from the media
	 * update propagates out to applySettings.
	 */
	private boolean setRingtone(String strId, String column, int type) throws IOException {
		if(strId == null || strId.length() == 0){
			return false;
		}
		// A content URI goes to RingtoneManager unchanged and always gives true, with no media
		// lookup.
		if (strId.startsWith("content://")) {
			RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.parse(strId));
			return true;
		}
		ContentResolver cr = context.getContentResolver();
		RingtoneEntry item = null;
		try{
			// "1234" parses and goes to the id lookup, while "/sdcard/a.mp3" throws
			// NumberFormatException and goes to the path lookup. An id that matches no row does
			// not try the path lookup; it reaches setRingtoneFromFile with "1234" used as the
			// path.
			long id = Long.valueOf(strId);
			item = findRingtoneById(cr, id, column);
		}catch(NumberFormatException e){
			item = findRingtoneByPath(cr, strId, column);
		}
        Logger2.debug("item is null:" +(item==null));
		if(item != null){
			// On API 29 and above the file's bytes are copied into a newly inserted media row.
			// That new row becomes the default. A row that could not be inserted gives false, and
			// so does a failed copy, which removes the row again.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.TITLE, item.displayName);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				// The new row is flagged only as a ringtone whatever type is asked for. The type
				// passed to setActualDefaultRingtoneUri decides which default it becomes.
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				Uri copyUri = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				Logger2.debug("newUri:" + copyUri);
				if (copyUri == null) {
					return false;
				}
				try (OutputStream out = cr.openOutputStream(copyUri)){
					// Copy the source file into the new media entry
					File file = new File(item.path);
					// The whole file is held in memory at once, in a buffer sized from
					// file.length() cast to int.
					int size = (int) file.length();
					byte[] bytes = new byte[size];
					try {
						BufferedInputStream buf = new BufferedInputStream(
								new FileInputStream(file));
						buf.read(bytes, 0, bytes.length);
						buf.close();

						out.write(bytes);
						out.close();
						out.flush();
					} catch (java.io.IOException e) {
						e.printStackTrace();
						// Rethrown so the outer catch below removes the half-written row.
						throw e;
					}

				} catch (Exception e) {
					Logger2.error("e:" + e.toString());
					e.printStackTrace();
					// Removes the inserted row so that a failed copy leaves no empty media entry
					// behind.
					cr.delete(copyUri, null, null);
					return false;
				}
				RingtoneManager.setActualDefaultRingtoneUri(context, type, copyUri);
				return true;
			} else {
				// Below API 29 the existing media row itself becomes the default, addressed by its
				// _ID.
				Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.id);

				// Only a row not yet marked for this kind is updated. For example, a song row with
				// IS_RINGTONE 0 that is chosen as the ringtone gets IS_RINGTONE set before it
				// becomes the default.
				if (item.columnFlag == 0) {
					ContentValues values = new ContentValues();
					values.put(column, true);
					if (cr.update(uri, values, null, null) <= 0)
						throw new IOException("no media update");
				}

				RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
				return true;
			}
		}else{
			try {
				// No media row matched, so strId is treated as a file path and inserted as new
				// media, using the file name as title. For example, "/sdcard/x.mp3" is titled
				// "x.mp3".
				File file = new File(strId);
				return setRingtoneFromFile(context, type, strId, file.getName());
			} catch (Exception e) {
				Logger2.error("e:" + e.toString());
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Asks the media scanner to index filePath. The default is set later in the callback, so
	 * applySettings does not wait for it. A failed scan gives a null uri, which leaves the default
	 * as it was, and any exception there is only logged.
	 */
	private void scanAndSetRingtone(String filePath, int nType){
		Logger2.debug("updateMediaStore filePath:" + filePath);
		MediaScannerConnection.scanFile(context,  new String[] {
				filePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						Logger2.debug("path:" + path + " uri:" + uri);
						if (uri == null) return;
						try {
							RingtoneManager.setActualDefaultRingtoneUri(context, nType, uri);
						} catch (Exception e) {
							Logger2.error("e:" + e.toString());
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Each of the three kinds is handled on its own, and an empty field leaves that default as it
	 * was. It always returns true, even when only a pending scan remains. An IOException from
	 * setRingtone propagates and skips any kinds not yet handled.
	 */
	@Override
	public boolean applySettings(ITarget.RingtoneSetting settings) throws Exception {
		if (!TextUtils.isEmpty(settings.ringtone)) {
			Logger2.debug("callringtone:" + settings.ringtone);
			if (!setRingtone(settings.ringtone, MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE)) {
				Logger2.debug("callringtone 1");
				// Every "/sdcard/" in the value is replaced, so "/sdcard/Music/a.mp3" becomes
				// "/storage/emulated/0/Music/a.mp3". A value without that substring is retried
				// unchanged.
				if (!setRingtone(settings.ringtone.replace("/sdcard/", "/storage/emulated/0/"),
						MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE)) {
					// This is the last resort, and its outcome is not awaited or reported.
					scanAndSetRingtone(settings.ringtone.replace("/sdcard/", "/storage/emulated/0/"),
							RingtoneManager.TYPE_RINGTONE);
				}
			}
		}else{
			Logger2.debug("callringtone is null");
		}
		if (!TextUtils.isEmpty(settings.notification)) {
			// The notification sound goes through the same three steps as the ringtone.
			if (!setRingtone(settings.notification, MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION)){
				if (!setRingtone(settings.notification.replace("/sdcard/", "/storage/emulated/0/"),
						MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION)) {
					scanAndSetRingtone(settings.notification.replace("/sdcard/", "/storage/emulated/0/"),
							RingtoneManager.TYPE_NOTIFICATION);
				}
			}
		}
		if (!TextUtils.isEmpty(settings.alarm)) {
			// The alarm sound goes through the same three steps as well.
			if (!setRingtone(settings.alarm, MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM)){
				if (!setRingtone(settings.alarm.replace("/sdcard/", "/storage/emulated/0/"),
						MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM)) {
					scanAndSetRingtone(settings.alarm.replace("/sdcard/", "/storage/emulated/0/"),
							RingtoneManager.TYPE_ALARM);
				}
			}
		}
		return true;
	}

	@Override
	public ITarget.RingtoneSetting getSettings() {
		ITarget.RingtoneSetting setting = new ITarget.RingtoneSetting();
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		setting.ringtone = (uri==null)?"":uri.toString();
		uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		setting.notification = (uri==null)?"":uri.toString();
		uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		setting.alarm = (uri==null)?"":uri.toString();
		return setting;
	}

}
