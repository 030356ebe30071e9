/*
 * Converts an alarm clock record to and from an alarmclock element. Writing emits one day child
 * for each entry in days, then title, hour and minutes, and reading takes the same tags back into
 * a new record.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 闹钟客户端转换器
 */
public class AlarmClockSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.AlarmClock.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.AlarmClock info = (ITarget.AlarmClock) target;
        writer.startNode("alarmclock");
        // Days are written in iteration order as repeated day elements, and the reader adds each
        // one back to days.
        for (Integer day : info.days) {
            writeField("day", day, writer);
        }
        writeField("title", info.title, writer);
        writeField("hour", info.hour, writer);
        writeField("minutes", info.minutes, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.AlarmClock info = new ITarget.AlarmClock();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            if ("day".equals(name)) {
                // A day value that is not a decimal integer makes Integer.parseInt throw
                // NumberFormatException, which ends the read.
                info.days.add(Integer.parseInt(value));
            }
            if ("title".equals(name)) {
                info.title = value;
            }
            if ("hour".equals(name)) {
                // Hour and minutes are kept as the raw element text, not parsed. The tag checks
                // are separate ifs, so each child is tested against every name.
                info.hour = value;
            }
            if ("minutes".equals(name)) {
                info.minutes = value;
            }
            reader.moveUp();
        }
        return info;
    }
}
