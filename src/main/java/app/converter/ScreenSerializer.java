package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * The screen event: the screen state as its enum ordinal, as the battery state is sent.
 */
public class ScreenSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.DeviceDetails.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.DeviceDetails info = (ITarget.DeviceDetails) target;
        writer.startNode("screen");
        if (info.screenState != null) {
            writeField("screenstate", String.valueOf(info.screenState.ordinal()), writer);
        }
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
