package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


/**
 * Writes a video element with the id as an attribute and the details as children.
 */
public class VideoSerializer extends BaseSerializer {

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.VideoItem video = (ITarget.VideoItem) obj;

        writer.startNode("video");
        writer.addAttribute("id", video.getId());
        writeField("name", video.title, writer);
        writeField("path", video.path, writer);
        writeField("mimetype", video.mimeType, writer);
        writeNamedPair(video.groupId, video.groupName, "folder", writer);
        writeField("size", video.size, writer);
        writeField("filesize", video.fileLength, writer);
        writeField("duration", video.extra2, writer);
        writeField("resolution", video.extra1, writer);
        writeField("addtime", video.addedTime, writer);
        writeField("lastmodified", video.modifiedTime, writer);

        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext ctxt) {
        ITarget.VideoItem video = new ITarget.VideoItem();
        // The id comes from the attribute that write adds, not from a child node.
        video.setId(parser.getAttribute("id"));

        while (parser.hasMoreChildren()) {
            parser.moveDown();

            String type = parser.getNodeName();

            // Only name and path are restored. Every other child is stepped into and out of
            // unread.
            if ("name".equals(type)) {
                video.title = parser.getValue();
            } else if ("path".equals(type)) {
                video.path = parser.getValue();
            }

            parser.moveUp();
        }

        return video;
    }

    @Override
    public boolean canConvert(Class type) {
        return ITarget.VideoItem.class.isAssignableFrom(type);
    }
}
