/*
 * Reads, inserts and deletes calendar rows in the Android calendar provider through the
 * contentResolver inherited from ContactsBase, always addressing the calendars table under the
 * "com.android.calendar" authority. insert sends its values through a sync-adapter URI that
 * carries the account name and type, then writes the new row id and insert state back into the
 * given CalendarInfo. queryCalendars turns every returned row into a CalendarInfo, reading each
 * column as a string. update, getCount and readCalendarsInPages return the fixed values 0, 0 and
 * false.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Calendars;

import com.cydalin.mobilego.daemon.target.ICalendarTarget;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ITarget.CalendarInfo;
import batch.BatchCallback;

import java.util.ArrayList;
import java.util.List;

public class AndroidCalendarTarget extends ContactsBase implements ICalendarTarget{

    /**
     * Static, so every instance builds its provider URIs from the same authority.
     */
    protected static String authority = "com.android.calendar";

    Uri calendarsUri ;

    static{
        // Stores the running platform's API level in the inherited SysSDK field once, when the
        // class is loaded.
        SysSDK =  Build.VERSION.SDK_INT;
    }

    public AndroidCalendarTarget(Context context)
    {
        super(context);
        // Built once per instance and used as the base URI by delete and deleteAll.
        calendarsUri = Uri.parse("content://" + authority + "/calendars");
    }

    // Marks the request as coming from a sync adapter for the given account.
    Uri buildSyncAdapterUri(Uri uri, String account, String accountType) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType).build();
    }




    @Override
    public int delete(CalendarInfo calendar) {
        int iDeleted=0;
        if (calendar.getId() != null) {
            Uri deleteUri = ContentUris.withAppendedId(calendarsUri, calendar.getLongId());
            iDeleted = contentResolver.delete(deleteUri, null, null);
        }
        return iDeleted;
    }

    @Override
    public int insert(CalendarInfo info) {
        ContentValues values = new ContentValues();

        ContactsBase.updateColumn(values, Calendars.ACCOUNT_NAME, info.accountName);
        ContactsBase.updateColumn(values, Calendars.CALENDAR_DISPLAY_NAME, info.displayName);
        ContactsBase.updateColumn(values, Calendars.ACCOUNT_TYPE, info.accountType);
        ContactsBase.updateColumn(values, Calendars.VISIBLE, info.visible);
        ContactsBase.updateColumn(values, Calendars.CALENDAR_ACCESS_LEVEL, info.accessLevel);
        ContactsBase.updateColumn(values, Calendars.CAN_ORGANIZER_RESPOND, info.canOrganizerRespond);
        ContactsBase.updateColumn(values, Calendars.CAN_MODIFY_TIME_ZONE, info.canModifyTimeZone);
        ContactsBase.updateColumn(values, Calendars.SYNC_EVENTS, info.syncEvents);
        ContactsBase.updateColumn(values, Calendars.OWNER_ACCOUNT, info.ownerAccount);
        ContactsBase.updateColumn(values, Calendars.NAME, info.calendarName);

        Uri calendarURI = Uri.parse("content://" + authority + "/calendars");
        // The provider accepts new calendars only from callers flagged as a sync adapter for an
        // account, so the row is inserted under the account it names.
        calendarURI = buildSyncAdapterUri(calendarURI, info.accountName, info.accountType);

        Uri insertUri = contentResolver.insert(calendarURI, values);

        if (insertUri != null) {
            // parseId reads the numeric last path segment of the returned row URI, linking the
            // caller's object to the stored row.
            info.setId(ContentUris.parseId(insertUri));
            info.state = ITarget.EIState.insert;
        }
        // The count is 1 when the provider returned a row URI and 0 when it returned null.
        return insertUri != null ? 1 : 0;
    }

    @Override
    public CalendarInfo[] queryCalendars() {
        List<CalendarInfo> array = new ArrayList<CalendarInfo>();

        Uri uri = Uri.parse("content://" + authority + "/calendars");

        String[] projection =
                new String[]{
                        Calendars._ID,                           // 0
                        Calendars.CALENDAR_DISPLAY_NAME,         // 1
                        Calendars.ACCOUNT_NAME,                  // 2
                        Calendars.ACCOUNT_TYPE,                  // 3
                        Calendars.VISIBLE,                       // 4
                        Calendars.CALENDAR_ACCESS_LEVEL,         // 5
                        Calendars.CAN_MODIFY_TIME_ZONE,          // 6
                        Calendars.CAN_ORGANIZER_RESPOND,         // 7
                        Calendars.SYNC_EVENTS,                   // 8
                        Calendars.NAME,                          // 9
                        Calendars.OWNER_ACCOUNT                  // 10
                };
        // Sorting on _ID makes the returned array follow ascending row id.
        String sortOrder = Calendars._ID;

        Cursor cur = contentResolver.query(uri, projection,null,null,sortOrder);

        if (cur != null && cur.moveToFirst()) {
            do {
                CalendarInfo info = new CalendarInfo();
                info.setId( Long.valueOf(cur.getString(0)));
                info.displayName = cur.getString(1);
                info.accountName = cur.getString(2);
                info.accountType = cur.getString(3);
                info.visible = cur.getString(4);
                info.accessLevel= cur.getString(5);
                info.canModifyTimeZone = cur.getString(6);
                info.canOrganizerRespond= cur.getString(7);
                info.syncEvents= cur.getString(8);
                info.calendarName = cur.getString(9);
                info.ownerAccount= cur.getString(10);
                array.add(info);
            } while (cur.moveToNext());
        }
        // The cursor is closed whether or not it held rows.
        if (cur != null) {
            cur.close();
        }
        // A null cursor or an empty result both give a zero-length array, never null.
        return array.toArray(new CalendarInfo[0]);
    }

    @Override
    public int update(CalendarInfo info) {
        return 0;
    }

    @Override
    public int deleteAll() {
        int del=0;

        try {
            // The "_id>1" filter leaves the calendar with id 1 in place; the return value is the
            // provider's count of deleted rows.
            del = contentResolver.delete(calendarsUri,
                    "_id>1", null);

        } catch (Exception e) {
            // Bulk delete failed: fall back to deleting the calendars one by one.
            Cursor cur;
            String[] columns =
                    {   Calendars._ID,                           // 0
                    };

            // Uses the same _id>1 condition as the bulk delete, so the row with id 1 is kept here
            // as well.
            cur = contentResolver.query(calendarsUri, columns, Calendars._ID + ">1", null, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    Uri eachCalendar = ContentUris.withAppendedId(calendarsUri, cur.getLong(0));
                    contentResolver.delete(eachCalendar, null, null);
                    // Counts one per delete call, whatever row count that call reports; for
                    // example, three matching ids give 3.
                    del++;
                } while (cur.moveToNext());
            }
            if (cur != null) {
                cur.close();
            }
        }

        return del;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean readCalendarsInPages(BatchCallback callback) {
        return false;
    }

}
