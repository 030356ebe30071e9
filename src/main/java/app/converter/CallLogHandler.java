package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import calllog.CallLogEntry;

/**
 * One call: the number, and the name and id of the contact that has it.
 */
public class CallLogHandler extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return CallLogEntry.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        CallLogEntry info = (CallLogEntry) target;
        writer.startNode("calllog");
        if (info.getId() != null) {
            writer.addAttribute("id", info.getId());
        }
        writeField("number", info.number, writer);
        writeField("name", info.name, writer);
        writeField("contactid", info.contactId, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        CallLogEntry info = new CallLogEntry();
        readStateInto(reader, info);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            if ("number".equals(name)) {
                info.number = value;
            } else if ("name".equals(name)) {
                info.name = value;
            } else if ("contactid".equals(name)) {
                info.contactId = value;
            }
            reader.moveUp();
        }
        return info;
    }
}
