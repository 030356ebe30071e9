package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.LocationTarget;

import java.util.ArrayList;

/**
 * The desktop's saved locations, kept in the app's own database (locations.db, opened once for
 * the app's life and shared by every connection).
 */
public class AndroidLocationTarget implements LocationTarget {

    private static final String TABLE = "location";
    private static SQLiteOpenHelper database;
    private static Context databaseApp;

    private final SQLiteOpenHelper helper;

    public AndroidLocationTarget(Context context) {
        synchronized (AndroidLocationTarget.class) {
            if (database == null || databaseApp != context.getApplicationContext()) {
                databaseApp = context.getApplicationContext();
                database = new SQLiteOpenHelper(context.getApplicationContext(), "locations.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + " type INTEGER, latitude REAL, longitude REAL)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            helper = database;
        }
    }

    private SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public ITarget.LocationInfo[] getLocations() {
        ArrayList<ITarget.LocationInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ITarget.LocationInfo info = new ITarget.LocationInfo();
                info.setId(cursor.getString(0));
                info.type = cursor.getInt(1);
                info.latitude = cursor.getDouble(2);
                info.longitude = cursor.getDouble(3);
                list.add(info);
            }
        }
        return list.toArray(new ITarget.LocationInfo[0]);
    }

    /** Saves the location and gives it the new row's id. */
    @Override
    public int insert(ITarget.LocationInfo info) {
        long id = getWritableDatabase().insertOrThrow(TABLE, null, values(info));
        info.replaceId(id);
        return 1;
    }

    @Override
    public int update(ITarget.LocationInfo info) {
        return getWritableDatabase().update(TABLE, values(info), "_id = ?", new String[]{info.id});
    }

    @Override
    public int remove(ITarget.LocationInfo info) {
        return getWritableDatabase().delete(TABLE, "_id = ?", new String[]{info.id});
    }

    @Override
    public int removeAll(ITarget.LocationInfo[] infos) {
        int count = 0;
        for (ITarget.LocationInfo info : infos) {
            count += remove(info);
        }
        return count;
    }

    @Override
    public int deleteAll() {
        return getWritableDatabase().delete(TABLE, null, null);
    }

    private static ContentValues values(ITarget.LocationInfo info) {
        ContentValues values = new ContentValues();
        values.put("type", info.type);
        values.put("latitude", info.latitude);
        values.put("longitude", info.longitude);
        return values;
    }
}
