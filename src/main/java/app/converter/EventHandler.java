package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Calendar events: the event's fields as children, its reminders, attendees and alarms as lists
 * of items with oldid and id. Calendars (ns calendar) are the same item with the calendar's fields.
 */
public class EventHandler extends BaseSerializer {
    private static final String[] FIELDS = {"title", "description", "location", "starttime", "endtime",
            "timezone", "allday", "rrule", "calendarid", "eventendtimezone", "exdate", "exrule", "rdate",
            "originalid", "originalinstancetime", "hasalarm", "hasattendeedata", "accountname", "accounttype",
            "organizer", "accesslevel", "status", "availability", "color", "duration", "lastmodified", "syncid",
            "calendarname", "displayname", "visible", "canorganizerrespond", "canmodifytimezone", "syncevents",
            "owneraccount"};

    @Override
    public boolean canConvert(Class cls) {
        return ITarget.CalendarInfo.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.CalendarInfo info = (ITarget.CalendarInfo) target;
        // the response's namespace, which IqCommandHandler keeps in the context
        writer.startNode(context.get(TargetType.class) == TargetType.calendar ? "calendar" : "event");
        writeOldId(info, writer);
        String[] values = values(info);
        for (int i = 0; i < FIELDS.length; i++) {
            writeField(FIELDS[i], values[i], writer);
        }
        if (info.reminders != null) {
            writer.startNode("reminders");
            for (ITarget.Reminder reminder : info.reminders) {
                writer.startNode("item");
                writeOldId(reminder, writer);
                if (reminder.minutes != null) {
                    writer.setValue(reminder.minutes);
                }
                writer.endNode();
            }
            writer.endNode();
        }
        if (info.attendees != null) {
            writer.startNode("attendees");
            for (ITarget.Attendee attendee : info.attendees) {
                writer.startNode("item");
                writeOldId(attendee, writer);
                writeField("name", attendee.name, writer);
                writeField("email", attendee.email, writer);
                writer.endNode();
            }
            writer.endNode();
        }
        if (info.alarms != null) {
            writer.startNode("alarms");
            for (ITarget.AlarmEntry alarm : info.alarms) {
                writer.startNode("item");
                writeOldId(alarm, writer);
                if (alarm.alarmTime != null) {
                    writer.setValue(alarm.alarmTime);
                }
                writer.endNode();
            }
            writer.endNode();
        }
        writer.endNode();
    }

    private static String[] values(ITarget.CalendarInfo info) {
        return new String[]{info.title, info.description, info.location, info.dtStart, info.dtEnd,
                info.timezone, info.allDay, info.rrule, info.calendarId, info.eventEndTimezone, info.exdate,
                info.exrule, info.rdate, info.originalId, info.originalInstanceTime, info.hasAlarm,
                info.hasAttendeeData, info.accountName, info.accountType, info.organizer, info.accessLevel,
                info.status, info.availability, info.color, info.duration, info.lastModified, info.syncId,
                info.calendarName, info.displayName, info.visible, info.canOrganizerRespond, info.canModifyTimeZone,
                info.syncEvents, info.ownerAccount};
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.CalendarInfo info = new ITarget.CalendarInfo();
        readStateInto(reader, info);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            if ("reminders".equals(name)) {
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    ITarget.Reminder reminder = new ITarget.Reminder();
                    readStateInto(reader, reminder);
                    reminder.minutes = reader.getValue();
                    info.addReminder(reminder);
                    reader.moveUp();
                }
            } else if ("attendees".equals(name)) {
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    ITarget.Attendee attendee = new ITarget.Attendee();
                    readStateInto(reader, attendee);
                    while (reader.hasMoreChildren()) {
                        reader.moveDown();
                        if ("name".equals(reader.getNodeName())) {
                            attendee.name = reader.getValue();
                        } else if ("email".equals(reader.getNodeName())) {
                            attendee.email = reader.getValue();
                        }
                        reader.moveUp();
                    }
                    info.addAttendee(attendee);
                    reader.moveUp();
                }
            } else if ("alarms".equals(name)) {
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    ITarget.AlarmEntry alarm = new ITarget.AlarmEntry();
                    readStateInto(reader, alarm);
                    alarm.alarmTime = reader.getValue();
                    info.addAlarm(alarm);
                    reader.moveUp();
                }
            } else {
                set(info, name, reader.getValue());
            }
            reader.moveUp();
        }
        return info;
    }

    private static void set(ITarget.CalendarInfo info, String name, String value) {
        switch (name) {
            case "title": info.title = value; break;
            case "description": info.description = value; break;
            case "location": info.location = value; break;
            case "starttime": info.dtStart = value; break;
            case "endtime": info.dtEnd = value; break;
            case "timezone": info.timezone = value; break;
            case "allday": info.allDay = value; break;
            case "rrule": info.rrule = value; break;
            case "calendarid": info.calendarId = value; break;
            case "eventendtimezone": info.eventEndTimezone = value; break;
            case "exdate": info.exdate = value; break;
            case "exrule": info.exrule = value; break;
            case "rdate": info.rdate = value; break;
            case "originalid": info.originalId = value; break;
            case "originalinstancetime": info.originalInstanceTime = value; break;
            case "hasalarm": info.hasAlarm = value; break;
            case "hasattendeedata": info.hasAttendeeData = value; break;
            case "accountname": info.accountName = value; break;
            case "accounttype": info.accountType = value; break;
            case "organizer": info.organizer = value; break;
            case "accesslevel": info.accessLevel = value; break;
            case "status": info.status = value; break;
            case "availability": info.availability = value; break;
            case "color": info.color = value; break;
            case "duration": info.duration = value; break;
            case "lastmodified": info.lastModified = value; break;
            case "syncid": info.syncId = value; break;
            case "calendarname": info.calendarName = value; break;
            case "displayname": info.displayName = value; break;
            case "visible": info.visible = value; break;
            case "canorganizerrespond": info.canOrganizerRespond = value; break;
            case "canmodifytimezone": info.canModifyTimeZone = value; break;
            case "syncevents": info.syncEvents = value; break;
            case "owneraccount": info.ownerAccount = value; break;
            default: break;
        }
    }
}
