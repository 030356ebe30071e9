package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 播放列表客户端转换器
 */
public class PlaylistSerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        // Handles ContactGroup under the playlist tag. Its members are written as playlist items.
        return ITarget.ContactGroup.class.isAssignableFrom(cls);
    }

    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {

        ITarget.ContactGroup info = (ITarget.ContactGroup) target;
        writer.a("playlist");
        writeOldId(info, writer);
        writeField("name", info.name, writer);
        writePlaylistItems(info.members, "members", writer);
        writer.e();
    }

    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        ITarget.ContactGroup info = new ITarget.ContactGroup();
        readStateInto(reader, info);
        while (reader.e()) {
            reader.h();
            String name = reader.f();
            // An "id" child overrides the id taken earlier by readStateInto.
            if ("id".equals(name)) {
                info.setId(reader.getValue());
            } else if ("name".equals(name)) {
                info.name = reader.getValue();
            } else if ("members".equals(name)) {
                info.members = readPlaylistItems(reader);
            }
            reader.b();
        }
        return info;
    }

    /**
     * A null or empty list writes no members wrapper. Each item carries oldid and id, an optional
     * order and its text.
     */
    private void writePlaylistItems(ArrayList<ITarget.GroupMember> list, String seq, v0.c_2 writer) {
        if (list != null && list.size() != 0) {
            writer.a(seq);
            Iterator<ITarget.GroupMember> iterator = list.iterator();
            while (iterator.hasNext()) {
                ITarget.GroupMember item = iterator.next();
                writer.a("item");
                writeOldId(item, writer);
                String order = item.order;
                if (order != null) {
                    writer.c("order", order);
                }
                String text = item.text;
                if (text != null) {
                    writer.d(text);
                }
                writer.e();
            }
            // Pairs with writer.a(seq); the e() inside the loop pairs with writer.a("item").
            writer.e();
        }
    }

    private ArrayList<ITarget.GroupMember> readPlaylistItems(v0.b_2 reader) {
        ArrayList<ITarget.GroupMember> list = new ArrayList<ITarget.GroupMember>();
        while (reader.e()) {
            reader.h();
            String name = reader.f();
            if ("item".equals(name)) {
                ITarget.GroupMember item = new ITarget.GroupMember();
                // Items take id and state. The oldid written by writeOldId is not read back.
                readStateInto(reader, item);
                item.order = reader.a("order");
                item.text = reader.getValue();
                list.add(item);
            }
            reader.b();
        }
        // An empty list comes back as null, matching the writer, which omits empty lists. Callers
        // must handle null members.
        return (list.size() == 0) ? null : list;
    }
}
