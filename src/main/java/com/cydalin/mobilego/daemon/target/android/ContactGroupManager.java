package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Groups;

import batch.CursorQuery;

import com.cydalin.mobilego.daemon.target.ContactGroupStore;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ITarget.ContactGroupInfo;

/**
 * The contact groups (ContactsContract.Groups) as ContactGroupInfo targets: name is the group's title,
 * note its notes, systemId its system id, and the account and sync columns those of ContactRecord.
 */
public class ContactGroupManager extends ContactsBase implements ContactGroupStore {
    private static final String[] COLUMNS = {Groups._ID, Groups.TITLE, Groups.NOTES, Groups.SYSTEM_ID,
            Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE, Groups.SOURCE_ID, Groups.VERSION, Groups.DIRTY};
    private static final String NOT_DELETED = Groups.DELETED + " = ?";

    public ContactGroupManager(Context context) {
        super(context);
    }

    @Override
    public ContactGroupInfo[] getAll() {
        return queryAll(new CursorQuery<ContactGroupInfo>() {
            @Override
            public Cursor query() {
                return contentResolver.query(Groups.CONTENT_URI, COLUMNS, NOT_DELETED, new String[]{"0"}, Groups._ID);
            }

            @Override
            public ContactGroupInfo parse(Cursor c) {
                ContactGroupInfo group = new ContactGroupInfo();
                group.replaceId(c.getLong(0));
                group.name = c.getString(1);
                group.note = c.getString(2);
                group.systemId = c.getString(3);
                group.accountName = c.getString(4);
                group.accountType = c.getString(5);
                group.sourceId = c.getString(6);
                group.version = c.getString(7);
                group.dirty = c.getString(8);
                return group;
            }
        }, new ContactGroupInfo[0]);
    }

    @Override
    public int getCount() {
        Cursor c = contentResolver.query(Groups.CONTENT_URI, new String[]{Groups._ID}, NOT_DELETED,
                new String[]{"0"}, null);
        int count = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return count;
    }

    /** Writes the group; its new id replaces the desktop's, which stays as the old id. */
    @Override
    public int insert(ContactGroupInfo group) {
        ContentValues values = values(group);
        updateContactSyncColumns(group, values);
        Uri uri = contentResolver.insert(Groups.CONTENT_URI, values);
        if (uri == null) {
            return 0;
        }
        group.replaceId(ContentUris.parseId(uri));
        group.state = ITarget.EIState.insert;
        return 1;
    }

    @Override
    public int update(ContactGroupInfo group) {
        ContentValues values = values(group);
        updateContactAccount(group, values);
        if (values.size() == 0) {
            return 0;
        }
        return contentResolver.update(ContentUris.withAppendedId(Groups.CONTENT_URI, group.getIdAsLong()),
                values, null, null);
    }

    @Override
    public int remove(ContactGroupInfo group) {
        return contentResolver.delete(ContentUris.withAppendedId(Groups.CONTENT_URI, group.getIdAsLong()),
                null, null);
    }

    @Override
    public int removeAll(ContactGroupInfo[] groups) {
        int count = 0;
        for (ContactGroupInfo group : groups) {
            count += remove(group);
        }
        return count;
    }

    @Override
    public int deleteAll() {
        return contentResolver.delete(Groups.CONTENT_URI, Groups._ID + " > ?", new String[]{"0"});
    }

    private static ContentValues values(ContactGroupInfo group) {
        ContentValues values = new ContentValues();
        updateColumn(values, Groups.TITLE, group.name);
        updateColumn(values, Groups.NOTES, group.note);
        updateColumn(values, Groups.SYSTEM_ID, group.systemId);
        return values;
    }
}
