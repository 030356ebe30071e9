/*
 * Writes a media record as a mediascanner element. The common path, mime type, media id and media
 * type come first, then fields of the nested audio, video or image object chosen by the media
 * type. Reading restores only path and mime type and ignores every other child. The audio and
 * video branches need a non-null nested object; otherwise only the common fields are written.
 */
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
        return TargetRecord.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        TargetRecord info = (TargetRecord) target;
        writer.startNode("mediascanner");
        // Any exception, including one from a null category or a missing nested object, ends field
        // output silently. The finally still calls writer.endNode() after writer.startNode above.
        try {
            // Each writeField call skips null or blank values, so missing fields simply do not
            // appear.
            writeField("path", info.getPath(), writer);
            writeField("mimetype", info.getMimeType(), writer);
            // The id is the media id as decimal text, for example 1024 becomes "1024".
            writeField("id", String.valueOf(info.getMediaId()),writer);
            writeField("mediatype", info.getMediaType(), writer);
            // The media type is matched case-insensitively against audio, video and images, so
            // "Audio" takes the audio branch. Any other value writes no nested fields.
            if(info.getMediaType().equalsIgnoreCase("audio")
                    && info.getAudio() != null)
            {
                writeField("name",info.getAudio().title,writer);
                writeField("size",info.getAudio().size,writer);
                // A second path child is written here from the nested audio object, so the element
                // can hold two path entries.
                writeField("path",info.getAudio().path,writer);
                // Audio duration is read from extra3, while the album pair below uses extra1 as id
                // and extra2 as name.
                writeField("duration",info.getAudio().extra3,writer);
                writeField("addtime",info.getAudio().addedTime,writer);
                writeField("lastmodified",info.getAudio().modifiedTime,writer);
                writeField("year",info.getAudio().year,writer);
                writeField("hasthumb",info.getAudio().hasThumb,writer);
                writeField("genre",info.getAudio().genre,writer);
                writeField("filesize",info.getAudio().fileLength,writer);
                writeNamedPair(info.getAudio().extra1, info.getAudio().extra2, "album", writer);
                writeNamedPair(info.getAudio().groupId, info.getAudio().groupName, "artist", writer);
            }
            else if(info.getMediaType().equalsIgnoreCase("video")
                    && info.getVideo()!= null)
            {
                writeField("name",info.getVideo().title,writer);
                writeField("path",info.getVideo().path,writer);
                // Videos and images write their groupId and groupName as a folder pair.
                writeNamedPair(info.getVideo().groupId, info.getVideo().groupName, "folder", writer);
                writeField("size",info.getVideo().size,writer);
                writeField("filesize",info.getVideo().fileLength,writer);
                // Video duration comes from extra2 and resolution from extra1, a different slot
                // layout from audio.
                writeField("duration",info.getVideo().extra2,writer);
                writeField("resolution",info.getVideo().extra1,writer);
                writeField("addtime",info.getVideo().addedTime,writer);
                writeField("lastmodified",info.getVideo().modifiedTime,writer);
            }
            else if(info.getMediaType().equalsIgnoreCase("images"))
            {
                writeField("name",info.getImage().title,writer);
                writeField("path",info.getImage().path,writer);
                writeNamedPair(info.getImage().groupId, info.getImage().groupName, "folder", writer);
                // Image orientation is taken from extra1 and capture time from extra3.
                writeField("orientation",info.getImage().extra1,writer);
                writeField("size",info.getImage().size,writer);
                writeField("filesize",info.getImage().fileLength,writer);
                writeField("addtime",info.getImage().addedTime,writer);
                writeField("lastmodified",info.getImage().modifiedTime,writer);
                writeField("capturetime",info.getImage().extra3,writer);
            }
        } catch (Exception ex) {
        } finally {
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Only the fields set below are filled. Media id, media type and nested objects stay as
        // the new record leaves them.
        TargetRecord item = new TargetRecord();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();
            // When two path children appear, the later one wins, since setPath is called for each.
            if ("path".equals(name)) {
                item.setPath(value);
            } else if ("mimetype".equals(name)) {
                item.setMimeType(value);
            }
            reader.moveUp();
        }
        return item;
    }
}
