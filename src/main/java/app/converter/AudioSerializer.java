/*
 * Maps an audio item to an audio element whose id attribute comes from getId. Its children carry
 * title, path, sizes, duration, year, genre and times, plus album and artist as id-and-name pairs.
 * Reading restores only the id, name, path, album and artist, and every other tag is skipped.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 音频客户端转换器
 */
public class AudioSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.AudioItem.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {

        ITarget.AudioItem info = (ITarget.AudioItem) target;
        writer.startNode("audio");
        writer.addAttribute("id", info.getId());
        writeField("name", info.title, writer);
        writeField("path", info.path, writer);
        writeField("size", info.size, writer);
        writeField("filesize", info.fileLength, writer);
        // The duration child is written from extra3.
        writeField("duration", info.extra3, writer);
        writeField("year", info.year, writer);
        writeField("hasthumb", info.hasThumb, writer);
        writeField("genre", info.genre, writer);
        writeField("mimetype", info.mimeType, writer);
        // Written only when both the id and the name are non-null. For example, extra1 "7" and
        // extra2 "Live" give <album id="7">Live</album>.
        writeNamedPair(info.extra1, info.extra2, "album", writer);
        writeNamedPair(info.groupId, info.groupName, "artist", writer);
        writeField("addtime", info.addedTime, writer);
        writeField("lastmodified", info.modifiedTime, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.AudioItem info = new ITarget.AudioItem();
        info.setId(reader.getAttribute("id"));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            if ("name".equals(name)) {
                info.title = reader.getValue();
            } else if ("path".equals(name)) {
                info.path = reader.getValue();
            } else if ("album".equals(name)) {
                // readNamedValue takes the id attribute as key and the element text as value, the
                // mirror of writeNamedPair.
                ITarget.KeyValue album = readNamedValue(reader);
                info.extra1 = album.key;
                info.extra2 = album.value;
            } else if ("artist".equals(name)) {
                ITarget.KeyValue artist = readNamedValue(reader);
                info.groupId = artist.key;
                info.groupName = artist.value;
            }
            // Unrecognised children such as size or year are left unread and stepped over by
            // moveUp.
            reader.moveUp();
        }
        return info;
    }
}
