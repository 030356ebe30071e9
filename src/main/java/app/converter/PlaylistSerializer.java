/*
 * Converts a playlist to and from a playlist element with oldid and id attributes, a name child
 * and a members child listing items. Each item carries its own ids and an order attribute, with
 * its text as the element value. Reading uses the state-aware id reader for both the playlist and
 * each item.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 播放列表客户端转换器
 */
public class PlaylistSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        // Handles Playlist under the playlist tag. Its members are written as playlist items.
        return ITarget.Playlist.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {

        ITarget.Playlist info = (ITarget.Playlist) target;
        writer.startNode("playlist");
        writeOldId(info, writer);
        writeField("name", info.name, writer);
        // A null or empty member list writes no members element at all.
        writePlaylistItems(info.members, "members", writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.Playlist info = new ITarget.Playlist();
        // The state attribute is parsed for the playlist, though marshal never writes one.
        readStateInto(reader, info);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            // An id child, when present, overrides the id attribute read by readStateInto.
            if ("id".equals(name)) {
                info.setId(reader.getValue());
            } else if ("name".equals(name)) {
                info.name = reader.getValue();
            } else if ("members".equals(name)) {
                // A members element with no item children gives null rather than an empty list.
                info.members = readPlaylistItems(reader);
            }
            reader.moveUp();
        }
        return info;
    }

    /**
     * For two items the output is <members><item id=".." order="..">text</item>...</members>. An
     * item with no order or no text omits that attribute or that value.
     */
    private void writePlaylistItems(ArrayList<ITarget.PlaylistItem> list, String seq, HierarchicalStreamWriter writer) {
        if (list != null && list.size() != 0) {
            writer.startNode(seq);
            Iterator<ITarget.PlaylistItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                ITarget.PlaylistItem item = iterator.next();
                writer.startNode("item");
                writeOldId(item, writer);
                String order = item.order;
                if (order != null) {
                    writer.addAttribute("order", order);
                }
                String text = item.text;
                if (text != null) {
                    writer.setValue(text);
                }
                writer.endNode();
            }
            // Pairs with writer.startNode(seq); the endNode() inside the loop pairs with writer.startNode("item").
            writer.endNode();
        }
    }

    /**
     * Collects the item children under the current members element; other children are skipped.
     */
    private ArrayList<ITarget.PlaylistItem> readPlaylistItems(HierarchicalStreamReader reader) {
        ArrayList<ITarget.PlaylistItem> list = new ArrayList<ITarget.PlaylistItem>();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            if ("item".equals(name)) {
                ITarget.PlaylistItem item = new ITarget.PlaylistItem();
                readStateInto(reader, item);
                item.order = reader.getAttribute("order");
                item.text = reader.getValue();
                list.add(item);
            }
            reader.moveUp();
        }
        return (list.size() == 0) ? null : list;
    }
}
