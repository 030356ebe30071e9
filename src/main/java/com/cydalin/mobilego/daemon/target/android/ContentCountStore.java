package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.cydalin.mobilego.daemon.target.CallLogStore;
import com.cydalin.mobilego.daemon.target.CountStore;
import com.cydalin.mobilego.daemon.target.RawContactStore;

import logging.Logger2;

/**
 * Counts the rows of one content URI that match a selection.
 */
public class ContentCountStore implements CountStore {

    protected final Context context;
    private final Uri uri;
    private final String selection;
    private final String[] selectionArgs;

    public ContentCountStore(Context context, Uri uri, String selection, String... selectionArgs) {
        this.context = context;
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public int getCount() {
        return count(selection, selectionArgs);
    }

    /** Rows of this store's URI matching where; 0 when the provider answers nothing. */
    protected int count(String where, String... args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{BaseColumns._ID}, where,
                    args == null || args.length == 0 ? null : args, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Logger2.error("count " + uri + ": " + e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Raw contacts that are not deleted. */
    public static class RawContacts extends ContentCountStore implements RawContactStore {

        public RawContacts(Context context) {
            super(context, ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.DELETED + " = ?", "0");
        }

        @Override
        public int getDirtyCount() {
            return count(ContactsContract.RawContacts.DELETED + " = ? AND "
                    + ContactsContract.RawContacts.DIRTY + " = ?", "0", "1");
        }

        @Override
        public int getSyncedCount() {
            return count(ContactsContract.RawContacts.DELETED + " = ? AND "
                    + ContactsContract.RawContacts.SOURCE_ID + " IS NOT NULL", "0");
        }
    }

    /** The call log, split into outgoing calls and the others (incoming, missed, rejected...). */
    public static class CallLogs extends ContentCountStore implements CallLogStore {

        public CallLogs(Context context) {
            super(context, CallLog.Calls.CONTENT_URI, null);
        }

        @Override
        public int countByFlag(boolean incoming) {
            return count(CallLog.Calls.TYPE + (incoming ? " != ?" : " = ?"),
                    String.valueOf(CallLog.Calls.OUTGOING_TYPE));
        }
    }
}
