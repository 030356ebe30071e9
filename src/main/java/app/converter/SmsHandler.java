package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

import java.util.ArrayList;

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
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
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
            writeField("person", info.person, writer);
            writeField("locked", info.locked, writer);
            writeField("contactname", info.contactName, writer);
            writeField("contactid", info.contactId, writer);
            if (info.mmsInfo != null) {
                writeMms(info.mmsInfo, writer);
            }
            if (info.parts != null) {
                for (ITarget.MmsPart part : info.parts) {
                    writePart(part, writer);
                }
            }
            writer.endNode();
        } else if (target instanceof ITarget.ThreadEntry) {
            ITarget.ThreadEntry info = (ITarget.ThreadEntry) target;
            writer.startNode("thread");
            writeOldId(info, writer);
            writeField("snippet", info.snippet, writer);
            writeField("address", info.address, writer);
            writeField("date", info.date, writer);
            writeField("count", info.messageCount, writer);
            writeField("unread", info.unreadCount, writer);
            writeField("read", info.read, writer);
            writeField("archived", info.archived, writer);
            writeField("pinned", info.pinned, writer);
            writer.endNode();
        }
    }

    /**
     * The element name tells a message from a thread; id and state come from the attributes.
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        if ("thread".equals(reader.getNodeName())) {
            ITarget.ThreadEntry info = new ITarget.ThreadEntry();
            readStateInto(reader, info);
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                String value = reader.getValue();
                if ("snippet".equals(name)) {
                    info.snippet = value;
                } else if ("address".equals(name)) {
                    info.address = value;
                } else if ("date".equals(name)) {
                    info.date = value;
                } else if ("count".equals(name)) {
                    info.messageCount = value;
                } else if ("unread".equals(name)) {
                    info.unreadCount = value;
                } else if ("read".equals(name)) {
                    info.read = value;
                } else if ("deletelocked".equals(name)) {
                    info.deleteLocked = value;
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
            if ("mms".equals(name)) {
                info.mmsInfo = readMms(reader);
                reader.moveUp();
                continue;
            } else if ("part".equals(name)) {
                if (info.parts == null) {
                    info.parts = new ArrayList<>();
                }
                info.parts.add(readPart(reader));
                reader.moveUp();
                continue;
            }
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
            } else if ("person".equals(name)) {
                info.person = value;
            } else if ("locked".equals(name)) {
                info.locked = value;
            }
            reader.moveUp();
        }
        return info;
    }

    /** The MMS header fields, in the order of the MMS columns (tag = column name). */
    private static String[] mmsValues(ITarget.MmsInfo mms) {
        return new String[]{mms.transactionId, mms.subject, mms.subjectCharset, mms.messageId,
                mms.expiry, mms.priority, mms.readReport, mms.deliveryReport, mms.contentLocation,
                mms.messageType, mms.messageClass, mms.contentType, mms.version, mms.size,
                mms.seen, mms.textOnly};
    }

    private static final String[] MMS_TAGS = {"tr_id", "sub", "sub_cs", "m_id", "exp", "pri", "rr",
            "d_rpt", "ct_l", "m_type", "m_cls", "ct_t", "v", "m_size", "seen", "text_only"};

    private void writeMms(ITarget.MmsInfo mms, HierarchicalStreamWriter writer) {
        writer.startNode("mms");
        String[] values = mmsValues(mms);
        for (int i = 0; i < MMS_TAGS.length; i++) {
            writeField(MMS_TAGS[i], values[i], writer);
        }
        writer.endNode();
    }

    private static ITarget.MmsInfo readMms(HierarchicalStreamReader reader) {
        ITarget.MmsInfo mms = new ITarget.MmsInfo();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            switch (name) {
                case "tr_id": mms.transactionId = value; break;
                case "sub": mms.subject = value; break;
                case "sub_cs": mms.subjectCharset = value; break;
                case "m_id": mms.messageId = value; break;
                case "exp": mms.expiry = value; break;
                case "pri": mms.priority = value; break;
                case "rr": mms.readReport = value; break;
                case "d_rpt": mms.deliveryReport = value; break;
                case "ct_l": mms.contentLocation = value; break;
                case "m_type": mms.messageType = value; break;
                case "m_cls": mms.messageClass = value; break;
                case "ct_t": mms.contentType = value; break;
                case "v": mms.version = value; break;
                case "m_size": mms.size = value; break;
                case "seen": mms.seen = value; break;
                case "text_only": mms.textOnly = value; break;
                default: break;
            }
            reader.moveUp();
        }
        return mms;
    }

    /** One MMS part (tag = part column name); its data travels on the file stream. */
    private void writePart(ITarget.MmsPart part, HierarchicalStreamWriter writer) {
        writer.startNode("part");
        writeIds(part, writer);
        writeField("ct", part.contentType, writer);
        writeField("name", part.name, writer);
        writeField("chset", part.charset, writer);
        writeField("cid", part.contentId, writer);
        writeField("cl", part.contentLocation, writer);
        writeField("fn", part.fileName, writer);
        writeField("text", part.text, writer);
        writeField("size", part.fileSize, writer);
        writer.endNode();
    }

    private static ITarget.MmsPart readPart(HierarchicalStreamReader reader) {
        ITarget.MmsPart part = new ITarget.MmsPart();
        readStateInto(reader, part);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            switch (name) {
                case "ct": part.contentType = value; break;
                case "name": part.name = value; break;
                case "chset": part.charset = value; break;
                case "cid": part.contentId = value; break;
                case "cl": part.contentLocation = value; break;
                case "fn": part.fileName = value; break;
                case "text": part.text = value; break;
                case "size": part.fileSize = value; break;
                default: break;
            }
            reader.moveUp();
        }
        return part;
    }
}
