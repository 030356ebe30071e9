package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * A browser bookmark: title and url.
 */
public class BookmarkHandler extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.Bookmark.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.Bookmark info = (ITarget.Bookmark) target;
        writer.startNode("bookmark");
        writeField("title", info.title, writer);
        writeField("url", info.url, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.Bookmark info = new ITarget.Bookmark();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            if ("title".equals(name)) {
                info.title = reader.getValue();
            } else if ("url".equals(name)) {
                info.url = reader.getValue();
            }
            reader.moveUp();
        }
        return info;
    }
}
