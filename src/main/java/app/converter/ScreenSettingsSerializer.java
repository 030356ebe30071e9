/*
 * Reads screen settings into a mirror info object, turning the set_screen_always_light and
 * adjust_screen_brightness children into integer values. marshal writes no output.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 屏幕信息转换
 */
public class ScreenSettingsSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.MirrorInfo.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (target == null) {
            return;
        }

        ITarget.MirrorInfo info = (ITarget.MirrorInfo) target;
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.MirrorInfo info = new ITarget.MirrorInfo();
        // Children are matched by name and unknown ones are skipped. The last occurrence of a tag
        // wins.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            if ("set_screen_always_light".equals(name)) {
                // Each value is parsed as a decimal integer, so "1" gives 1 for always-light. A
                // non-numeric or empty value throws NumberFormatException and aborts the read.
                info.setScreenAlwaysLight(Integer.parseInt(value));
            } else if ("adjust_screen_brightness".equals(name)) {
                info.setScreenBrightness(Integer.parseInt(value));
            }
            reader.moveUp();
        }
        return info;
    }
}
