package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import app.target.TargetRecord;

/**
 * 媒体扫描客户端转换器
 */
public class MediaScannerSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        // Matches TargetRecord and any subclass.
        return TargetRecord.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        TargetRecord info = (TargetRecord) target;
        writer.startNode("mediascanner");
        // Any exception, including one from a null category or a missing nested object, ends field
        // output silently. The finally still calls writer.endNode() after writer.startNode above.
        try {
            // For audio and video, path can appear twice: once from the record and again from the
            // nested object.
            writeField("path", info.getPath(), writer);
            writeField("mimetype", info.getLabel(), writer);
            // The id is the record length as decimal text, for example 1024 becomes "1024".
            writeField("id", String.valueOf(info.getLength()),writer);
            writeField("mediatype", info.getCategory(), writer);
            // Audio and video need their nested object to be non-null. If they are absent, only
            // the four top fields are written.
            if(info.getCategory().equalsIgnoreCase("audio")
                    && info.getSyncListener() != null)
            {
                writeField("name",info.getSyncListener().title,writer);
                writeField("size",info.getSyncListener().size,writer);
                writeField("path",info.getSyncListener().path,writer);
                writeField("duration",info.getSyncListener().extra3,writer);
                writeField("addtime",info.getSyncListener().addedTime,writer);
                writeField("lastmodified",info.getSyncListener().modifiedTime,writer);
                writeField("year",info.getSyncListener().year,writer);
                writeField("hasthumb",info.getSyncListener().hasThumb,writer);
                writeField("genre",info.getSyncListener().genre,writer);
                writeField("filesize",info.getSyncListener().fileLength,writer);
                writeNamedPair(info.getSyncListener().extra1, info.getSyncListener().extra2, "album", writer);
                writeNamedPair(info.getSyncListener().groupId, info.getSyncListener().groupName, "artist", writer);
            }
            else if(info.getCategory().equalsIgnoreCase("video")
                    && info.getCallback()!= null)
            {
                writeField("name",info.getCallback().title,writer);
                writeField("path",info.getCallback().path,writer);
                writeNamedPair(info.getCallback().groupId, info.getCallback().groupName, "folder", writer);
                writeField("size",info.getCallback().size,writer);
                writeField("filesize",info.getCallback().fileLength,writer);
                writeField("duration",info.getCallback().extra2,writer);
                writeField("resolution",info.getCallback().extra1,writer);
                writeField("addtime",info.getCallback().addedTime,writer);
                writeField("lastmodified",info.getCallback().modifiedTime,writer);
            }
            else if(info.getCategory().equalsIgnoreCase("images"))
            {
                writeField("name",info.getFilter().title,writer);
                writeField("path",info.getFilter().path,writer);
                writeNamedPair(info.getFilter().groupId, info.getFilter().groupName, "folder", writer);
                writeField("orientation",info.getFilter().extra1,writer);
                writeField("size",info.getFilter().size,writer);
                writeField("filesize",info.getFilter().fileLength,writer);
                writeField("addtime",info.getFilter().addedTime,writer);
                writeField("lastmodified",info.getFilter().modifiedTime,writer);
                writeField("capturetime",info.getFilter().extra3,writer);
            }
        } catch (Exception ex) {
        } finally {
            writer.endNode();
        }
    }

    /**
     * Only path and mimetype are read back, and other children are skipped. A missing child leaves
     * its field unset.
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        TargetRecord item = new TargetRecord();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            if ("path".equals(name)) {
                item.setPath(value);
            } else if ("mimetype".equals(name)) {
                item.setLabel(value);
            }
            reader.moveUp();
        }
        return item;
    }
}
