package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 闹钟客户端转换器
 */
public class AlarmClockSerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.AlarmClock.class.isAssignableFrom(cls);
    }

    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {
        ITarget.AlarmClock info = (ITarget.AlarmClock) target;
        writer.a("alarmclock");
        // Each day becomes its own repeated "day" field. An empty list writes none, and a null
        // days list throws NullPointerException.
        for (Integer day : info.days) {
            writeField("day", day, writer);
        }
        writeField("title", info.title, writer);
        writeField("hour", info.hour, writer);
        writeField("minutes", info.minutes, writer);
        writer.e();
    }

    /**
     * Days accumulate in read order. A non-numeric day throws NumberFormatException. hour and
     * minutes stay as text.
     */
    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        ITarget.AlarmClock info = new ITarget.AlarmClock();
        while (reader.e()) {
            reader.h();
            String name = reader.f();
            String value = reader.getValue();
            // The checks are separate ifs, but the names are distinct, so at most one of them
            // matches a child.
            if ("day".equals(name)) {
                info.days.add(Integer.parseInt(value));
            }
            if ("title".equals(name)) {
                info.title = value;
            }
            if ("hour".equals(name)) {
                info.hour = value;
            }
            if ("minutes".equals(name)) {
                info.minutes = value;
            }
            reader.b();
        }
        return info;
    }
}
