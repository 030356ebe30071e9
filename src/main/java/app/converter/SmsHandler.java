package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Messages (sms) and conversations (thread). A message carries its fields as children; a thread
 * carries its summary.
 */
public class SmsHandler extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.SmsEntry.class.isAssignableFrom(cls) || ITarget.ThreadEntry.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext creator) {
        if (target instanceof ITarget.SmsEntry) {
            ITarget.SmsEntry info = (ITarget.SmsEntry) target;
            writer.startNode("sms");
            writeOldId(info, writer);
            writeField("address", info.address, writer);
            writeField("threadid", info.threadId, writer);
            writeField("type", info.type, writer);
            writeField("date", info.date, writer);
            writeField("status", info.status, writer);
            writeField("body", info.body, writer);
            writeField("read", info.read, writer);
            writeField("seen", info.seen, writer);
            writeField("subject", info.subject, writer);
            writeField("protocol", info.protocol, writer);
            writeField("servicecenter", info.serviceCenter, writer);
            writer.endNode();
        } else if (target instanceof ITarget.ThreadEntry) {
            ITarget.ThreadEntry info = (ITarget.ThreadEntry) target;
            writer.startNode("thread");
            writeOldId(info, writer);
            writeField("snippet", info.snippet, writer);
            writeField("recipients", info.recipients, writer);
            writeField("date", info.date, writer);
            writeField("count", info.messageCount, writer);
            writeField("unread", info.unread, writer);
            writeField("archived", info.archived, writer);
            writeField("pinned", info.pinned, writer);
            writer.endNode();
        }
    }

    /**
     * The element name tells a message from a thread; id and state come from the attributes.
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext resolver) {
        if ("thread".equals(reader.getNodeName())) {
            ITarget.ThreadEntry info = new ITarget.ThreadEntry();
            readStateInto(reader, info);
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                String value = reader.getValue();
                if ("snippet".equals(name)) {
                    info.snippet = value;
                } else if ("recipients".equals(name)) {
                    info.recipients = value;
                } else if ("date".equals(name)) {
                    info.date = value;
                } else if ("count".equals(name)) {
                    info.messageCount = value;
                } else if ("unread".equals(name)) {
                    info.unread = value;
                } else if ("archived".equals(name)) {
                    info.archived = value;
                } else if ("pinned".equals(name)) {
                    info.pinned = value;
                }
                reader.moveUp();
            }
            return info;
        }
        ITarget.SmsEntry info = new ITarget.SmsEntry();
        readStateInto(reader, info);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            if ("address".equals(name)) {
                info.address = value;
            } else if ("threadid".equals(name)) {
                info.threadId = value;
            } else if ("type".equals(name)) {
                info.type = value;
            } else if ("date".equals(name)) {
                info.date = value;
            } else if ("status".equals(name)) {
                info.status = value;
            } else if ("body".equals(name)) {
                info.body = value;
            } else if ("read".equals(name)) {
                info.read = value;
            } else if ("seen".equals(name)) {
                info.seen = value;
            } else if ("subject".equals(name)) {
                info.subject = value;
            } else if ("protocol".equals(name)) {
                info.protocol = value;
            } else if ("servicecenter".equals(name)) {
                info.serviceCenter = value;
            }
            reader.moveUp();
        }
        return info;
    }
}
