/*
 * Converts a blocked number to and from a blocked element. Writing puts oldid and id attributes
 * and originalnumber and enumber children. Reading takes the id and state attributes and the same
 * two children.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 黑名单客户端转换器
 */
public class BlockedSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.BlockedNumber.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {

        ITarget.BlockedNumber info = (ITarget.BlockedNumber) target;
        writer.startNode("blocked");
        writeOldId(info, writer);
        // A null or blank number leaves out its element, and the reader then leaves that field
        // null.
        writeField("originalnumber", info.originalNumber, writer);
        writeField("enumber", info.encryptedNumber, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.BlockedNumber info = new ITarget.BlockedNumber();
        // Attributes are read before moving into children, while the reader still sits on the
        // blocked element.
        readStateInto(reader, info);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            if ("originalnumber".equals(name)) {
                info.originalNumber = value;
            }
            // Both number fields are kept as the raw text, and unknown tags are skipped.
            if ("enumber".equals(name)) {
                info.encryptedNumber = value;
            }
            reader.moveUp();
        }
        return info;
    }
}
