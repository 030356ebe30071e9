package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 音频客户端转换器
 */
public class AudioSerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.AudioItem.class.isAssignableFrom(cls);
    }

    /**
     * writeField skips null or blank fields. Album and artist are written only when both their id
     * and name are set.
     */
    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {

        ITarget.AudioItem info = (ITarget.AudioItem) target;
        writer.a("audio");
        writer.c("id", info.getId());
        writeField("name", info.name, writer);
        writeField("path", info.path, writer);
        writeField("size", info.size, writer);
        writeField("filesize", info.fileSize, writer);
        writeField("duration", info.duration, writer);
        writeField("year", info.year, writer);
        writeField("hasthumb", info.hasThumb, writer);
        writeField("genre", info.genre, writer);
        writeField("mimetype", info.mimetype, writer);
        writeNamedPair(info.albumId, info.albumName, "album", writer);
        writeNamedPair(info.artistId, info.artistName, "artist", writer);
        writeField("addtime", info.addTime, writer);
        writeField("lastmodified", info.lastModified, writer);
        writer.e();
    }

    /**
     * Only id, name, path, album and artist are read back. size, duration, genre and the rest keep
     * their defaults.
     */
    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        ITarget.AudioItem info = new ITarget.AudioItem();
        info.setId(reader.a("id"));
        while (reader.e()) {
            reader.h();
            String name = reader.f();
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
            reader.b();
        }
        return info;
    }
}
