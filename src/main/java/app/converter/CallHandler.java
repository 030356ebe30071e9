package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * A call to dial or end: the number.
 */
public class CallHandler extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.CallInfo.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.CallInfo info = (ITarget.CallInfo) target;
        writer.startNode("call");
        writeField("number", info.number, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.CallInfo info = new ITarget.CallInfo();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if ("number".equals(reader.getNodeName())) {
                info.number = reader.getValue();
            }
            reader.moveUp();
        }
        return info;
    }
}
