package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * The ringtone, notification and alarm sounds.
 */
public class SoundSettingSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.RingtoneSetting.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.RingtoneSetting info = (ITarget.RingtoneSetting) target;
        writer.startNode("soundsetting");
        writeField("ringtone", info.ringtone, writer);
        writeField("notification", info.notification, writer);
        writeField("alarm", info.alarm, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.RingtoneSetting info = new ITarget.RingtoneSetting();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            if ("ringtone".equals(name)) {
                info.ringtone = value;
            } else if ("notification".equals(name)) {
                info.notification = value;
            } else if ("alarm".equals(name)) {
                info.alarm = value;
            }
            reader.moveUp();
        }
        return info;
    }
}
