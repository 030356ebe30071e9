package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * One statistic: its key, value, unit and count.
 */
public class StatisticsSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.ValueItem.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.ValueItem info = (ITarget.ValueItem) target;
        writer.startNode("statistics");
        writeField("key", info.key, writer);
        writeField("value", info.value, writer);
        writeField("unit", info.unit, writer);
        writeField("count", info.count, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
