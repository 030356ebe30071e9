/*
 * Shared helpers for Android content-provider targets. They run a CursorQuery and parse each row
 * into an ITarget item, then either hand the items to a BatchCallback in fixed-size chunks or
 * return them all as one array. Other helpers fill ContentValues with a contact record's account
 * and sync columns: an empty string becomes SQL NULL and a null value is skipped. A per-instance
 * cache records whether an account type has both a contacts sync adapter and a registered
 * authenticator. queryByPage has an empty body here.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Settings;

import com.cydalin.mobilego.daemon.target.ITarget;

import java.util.ArrayList;
import java.util.HashMap;

import batch.BatchCallback;
import batch.CursorQuery;

public class ContactsBase {
	protected Context context;
	protected ContentResolver contentResolver;
	/**
	 * Read once when the class loads and shared by all instances.
	 */
	protected static int SysSDK = Build.VERSION.SDK_INT;
	protected static String Calendar_AUTHORITY = "com.android.calendar";
	
	public ContactsBase(Context context){
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}
	
	/**
	 * Created on the first call to isValidContractSyncAccount. It caches both true and false
	 * results, so each account type is checked against the system only once per instance.
	 */
	private HashMap<String, Boolean> accountList;
	/**
	 * True only when some sync adapter for the ContactsContract authority has exactly this account
	 * type and an authenticator of the same type is registered. A type with a contacts adapter but
	 * no authenticator is cached as false.
	 */
	private boolean isValidContractSyncAccount(String accountType) {
		if(accountList != null){
			Boolean verify = accountList.get(accountType);
			if(verify != null){
				return verify;
			}
		}else{
			accountList = new HashMap<String, Boolean>();
		}
		AccountManager accountManager = AccountManager.get(context);
		AuthenticatorDescription[] accountTypes = accountManager
				.getAuthenticatorTypes();
		SyncAdapterType[] syncAdapters = ContentResolver.getSyncAdapterTypes();
		for (SyncAdapterType sync : syncAdapters) {
			if (!ContactsContract.AUTHORITY.equals(sync.authority)) {
				continue;
			}
			if (sync.accountType.equals(accountType)) {
				boolean isTypeValid = false;
				for (AuthenticatorDescription type : accountTypes) {
					if (accountType.equals(type.type)) {
						isTypeValid = true;
						break;
					}
				}
				if (isTypeValid) {
					accountList.put(accountType, true);
					return true;
				}
			}
		}
		accountList.put(accountType, false);
		return false;
	}
	

	
	/**
	 * 批处理多个联系人的查询操作
	 * 
	 * @param callback		批处理回调接口
	 * @param query		查询方法接口
	 * @param emptyArray	返回空列表
	 * @return 如果执行出错返回false，否则true。
	 */
	protected static <T extends ITarget> boolean queryInBatches(BatchCallback callback, CursorQuery<T> query, T[] emptyArray){
		boolean rc = true;
		Cursor cursor = query.query();
		try{
			if(cursor != null && cursor.moveToFirst()){
				// startBatches gets the row count and returns the total number of batches.
				// nIndexBatch starts at -1 so the first full batch is sent as index 0.
				int nTotalBatch = callback.startBatches(cursor.getCount());
				int nIndexBatch = -1;
				int nBatchSize = callback.getBatchSize();
				int nIndexItem = 0;
				ArrayList<T> batchItems = new ArrayList<T>(nBatchSize);
				do{
					T item = query.parse(cursor);
					if(item != null){
						batchItems.add(item);
					}
					// Rows whose parse returns null still count toward nIndexItem, so a batch can
					// hold fewer items than nBatchSize. Example: with batch size 3, 7 rows and a
					// total of 3, rows 1-3 go out as batch 0 and rows 4-6 as batch 1. Row 7 is
					// left over and sent below as index 2.
					if(++nIndexItem >= nBatchSize){
						nIndexBatch++;
						ITarget[] records = batchItems.toArray(emptyArray);
						callback.onBatch(nIndexBatch, nTotalBatch, records);
						batchItems.clear();
						// Stops reading rows once the batch index reaches the total from
						// startBatches, even if the cursor has more rows.
						if(nIndexBatch >= nTotalBatch){
							break;
						}else{
							nIndexItem = 0;
						}
					}
				}while(cursor.moveToNext());
	
				// 如果还有剩余
				if(batchItems.size() > 0){
					ITarget[] records = batchItems.toArray(emptyArray);
					callback.onBatch(nTotalBatch - 1, nTotalBatch, records);
					batchItems.clear();
				}else if(nIndexBatch < nTotalBatch - 1){ // 就填空数组
					callback.onBatch(nTotalBatch - 1, nTotalBatch, null);
				}
			}else{
				// A null or empty cursor gives false even though no exception occurred.
				rc = false;
			}
		}catch(Exception e){
			e.printStackTrace();
			rc = false;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Always finish with an empty batch
		callback.onBatch(0, 0, null);
		return rc;
	}
	
	/**
	 * Returns every non-null parsed item. It returns null, not emptyArray, when the cursor is null
	 * or empty, when every row parses to null, or after a caught exception. emptyArray only
	 * supplies the array type for toArray.
	 */
	protected static <T extends ITarget> T[] queryAll( CursorQuery<T> query, T[] emptyArray){

		Cursor cursor = query.query();
		T[] records = null;
		try{
			if(cursor != null && cursor.moveToFirst()){
				int nCount = cursor.getCount();
				ArrayList<T> batchItems = new ArrayList<T>(nCount);
				do{
					T item = query.parse(cursor);
					if(item != null){
						batchItems.add(item);
					}
				}while(cursor.moveToNext());

				if(batchItems.size() > 0){
					records = batchItems.toArray(emptyArray);
					batchItems.clear();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return records;
	}

	/**
	 * A null value writes nothing and returns false. An empty string is stored as SQL NULL and a
	 * non-empty string as itself. Integer and Long values are stored directly. Any other type,
	 * such as Boolean, writes nothing but still returns true.
	 */
	protected static boolean updateColumn(ContentValues cv, String key,
			Object value) {
		if (value == null) {
			return false;
		} else if (value instanceof String) {
			final String string = (String) value;
			final int len = existData(string);
			if (len == 0) {
				cv.putNull(key);
			} else {
				cv.put(key, string);
			}
		} else if (value instanceof Integer) {
			cv.put(key, (Integer) value);
		} else if (value instanceof Long) {
			cv.put(key, (Long) value);
		}
		return true;
	}

	/**
	 * Writes the five account and sync columns. Each null field is left out of cv, and the results
	 * of updateColumn are ignored.
	 */
	protected void updateContactAccount(ITarget.ContactRecord record, ContentValues cv) {
		
		updateColumn(cv, Settings.ACCOUNT_NAME, record.accountName);
		updateColumn(cv, Settings.ACCOUNT_TYPE, record.accountType);
		updateColumn(cv, ContactsContract.RawContacts.SOURCE_ID, record.sourceId);
		updateColumn(cv, ContactsContract.RawContacts.VERSION, record.version);
		updateColumn(cv, ContactsContract.RawContacts.DIRTY, record.dirty);
	}
	protected void updateContactSyncColumns(ITarget.ContactRecord record, ContentValues cv) {
		// A record with no account name leaves cv untouched, so even a non-null sourceId, version
		// or dirty value is not written.
		if (record.accountName != null) {
			updateColumn(cv, Settings.ACCOUNT_NAME, record.accountName);
			updateColumn(cv, Settings.ACCOUNT_TYPE, record.accountType);
			updateColumn(cv, ContactsContract.RawContacts.SOURCE_ID, record.sourceId);
			updateColumn(cv, ContactsContract.RawContacts.VERSION, record.version);
			updateColumn(cv, ContactsContract.RawContacts.DIRTY, record.dirty);
		}
	}

	protected static int existData(String value) {
		// Returns 0 only for "" and 1 for null or any non-empty string, e.g. "a" gives 1.
		// updateColumn never passes null here.
		return value == null || value.length() != 0 ? 1 : 0;
	}

	public void queryByPage(BatchCallback callback, int queryType, int pageIndex, int pageSize) {}
}
