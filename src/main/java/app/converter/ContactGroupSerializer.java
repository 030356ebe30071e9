package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


/**
 * Maps ContactGroupInfo to a contactgroup element. read accepts the same child tags, so a tag renamed
 * here must be renamed there too.
 */
public class ContactGroupSerializer extends BaseSerializer {

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.ContactGroupInfo group = (ITarget.ContactGroupInfo) obj;

        writer.startNode("contactgroup");
        try {
            writeOldId(group, writer);
            writeField("name", group.name, writer);
            writeField("note", group.note, writer);
            writeField("systemid", group.systemId, writer);

            writeField("accountname", group.accountName, writer);
            writeField("accounttype", group.accountType, writer);
            writeField("sourceid", group.sourceId, writer);
            writeField("version", group.version, writer);
            writeField("dirty", group.dirty, writer);
        } catch (Exception e) {

        } finally {
            // Runs even when a field write throws, so the contactgroup element is always closed
            // and the writer's nesting stays balanced.
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext ctxt) {
        ITarget.ContactGroupInfo group = new ITarget.ContactGroupInfo();

        readStateInto(parser, group);

        // Each child's value is read before its tag is matched. Unknown tags are ignored, and a
        // repeated tag overwrites the earlier value.
        while (parser.hasMoreChildren()) {
            parser.moveDown();

            String type = parser.getNodeName();
            String value = parser.getValue();

            if ("id".equals(type)) {
                group.setId(value);
            } else if ("name".equals(type)) {
                group.name = value;
            } else if ("note".equals(type)) {
                group.note = value;
            } else if ("systemid".equals(type)) {
                group.systemId = value;
            } else if ("accountname".equals(type)) {
                group.accountName = value;
            } else if ("accounttype".equals(type)) {
                group.accountType = value;
            } else if ("sourceid".equals(type)) {
                group.sourceId = value;
            } else if ("version".equals(type)) {
                group.version = value;
            } else if ("dirty".equals(type)) {
                group.dirty = value;
            }

            parser.moveUp();
        }

        return group;
    }

    @Override
    public boolean canConvert(Class type) {
        return ITarget.ContactGroupInfo.class.isAssignableFrom(type);
    }
}
