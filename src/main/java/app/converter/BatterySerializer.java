/*
 * Writes device details as a batteryinfo element with the battery level, the ordinal of the
 * battery state and the charge status. unmarshal returns null.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 电池转换组件
 */
public class BatterySerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.DeviceDetails.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (target instanceof ITarget.DeviceDetails) {
            writer.startNode("batteryinfo");
            ITarget.DeviceDetails info = (ITarget.DeviceDetails) target;
            // writeField leaves out the level element when the value is null.
            writeField("batterylevel", info.batteryLevel, writer);
            // The state is written as its enum ordinal, so the first constant becomes "0". A null
            // batteryState makes ordinal() throw.
            writeField("batterystate", String.valueOf(info.batteryState.ordinal()), writer);
            writeField("batterystatus", String.valueOf(info.chargeStatus), writer);
        }
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
