package com.cydalin.mobilego.daemon.target;

import batch.BatchCallback;

/** The calendars themselves. */
public interface ICalendarTarget {

    int getCount();

    ITarget.CalendarInfo[] queryCalendars();

    boolean readCalendarsInPages(BatchCallback callback);

    int insert(ITarget.CalendarInfo info);

    int update(ITarget.CalendarInfo info);

    int delete(ITarget.CalendarInfo calendar);

    int deleteAll();
}
