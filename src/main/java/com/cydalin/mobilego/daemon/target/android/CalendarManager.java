/*
 * Reads and writes Android calendar-provider events, together with their reminders, attendees and
 * calendar alerts, for the CalendarEventTarget interface. The two readers first load every
 * calendar into a map keyed by id. They then walk the events sorted by _id, run one attendee query
 * and one alert query per event, and merge in all reminders from a single cursor sorted by
 * event_id. Writes build event columns in putEventValues and pass one shared ContentValues buffer
 * to three inner writer classes. Each writer clears the buffer per row and stores the new row id
 * and insert state back into the caller's object, so later update or delete calls can address that
 * row. updateEvent chooses the child operation from each child's EIState, and readEventsInPages
 * hands results to a BatchCallback page by page.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.daemon.target.CalendarEventTarget;
import com.cydalin.mobilego.daemon.target.ITarget;

import logging.Logger2;
import batch.BatchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Builds on ContactsBase, whose contentResolver, updateColumn and Calendar_AUTHORITY are used by
 * every query and write below.
 */
public class CalendarManager extends ContactsBase implements CalendarEventTarget {
    /**
     * Kept only so setAlarm can reach the alarm service and create broadcast PendingIntents.
     */
    private Context context;
    /**
     * The table URIs are built once in the constructor, and every query and writer addresses rows
     * through them; single-row deletes and updates append the row id to them.
     */
    private final Uri eventsUri;
    private final Uri remindersUri;
    private final Uri attendeesUri;
    /**
     * Points at the calendar_alerts table, which insertAlarm writes to and which the readers query
     * for unfired rows only.
     */
    private final Uri alarmsUri;
    /**
     * The writers are inner, non-static classes, so they share this instance's resolver and URIs;
     * all three are created in the constructor.
     */
    private ReminderWriter reminderWriter;
    private AttendeeWriter attendeeWriter;
    private AlarmWriter alarmWriter;

    public CalendarManager(Context context){
        super(context);
        this.context = context;
        eventsUri = Uri.parse("content://" + Calendar_AUTHORITY+"/events");
        remindersUri = Uri.parse("content://" + Calendar_AUTHORITY+"/reminders");
        attendeesUri = Uri.parse("content://" + Calendar_AUTHORITY+"/attendees");
        alarmsUri = Uri.parse("content://" + Calendar_AUTHORITY+"/calendar_alerts");
        reminderWriter = new ReminderWriter();
        attendeeWriter = new AttendeeWriter();
        alarmWriter = new AlarmWriter();
    }

    /**
     * Holds one row of the calendars table, looked up by calendar _id so that each event read
     * carries its calendar's display name and account.
     */
    public class CalendarAccount {
        public String displayName;
        public String accountName;
        public String accountType;
    }

    /**
     * Loads every calendar into a map keyed by _id. It returns null when the table has no rows or
     * the query throws, and both event readers treat null as a reason to stop.
     */
    private HashMap<Long, CalendarAccount> queryCalendars(){
        Uri calendarsUri = Uri.parse("content://" + Calendar_AUTHORITY+"/calendars");
        String[] calendarProjection = new String[] {"_id", "calendar_displayName", "account_name", "account_type"};
        HashMap<Long, CalendarAccount> result = null;
        try {
            Cursor calendarCursor = contentResolver.query(calendarsUri, calendarProjection, null, null, "_id");
            if(calendarCursor.moveToFirst()){
                int count = calendarCursor.getCount();
                // The map is created only once a first row exists, so an empty calendars table
                // yields null rather than an empty map.
                result = new HashMap<Long, CalendarAccount>(count);
                do {
                    long id = calendarCursor.getLong(0);
                    CalendarAccount info = new CalendarAccount();
                    info.displayName = calendarCursor.getString(1);
                    info.accountName = calendarCursor.getString(2);
                    info.accountType = calendarCursor.getString(3);
                    result.put(id, info);
                }while(calendarCursor.moveToNext());
            }
            calendarCursor.close();
        }catch (Exception e){
            Logger2.error("CalendarManager:queryCalendaer,"+e.toString());
        }
        return result;
    }

    // First visible calendar with a name that does not end with ".com", else the first visible one.
    private long findPrimaryCalendarId(){
        // Only calendars with visible=1 are considered. The method returns -1 when there is no
        // such calendar, and insertEvent then leaves calendarId unset.
        Uri calendarsUri = Uri.parse("content://" + Calendar_AUTHORITY+"/calendars");
        String[] calendarProjection = new String[] {"_id", "calendar_displayName"};
        Cursor calendarCursor = contentResolver.query(calendarsUri, calendarProjection, "visible=1", null, "_id");
        long result = -1;
        if(calendarCursor.moveToFirst()){
            do {
                String name = calendarCursor.getString(1);
                if(name != null && !name.endsWith(".com")){
                    result = calendarCursor.getLong(0);
                    break;
                }
            }while(calendarCursor.moveToNext());
            // If every visible name is null or ends with ".com", the scan finds nothing and the
            // cursor is rewound to take the first visible row's id instead.
            if(result == -1){
                if(calendarCursor.moveToFirst()){
                    result = calendarCursor.getLong(0);
                }
            }
        }
        calendarCursor.close();
        return result;
    }

    /**
     * Writes attendee rows for an event; each method returns how many provider rows it affected,
     * so callers can add that to their totals.
     */
    private class AttendeeWriter{
        /**
         * An attendee without an id was never stored, so nothing is deleted and 0 is returned.
         */
        public int deleteAttendee(ITarget.Attendee attendee){
            int count = 0;
            if(attendee.getId() != null){
                Uri uri = ContentUris.withAppendedId(attendeesUri, attendee.getLongId());
                count = contentResolver.delete(uri, null, null);
            }
            return count;
        }

        public int insertAttendee(long eventId, ITarget.Attendee attendee, ContentValues values){
            int count = 0;
            // The buffer is shared with the caller and with the other writers, so it is cleared to
            // keep columns from the previous row out of this insert.
            values.clear();
            updateColumn(values, "attendeeName", attendee.name);
            updateColumn(values, "attendeeEmail", attendee.email);
            // If updateColumn added neither name nor email, no row is inserted and 0 is returned.
            // event_id is added only after this check, so it can never cause an insert on its own.
            if(values.size() > 0){
                values.put("event_id", eventId);
                Uri uri = contentResolver.insert(attendeesUri, values);
                if(uri != null){
                    count ++;
                    // The new row id and the insert state are written back into the caller's
                    // attendee so that later updates or deletes reach the same row.
                    attendee.setId(ContentUris.parseId(uri));
                    attendee.state = ITarget.EIState.insert;
                }
            }
            return count;
        }

        /**
         * Only attendees that already have an id are updated, addressed by that id. The row's
         * event_id is left unchanged.
         */
        public int updateAttendee(ITarget.Attendee attendee, ContentValues values){
            int count = 0;
            if(attendee.getId() != null){
                values.clear();
                updateColumn(values, "attendeeName", attendee.name);
                updateColumn(values, "attendeeEmail", attendee.email);
                if(values.size() > 0){
                    Uri uri = ContentUris.withAppendedId(attendeesUri, attendee.getLongId());
                    count = contentResolver.update(uri, values, null, null);
                }
            }
            return count;
        }
    }


    /**
     * Writes calendar_alerts rows for a newly inserted event and schedules a matching system alarm
     * for each row.
     */
    private class AlarmWriter{
        /**
         * begin and end are copied from the event so the alert row matches its event. alarmTime
         * must be a decimal millisecond string, because it is parsed with Long.parseLong to
         * schedule the alarm; a non-numeric value throws after the row has already been inserted.
         */
        public int insertAlarm(long eventId, ITarget.AlarmEntry alarm, ContentValues values, ITarget.CalendarInfo calInfo) {
            int count = 0;
            values.clear();
            updateColumn(values, "alarmTime", alarm.alarmTime);
            updateColumn(values, "state", 0); // not fired
            updateColumn(values, "begin", calInfo.dtStart);
            updateColumn(values, "end", calInfo.dtEnd);
            updateColumn(values, "creationTime", System.currentTimeMillis());

            if(values.size() > 0){
                values.put("event_id", eventId);
                Uri uri = contentResolver.insert(alarmsUri, values);
                if(uri != null){
                    count ++;
                    alarm.setId(ContentUris.parseId(uri));
                    alarm.state = ITarget.EIState.insert;
                    // The system alarm is scheduled only after the provider has accepted the alert
                    // row.
                    setAlarm(Long.parseLong(alarm.alarmTime));
                }
            }
            return count;
        }
    }

    /**
     * Writes reminder rows; like the attendee writer, it returns the number of affected rows and
     * records new ids on the caller's objects.
     */
    private class ReminderWriter {
        public int deleteReminder(ITarget.Reminder reminder){
            int count = 0;
            if(reminder.getId() != null){
                Uri uri = ContentUris.withAppendedId(remindersUri, reminder.getLongId());
                count = contentResolver.delete(uri, null, null);
            }
            return count;
        }

        /**
         * Unlike the attendee insert, this insert catches and logs provider exceptions and returns
         * 0, so one rejected reminder does not abort the remaining child inserts in insertEvent or
         * updateEvent.
         */
        public int insertReminder(long eventId, ITarget.Reminder reminder, ContentValues values){
            int count = 0;
            values.clear();
            updateColumn(values, "minutes", reminder.minutes  );
            if(values.size() > 0){
                values.put("event_id", eventId);
                try {
                    Uri uri = contentResolver.insert(remindersUri, values);
                    if(uri != null){
                        count ++;
                        reminder.setId(ContentUris.parseId(uri));
                        reminder.state = ITarget.EIState.insert;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Logger2.log(e.getLocalizedMessage());
                }

            }
            return count;
        }

        /**
         * Only reminders with a stored id are updated, and only their minutes column is changed.
         */
        public int updateReminder(ITarget.Reminder reminder, ContentValues values){
            int count = 0;
            if(reminder.getId() != null){
                values.clear();
                updateColumn(values, "minutes", reminder.minutes);
                if(values.size() > 0){
                    Uri uri = ContentUris.withAppendedId(remindersUri, reminder.getLongId());
                    count = contentResolver.update(uri, values, null, null);
                }
            }
            return count;
        }
    }

    /**
     * Maps CalendarInfo fields onto event columns for both insert and update. It adds to values
     * without clearing them, so both callers pass a freshly created buffer.
     */
    private void putEventValues(ContentValues values, ITarget.CalendarInfo calInfo){
        updateColumn(values, "accessLevel", calInfo.accessLevel);
        updateColumn(values, "availability", calInfo.availability);
        updateColumn(values, "original_id", calInfo.originalId);
        updateColumn(values, "originalInstanceTime", calInfo.originalInstanceTime);
        updateColumn(values, "calendar_id", calInfo.calendarId);
        updateColumn(values, "title", calInfo.title);
        updateColumn(values, "eventLocation", calInfo.location );
        updateColumn(values, "description", calInfo.description);
        updateColumn(values, "eventStatus", calInfo.status);
        updateColumn(values, "dtstart", calInfo.dtStart);
        // A non-recurring event gets dtend; when no end is given, dtstart is reused, which makes a
        // zero-length event. A recurring event (rrule set) gets duration instead of dtend, which
        // is how the calendar provider distinguishes the two kinds.
        if(calInfo.rrule == null) {
            if(calInfo.dtEnd == null){
                updateColumn(values, "dtend", calInfo.dtStart);
            } else {
                updateColumn(values, "dtend", calInfo.dtEnd);
            }
        }else{
            updateColumn(values, "duration", calInfo.duration);
        }
        updateColumn(values, "allDay", calInfo.allDay);
        updateColumn(values, "hasAlarm", calInfo.hasAlarm);
        updateColumn(values, "rrule", calInfo.rrule);
        // The provider needs an event time zone, so when none is given the device's default zone
        // id is used.
        if(calInfo.timezone != null){
            updateColumn(values, "eventTimezone", calInfo.timezone);
        } else {
            updateColumn(values, "eventTimezone", TimeZone.getDefault().getID());
        }
    }

    /**
     * Deletes the event row by id and returns the provider's delete count. An event without an id
     * returns 0 without any call.
     */
    @Override
    public int deleteEvent(ITarget.CalendarInfo calInfo){
        int count = 0;
        if(calInfo.getId() != null){
            Uri uri = ContentUris.withAppendedId(eventsUri, calInfo.getLongId());
            count = contentResolver.delete(uri, null, null);
        }
        return count;
    }

    /**
     * Inserts the event, then its reminders, attendees and alarms under the new event id, and
     * returns the total number of rows inserted. For example, an event with two reminders and one
     * attendee returns 4 when every insert succeeds. Child rows are written only when the event
     * insert returned a URI. A missing calendarId is filled from findPrimaryCalendarId.
     */
    @Override
    public int insertEvent(ITarget.CalendarInfo calInfo){
        int count = 0;
        ContentValues values = new ContentValues();
        if(calInfo.calendarId == null){
            long calendarId = findPrimaryCalendarId();
            if(calendarId != -1){
                calInfo.calendarId = String.valueOf(calendarId);
            }
        }
        putEventValues(values, calInfo);
        if(values.size() > 0){
            Uri uri = contentResolver.insert(eventsUri, values);
            if(uri != null){
                long id = ContentUris.parseId(uri);
                calInfo.setId(id);
                calInfo.state = ITarget.EIState.insert;
                count ++;
                // The same buffer is reused for each child row, and every writer clears it before
                // filling it.
                if(calInfo.reminders != null){
                    for(ITarget.Reminder reminder : calInfo.reminders){
                        count += reminderWriter.insertReminder(id, reminder, values);
                    }
                }

                if(calInfo.attendees != null){
                    for(ITarget.Attendee attendee : calInfo.attendees){
                        count += attendeeWriter.insertAttendee(id, attendee, values);
                    }
                }

                if(calInfo.alarms != null){
                    for (ITarget.AlarmEntry alr:calInfo.alarms){
                        count += alarmWriter.insertAlarm(id, alr, values, calInfo);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns every readable event with its attendees, unfired alerts and reminders. It returns
     * null when calendars cannot be read, when both event queries fail, or when there are no
     * events.
     */
    @Override
    public ITarget.CalendarInfo[] queryEvents(){
        ITarget.CalendarInfo[] result = null;
        HashMap<Long, CalendarAccount> calendarMap = queryCalendars();
        if(calendarMap == null){
            return null;
        }
        String[] projection = new String[] {
                "_id",                              // 0
                "calendar_id",                      // 1
                "title",                            // 2
                "eventLocation",                    // 3
                "description",                      // 4
                "eventStatus",                      // 5
                "dtstart",                          // 6
                "dtend",                            // 7
                "allDay",                           // 8
                "accessLevel",                      // 9
                "hasAlarm",                         // 10
                "rrule",                            // 11
                "duration",                         // 12
                "eventTimezone",                    // 13
                "availability",                     // 14
                "_sync_id", 		                // 15
                "original_id",                      // 16
                "originalInstanceTime"              // 17
        };
        Cursor eventCursor = null;
        try{
            // The first query excludes rows marked deleted. If it throws or returns null, the
            // query is retried with no selection, which returns all rows.
            eventCursor = contentResolver.query(eventsUri, projection, "deleted=0", null, "_id");
        }catch (Exception e){}
        if(eventCursor == null){
            try{
                eventCursor = contentResolver.query(eventsUri, projection, null, null, "_id");
            }catch (Exception e){}
        }
        if(eventCursor == null){
            return null;
        }
        ArrayList<ITarget.CalendarInfo> infos = null;
        if(eventCursor.moveToFirst()){
            int count = eventCursor.getCount();
            infos = new ArrayList<ITarget.CalendarInfo>(count);
            // all reminders
            Cursor reminderCursor = null;
            String[] reminderProjection = new String[] {"_id", "event_id", "minutes"};
            // Reminders are fetched once for all events, sorted by event_id, so they can be merged
            // with the _id-sorted event cursor instead of being queried once per event.
            reminderCursor = contentResolver.query(remindersUri, reminderProjection, null, null, "event_id");
            if(!reminderCursor.moveToFirst()){
                reminderCursor.close();
                reminderCursor = null;
            }
            String[] attendeeProjection = new String[] {"attendeeName", "attendeeEmail", "_id"};
            String[] alarmProjection = new String[] {"alarmTime", "_id" };
            do {
                long calId = eventCursor.getLong(1);
                CalendarAccount calInfo = calendarMap.get(calId);
                String calName = calInfo.displayName;
                // Events whose calendar has no display name are skipped. Inside a do-while,
                // continue jumps to the moveToNext condition, so the loop still advances.
                if(calName == null){
                    continue;
                }
                long id = eventCursor.getLong(0);
                ITarget.CalendarInfo info = new ITarget.CalendarInfo();
                info.setId(id);
                info.accountName = calInfo.accountName;
                info.accountType = calInfo.accountType;
                info.calendarId = String.valueOf(calId);
                info.calendarName = calName;
                info.title = eventCursor.getString(2);
                info.location = eventCursor.getString(3);
                info.description = eventCursor.getString(4);
                info.status = eventCursor.getString(5);
                info.dtStart = eventCursor.getString(6);
                info.dtEnd = eventCursor.getString(7);
                info.allDay = eventCursor.getString(8);
                info.accessLevel = eventCursor.getString(9);
                info.hasAlarm = eventCursor.getString(10);
                info.rrule = eventCursor.getString(11);
                info.duration = eventCursor.getString(12);
                info.timezone = eventCursor.getString(13);
                info.availability = eventCursor.getString(14);
                info.syncId = eventCursor.getString(15);
                info.originalId = eventCursor.getString(16);
                info.originalInstanceTime = eventCursor.getString(17);
                // attendees
                Cursor attendeeCursor = null;
                // Attendees and alerts are queried per event by event_id. The condition is built
                // from a long, so only digits enter the selection.
                String attendeeCondition = "event_id=" + String.valueOf(id);
                attendeeCursor = contentResolver.query(attendeesUri, attendeeProjection, attendeeCondition, null, null);
                if(attendeeCursor != null && attendeeCursor.moveToFirst()){
                    do {
                        ITarget.Attendee att = new ITarget.Attendee();
                        att.name = attendeeCursor.getString(attendeeCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME));
                        att.email = attendeeCursor.getString(attendeeCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL));
                        att.setId(attendeeCursor.getLong(2));
                        info.addAttendee(att);
                    }while (attendeeCursor.moveToNext());
                }
                if(attendeeCursor.isAfterLast()){
                    attendeeCursor.close();
                }
                // alarmTime
                Cursor almCursor = null;
                // Only unfired alerts are read, matching the state 0 that insertAlarm writes.
                String alarmCondition = "event_id=" + String.valueOf(id)
                        + " AND state=0"; // not fired
                almCursor = contentResolver.query(alarmsUri, alarmProjection, alarmCondition, null, null);
                if(almCursor != null && almCursor.moveToFirst()){
                    do {
                        ITarget.AlarmEntry al = new ITarget.AlarmEntry();
                        al.alarmTime = almCursor.getString(almCursor.getColumnIndex(CalendarContract.CalendarAlerts.ALARM_TIME));
                        al.setId(almCursor.getLong(1));
                        info.addAlarm(al);
                    }while (almCursor.moveToNext());
                }
                if(almCursor.isAfterLast()){
                    almCursor.close();
                }

                // This is the merge step, and the reminder cursor resumes where the previous event
                // left it. Rows for this event are attached, and rows with a smaller event_id that
                // match no event read so far are passed over. The first row with a larger event_id
                // breaks the loop without advancing, so that row starts the next event's scan.
                // Example: for events 5 and 7 with reminder event_ids 5, 5, 7, 9, event 5 takes
                // two rows and stops on 7, and event 7 takes that row and stops on 9.
                if(reminderCursor != null){
                    do {
                        long rmEventId = reminderCursor.getLong(1);
                        if(id == rmEventId){
                            ITarget.Reminder rm = new ITarget.Reminder();
                            rm.setId(reminderCursor.getLong(0));
                            long minutes = reminderCursor.getLong(2);
                            // -1 is the provider's default-minutes value; for that value the
                            // reminder keeps null minutes.
                            if(minutes != -1){
                                rm.minutes = String.valueOf(minutes);
                            }
                            info.addReminder(rm);
                        }else if(id < rmEventId){
                            break;
                        }
                    }while (reminderCursor.moveToNext());
                    // Once every reminder row has been consumed, the cursor is closed and set to
                    // null, so later events skip the merge.
                    if(reminderCursor.isAfterLast()){
                        reminderCursor.close();
                        reminderCursor = null;
                    }
                }

                infos.add(info);
            }while (eventCursor.moveToNext());
            if(reminderCursor != null){
                reminderCursor.close();
            }
        }
        eventCursor.close();
        if(infos != null){
            return infos.toArray(new ITarget.CalendarInfo[0]);
        }
        return result;
    }

    /**
     * Schedules an EVENT_REMINDER broadcast for the given wall-clock time in milliseconds.
     */
    public void setAlarm(long time) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.intent.action.EVENT_REMINDER");
        // The time is appended to the data URI, so intents for different times differ in data and
        // get separate PendingIntents. A second call with the same time and request code 0 matches
        // the existing PendingIntent instead.
        Uri uri = ContentUris.withAppendedId(Uri
                .parse("content://" + Calendar_AUTHORITY), time);
        intent.setData(uri);
        intent.putExtra("alarmTime", time);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 on, a PendingIntent needs an explicit mutability flag, so there only
        // FLAG_IMMUTABLE is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        // The tracking helper receives the same arguments before and after the PendingIntent is
        // created.
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent, flag);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, flag);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(pi, context, 0, intent, flag);
        // Alarm type 0 is RTC_WAKEUP: it fires at the wall-clock time and wakes the device.
        am.set(0, time, pi);
    }

    /**
     * Updates the event by id, then applies each reminder and attendee change according to its
     * state: delete, insert under this event id, or update. Any other state is ignored. Child
     * changes run only when the event update affected at least one row. The return value is the
     * total number of rows affected.
     */
    @Override
    public int updateEvent(ITarget.CalendarInfo calInfo){
        int count = 0;
        if(calInfo.getId() != null){
            ContentValues values = new ContentValues();
            putEventValues(values, calInfo);
            if(values.size() > 0){
                long id = calInfo.getLongId();
                Uri eUri = ContentUris.withAppendedId(eventsUri, id);
                count = contentResolver.update(eUri, values, null, null);
                // The event update count gates this step, so when the event row is gone its
                // children are left untouched. Every branch adds the rows it affected to the
                // count.
                if(count > 0 && calInfo.reminders != null){
                    for(ITarget.Reminder reminder : calInfo.reminders){
                        switch (reminder.state) {
                            case delete:
                                count += reminderWriter.deleteReminder(reminder);
                                break;
                            case insert:
                                count += reminderWriter.insertReminder(id, reminder, values);
                                break;
                            case update:
                                count += reminderWriter.updateReminder(reminder, values);
                                break;
                        }
                    }
                }
                if(count > 0 && calInfo.attendees != null){
                    for(ITarget.Attendee attendee : calInfo.attendees){
                        switch (attendee.state){
                            case delete:
                                count += attendeeWriter.deleteAttendee(attendee);
                                break;
                            case insert:
                                count += attendeeWriter.insertAttendee(id, attendee, values);
                                break;
                            case update:
                                count += attendeeWriter.updateAttendee(attendee, values);
                                break;
                        }
                    }
                }
            }
        }
        return count;
    }
    /**
     * Reads events the same way as queryEvents but passes them to the callback in pages. It
     * returns false when calendars or events cannot be read or when there are no events, and true
     * after the final page has been reported.
     */
    @Override
    public boolean readEventsInPages(BatchCallback callback){
        HashMap<Long, CalendarAccount> calendarMap = queryCalendars();
        if(calendarMap == null){
            return false;
        }
        String[] projection = new String[] {
                "_id",                              // 0
                "calendar_id",                      // 1
                "title",                            // 2
                "eventLocation",                    // 3
                "description",                      // 4
                "eventStatus",                      // 5
                "dtstart",                          // 6
                "dtend",                            // 7
                "allDay",                           // 8
                "accessLevel",                      // 9
                "hasAlarm",                         // 10
                "rrule",                            // 11
                "duration",                         // 12
                "eventTimezone",                    // 13
                "availability",                     // 14
                "_sync_id", 		                // 15
                "original_id",                      // 16
                "originalInstanceTime"              // 17
        };
        Cursor eventCursor = null;
        try{
            eventCursor = contentResolver.query(eventsUri, projection, "deleted=0", null, "_id");
        }catch (Exception e){}
        if(eventCursor == null){
            try{
                eventCursor = contentResolver.query(eventsUri, projection, null, null, "_id");
            }catch (Exception e){}
        }
        if(eventCursor == null){
            return false;
        }
        if(eventCursor.moveToFirst()){
            int count = eventCursor.getCount();
            // all reminders
            Cursor reminderCursor = null;
            String[] reminderProjection = new String[] {"_id", "event_id", "minutes"};
            reminderCursor = contentResolver.query(remindersUri, reminderProjection, null, null, "event_id");
            if(!reminderCursor.moveToFirst()){
                reminderCursor.close();
                reminderCursor = null;
            }
            String[] attendeeProjection = new String[] {"attendeeName", "attendeeEmail", "_id"};
            String[] alarmProjection = new String[] {"alarmTime", "_id" };

            // The page count comes from the raw event row count, which includes events later
            // skipped for an unnamed calendar. That is why fewer events than expected can remain
            // at the end.
            int pageCount = callback.getPageCount(count);
            int pageSize = callback.getPageSize();
            ArrayList<ITarget.CalendarInfo> infos = new ArrayList<ITarget.CalendarInfo>(pageSize);
            int pageIndex = 0;
            do {
                long calId = eventCursor.getLong(1);
                CalendarAccount calInfo = calendarMap.get(calId);
                String calName = calInfo.displayName;
                if(calName == null){
                    continue;
                }
                long id = eventCursor.getLong(0);
                ITarget.CalendarInfo info = new ITarget.CalendarInfo();
                info.setId(id);
                info.accountName = calInfo.accountName;
                info.accountType = calInfo.accountType;
                info.calendarId = String.valueOf(calId);
                info.calendarName = calName;
                info.title = eventCursor.getString(2);
                info.location = eventCursor.getString(3);
                info.description = eventCursor.getString(4);
                info.status = eventCursor.getString(5);
                info.dtStart = eventCursor.getString(6);
                info.dtEnd = eventCursor.getString(7);
                info.allDay = eventCursor.getString(8);
                info.accessLevel = eventCursor.getString(9);
                info.hasAlarm = eventCursor.getString(10);
                info.rrule = eventCursor.getString(11);
                info.duration = eventCursor.getString(12);
                info.timezone = eventCursor.getString(13);
                info.availability = eventCursor.getString(14);
                info.syncId = eventCursor.getString(15);
                info.originalId = eventCursor.getString(16);
                info.originalInstanceTime = eventCursor.getString(17);
                // attendees
                Cursor attendeeCursor = null;
                String attendeeCondition = "event_id=" + String.valueOf(id);
                attendeeCursor = contentResolver.query(attendeesUri, attendeeProjection, attendeeCondition, null, null);
                if(attendeeCursor != null && attendeeCursor.moveToFirst()){
                    do {
                        ITarget.Attendee att = new ITarget.Attendee();
                        att.name = attendeeCursor.getString(attendeeCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME));
                        att.email = attendeeCursor.getString(attendeeCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL));
                        att.setId(attendeeCursor.getLong(2));
                        info.addAttendee(att);
                    }while (attendeeCursor.moveToNext());
                }
                if(attendeeCursor.isAfterLast()){
                    attendeeCursor.close();
                }
                // alarmTime
                Cursor almCursor = null;
                String alarmCondition = "event_id=" + String.valueOf(id)
                        + " AND state=0"; // not fired
                almCursor = contentResolver.query(alarmsUri, alarmProjection, alarmCondition, null, null);
                if(almCursor != null && almCursor.moveToFirst()){
                    do {
                        ITarget.AlarmEntry al = new ITarget.AlarmEntry();
                        al.alarmTime = almCursor.getString(almCursor.getColumnIndex(CalendarContract.CalendarAlerts.ALARM_TIME));
                        al.setId(almCursor.getLong(1));
                        info.addAlarm(al);
                    }while (almCursor.moveToNext());
                }
                if(almCursor.isAfterLast()){
                    almCursor.close();
                }

                if(reminderCursor != null){
                    do {
                        long rmEventId = reminderCursor.getLong(1);
                        if(id == rmEventId){
                            ITarget.Reminder rm = new ITarget.Reminder();
                            rm.setId(reminderCursor.getLong(0));
                            long minutes = reminderCursor.getLong(2);
                            if(minutes != -1){
                                rm.minutes = String.valueOf(minutes);
                            }
                            info.addReminder(rm);
                        }else if(id < rmEventId){
                            break;
                        }
                    }while (reminderCursor.moveToNext());
                    if(reminderCursor.isAfterLast()){
                        reminderCursor.close();
                        reminderCursor = null;
                    }
                }
                infos.add(info);
                // A full page is handed over and the buffer is reused. Reading stops once
                // pageCount pages have been sent, even if more rows remain.
                if(infos.size() >= pageSize){
                    callback.onPage(pageIndex, pageCount, infos.toArray(new ITarget.CalendarInfo[0]));
                    infos.clear();
                    pageIndex++;
                    if(pageIndex >= pageCount){
                        break;
                    }
                }
            }while (eventCursor.moveToNext());
            if(reminderCursor != null){
                reminderCursor.close();
            }
            eventCursor.close();

            // the last page is always reported, empty if nothing is left
            if(infos.size() > 0){
                // Leftover events always go out as index pageCount - 1. Example: with 25 rows, a
                // page size of 10 and a pageCount of 3, pages 0 and 1 are sent at 10 and 20
                // events, and the last 5 arrive here as page 2.
                callback.onPage(pageCount - 1, pageCount, infos.toArray(new ITarget.CalendarInfo[0]));
                infos.clear();
            }else if(pageIndex < pageCount){
                // This call is reached when skipped events leave the buffer empty before every
                // page was sent. Example: with pageCount 3 but only 20 events kept, pages 0 and 1
                // are sent, and page 2 arrives here as null. When the last full page already had
                // index pageCount - 1, neither branch calls back.
                callback.onPage(pageCount - 1, pageCount, null);
            }
            return true;
        }
        eventCursor.close();
        return false;
    }

    /**
     * Tries one bulk delete of every event with a positive id. If the provider rejects it with an
     * exception, each event is deleted by id instead, and each row visited is counted.
     */
    @Override
    public int deleteAll() {
        int count = 0;
        try {
            count = contentResolver.delete(eventsUri, "_id>0", null);
        }catch (Exception e){
            Cursor eventCursor = contentResolver.query(eventsUri, new String[]{"_id"},
                    null, null, null);
            if(eventCursor != null){
                eventCursor.moveToFirst();
                do {
                    long id = eventCursor.getLong(0);
                    Uri uri = ContentUris.withAppendedId(eventsUri, id);
                    contentResolver.delete(uri, null, null);
                    count++;
                } while (eventCursor.moveToNext());
                eventCursor.close();
            }
        }
        return count;
    }

    /**
     * Counts event rows with the same two-step query as the readers, returning 0 when both queries
     * fail. The count includes events that the readers skip because their calendar has no display
     * name.
     */
    @Override
    public int getCount(){
        int count = 0;
        Cursor eventCursor = null;
        String[] projection = new String[] {"_id"};
        try {
            eventCursor = contentResolver.query(eventsUri, projection, "deleted=0", null, "calendar_id");
        }catch (Exception e) {
            Logger2.error("CalendarManager:getCount, "+e.toString());
        }
        if(eventCursor == null){
            try{
                eventCursor = contentResolver.query(eventsUri, projection,null, null, "calendar_id");
            }catch (Exception e){
                Logger2.error("CalendarManager:getCount, "+e.toString());
            }
        }
        if(eventCursor != null){
            count = eventCursor.getCount();
            eventCursor.close();
        }
        return count;
    }

}
