package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydalin.mobilego.daemon.target.DataMemberStore;
import com.cydalin.mobilego.daemon.target.ITarget;

import java.util.ArrayList;

import batch.BatchCallback;
import batch.CursorQuery;

/**
 * The desktop's data members, kept in the app's own database (datamember.db, opened once for the
 * app's life and shared by every connection): a member row (type, source, parent id and text) and
 * its item rows (type, value).
 */
public class DataMemberManager extends ContactsBase implements DataMemberStore {

    private static SQLiteOpenHelper database;
    private static Context databaseApp;

    private final SQLiteOpenHelper helper;

    public DataMemberManager(Context context) {
        super(context);
        synchronized (DataMemberManager.class) {
            if (database == null || databaseApp != context.getApplicationContext()) {
                databaseApp = context.getApplicationContext();
                database = open(context.getApplicationContext());
            }
            helper = database;
        }
    }

    private static SQLiteOpenHelper open(Context context) {
        return new SQLiteOpenHelper(context, "datamember.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE member (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " type TEXT, source TEXT, pid TEXT, ptext TEXT)");
                db.execSQL("CREATE TABLE member_item (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " member INTEGER, type TEXT, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public boolean cut(final ITarget.DataMember match, BatchCallback callback) {
        return queryInBatches(callback, new MemberQuery(match), new ITarget.DataMember[0]);
    }

    @Override
    public ITarget.DataMember find(ITarget.DataMember match) {
        ITarget.DataMember[] found = queryAll(new MemberQuery(match), new ITarget.DataMember[0]);
        return found == null ? null : found[0];
    }

    @Override
    public void applyChanges(ITarget.DataMember member) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            if (member.state == ITarget.EIState.insert) {
                member.replaceId(db.insertOrThrow("member", null, memberValues(member)));
            } else if (member.state == ITarget.EIState.delete) {
                db.delete("member_item", "member = ?", new String[]{member.id});
                if (db.delete("member", "_id = ?", new String[]{member.id}) == 0) {
                    fail(member, "not found");
                }
                return;
            } else if (db.update("member", memberValues(member), "_id = ?", new String[]{member.id}) == 0) {
                fail(member, "not found");
                return;
            }
            if (member.items == null) {
                return;
            }
            for (ITarget.MemberRecord item : member.items) {
                ContentValues values = new ContentValues();
                values.put("member", member.id);
                values.put("type", item.type == null ? null : item.type.name());
                values.put("value", item.value);
                int changed = 1;
                if (item.state == ITarget.EIState.insert) {
                    item.replaceId(db.insertOrThrow("member_item", null, values));
                } else if (item.state == ITarget.EIState.delete) {
                    changed = db.delete("member_item", "_id = ? AND member = ?", new String[]{item.id, member.id});
                } else {
                    changed = db.update("member_item", values, "_id = ? AND member = ?", new String[]{item.id, member.id});
                }
                if (changed == 0) {
                    fail(item, "not found");
                }
            }
        } catch (Exception e) {
            fail(member, String.valueOf(e.getMessage()));
        }
    }

    private static void fail(ITarget.MemberRecord record, String error) {
        record.state = ITarget.EIState.error;
        record.error = error;
    }

    private static ContentValues memberValues(ITarget.DataMember member) {
        ContentValues values = new ContentValues();
        values.put("type", member.type == null ? null : member.type.name());
        values.put("source", member.source);
        values.put("pid", member.pid);
        values.put("ptext", member.pText);
        return values;
    }

    /** The members whose id, type, source and parent id equal those the given member has set. */
    private class MemberQuery implements CursorQuery<ITarget.DataMember> {
        private final StringBuilder selection = new StringBuilder("1");
        private final ArrayList<String> args = new ArrayList<>();

        MemberQuery(ITarget.DataMember match) {
            where("_id", match.id);
            where("type", match.type == null ? null : match.type.name());
            where("source", match.source);
            where("pid", match.pid);
        }

        private void where(String column, String value) {
            if (value != null) {
                selection.append(" AND ").append(column).append(" = ?");
                args.add(value);
            }
        }

        @Override
        public Cursor query() {
            return helper.getReadableDatabase().query("member", null, selection.toString(),
                    args.toArray(new String[0]), null, null, "_id");
        }

        @Override
        public ITarget.DataMember parse(Cursor cursor) {
            ITarget.DataMember member = new ITarget.DataMember();
            member.id = cursor.getString(0);
            member.setType(cursor.getString(1));
            member.source = cursor.getString(2);
            member.pid = cursor.getString(3);
            member.pText = cursor.getString(4);
            try (Cursor items = helper.getReadableDatabase().query("member_item", null, "member = ?",
                    new String[]{member.id}, null, null, "_id")) {
                while (items.moveToNext()) {
                    ITarget.MemberRecord item = new ITarget.MemberRecord();
                    item.id = items.getString(0);
                    item.setType(items.getString(2));
                    item.value = items.getString(3);
                    member.addItem(item);
                }
            }
            return member;
        }
    }
}
