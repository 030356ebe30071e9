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

    /**
     * writeField skips null or blank fields. Album and artist are written only when both their id
     * and name are set.
     */
    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext creator) {

        ITarget.AudioItem info = (ITarget.AudioItem) target;
        writer.startNode("audio");
        writer.addAttribute("id", info.getId());
        writeField("name", info.name, writer);
        writeField("path", info.path, writer);
        writeField("size", info.size, writer);
        writeField("filesize", info.fileSize, writer);
        writeField("duration", info.duration, writer);
        writeField("year", info.year, writer);
        writeField("hasthumb", info.hasThumb, writer);
        writeField("genre", info.genre, writer);
        writeField("mimetype", info.mimeType, writer);
        writeNamedPair(info.albumId, info.albumName, "album", writer);
        writeNamedPair(info.artistId, info.artistName, "artist", writer);
        writeField("addtime", info.addTime, writer);
        writeField("lastmodified", info.lastModified, writer);
        writer.endNode();
    }

    /**
     * Only id, name, path, album and artist are read back. size, duration, genre and the rest keep
     * their defaults.
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext resolver) {
        ITarget.AudioItem info = new ITarget.AudioItem();
        info.setId(reader.getAttribute("id"));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            if ("name".equals(name)) {
                info.name = reader.getValue();
            } else if ("path".equals(name)) {
                info.path = reader.getValue();
            } else if ("album".equals(name)) {
                // Takes the "id" value as the id and the text as the name, mirroring
                // writeNamedPair.
                ITarget.KeyValue album = readNamedValue(reader);
                info.albumId = album.key;
                info.albumName = album.value;
            } else if ("artist".equals(name)) {
                ITarget.KeyValue artist = readNamedValue(reader);
                info.artistId = artist.key;
                info.artistName = artist.value;
            }
            reader.moveUp();
        }
        return info;
    }
}
