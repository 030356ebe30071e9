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
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext creator) {
        TargetRecord info = (TargetRecord) target;
        writer.startNode("mediascanner");
        // Any exception, including one from a null category or a missing nested object, ends field
        // output silently. The finally still calls writer.endNode() after writer.a above.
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
                writeField("name",info.getSyncListener().name,writer);
                writeField("size",info.getSyncListener().size,writer);
                writeField("path",info.getSyncListener().path,writer);
                writeField("duration",info.getSyncListener().duration,writer);
                writeField("addtime",info.getSyncListener().addTime,writer);
                writeField("lastmodified",info.getSyncListener().lastModified,writer);
                writeField("year",info.getSyncListener().year,writer);
                writeField("hasthumb",info.getSyncListener().hasThumb,writer);
                writeField("genre",info.getSyncListener().genre,writer);
                writeField("filesize",info.getSyncListener().fileSize,writer);
                writeNamedPair(info.getSyncListener().albumId, info.getSyncListener().albumName, "album", writer);
                writeNamedPair(info.getSyncListener().artistId, info.getSyncListener().artistName, "artist", writer);
            }
            else if(info.getCategory().equalsIgnoreCase("video")
                    && info.getCallback()!= null)
            {
                writeField("name",info.getCallback().name,writer);
                writeField("path",info.getCallback().path,writer);
                writeNamedPair(info.getCallback().folderId, info.getCallback().folderName, "folder", writer);
                writeField("size",info.getCallback().size,writer);
                writeField("filesize",info.getCallback().fileSize,writer);
                writeField("duration",info.getCallback().duration,writer);
                writeField("resolution",info.getCallback().resolution,writer);
                writeField("addtime",info.getCallback().addTime,writer);
                writeField("lastmodified",info.getCallback().lastModified,writer);
            }
            else if(info.getCategory().equalsIgnoreCase("images"))
            {
                writeField("name",info.getFilter().name,writer);
                writeField("path",info.getFilter().path,writer);
                writeNamedPair(info.getFilter().folderId, info.getFilter().folderName, "folder", writer);
                writeField("orientation",info.getFilter().orientation,writer);
                writeField("size",info.getFilter().size,writer);
                writeField("filesize",info.getFilter().fileSize,writer);
                writeField("addtime",info.getFilter().addTime,writer);
                writeField("lastmodified",info.getFilter().lastModified,writer);
                writeField("capturetime",info.getFilter().captureTime,writer);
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
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext resolver) {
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
