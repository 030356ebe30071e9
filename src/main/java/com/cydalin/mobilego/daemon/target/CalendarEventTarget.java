package com.cydalin.mobilego.daemon.target;

import batch.BatchCallback;

/** Calendar events with their reminders, attendees and alarms. */
public interface CalendarEventTarget {

    int getCount();

    ITarget.CalendarInfo[] queryEvents();

    boolean readEventsInPages(BatchCallback callback);

    int insertEvent(ITarget.CalendarInfo calInfo);

    int updateEvent(ITarget.CalendarInfo calInfo);

    int deleteEvent(ITarget.CalendarInfo calInfo);

    int deleteAll();
}
