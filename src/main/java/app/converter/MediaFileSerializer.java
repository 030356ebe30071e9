package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


/**
 * Handles both FileEntry and ScanCounts, chosen by instanceof. read always returns null.
 */
public class MediaFileSerializer extends BaseSerializer {
    /**
     * A null stats object writes no element at all. For example, a ScanCounts with only
     * mediaCount set yields a single image child.
     */
    private void writeMediaStats(HierarchicalStreamWriter writer, ITarget.MediaCount stats, String tag) {
        if (stats != null) {
            writer.startNode(tag);
            writeField("length", String.valueOf(stats.count), writer);
            writeField("size", String.valueOf(stats.size), writer);
            writeField("sdPathSize", String.valueOf(stats.sdPathSize), writer);
            writeField("sdextPathSize", String.valueOf(stats.sdExtPathSize), writer);
            writer.endNode();
        }
    }

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {

        if (obj instanceof ITarget.FileEntry) {

            ITarget.FileEntry file = (ITarget.FileEntry) obj;
            // type: 0 image, 1 video, 2 audio, 3 file
            switch (file.type) {
                case 0:
                    writer.startNode("image");
                    break;
                case 1:
                    writer.startNode("video");
                    break;
                case 2:
                    writer.startNode("audio");
                    break;
                case 3:
                    writer.startNode("file");
                    break;
            }

            // id and ns are attributes of the category element, added right after it is started
            // and before the child fields.
            writer.addAttribute("id", String.valueOf(file.id));
            writer.addAttribute("ns", file.source);
            writeField("name", file.name, writer);
            writeField("path", file.path, writer);
            writeField("mtime", file.mtime, writer);
            writeField("size", file.size, writer);

            writer.endNode();

        } else if (obj instanceof ITarget.ScanCounts) {

            ITarget.ScanCounts data = (ITarget.ScanCounts) obj;
            // trash true writes trashinfo, otherwise sdcard. Both carry the same four stats
            // children.
            if (data.fromTrash) {
                writer.startNode("trashinfo");
            } else {
                writer.startNode("sdcard");
            }

            writeMediaStats(writer, data.mediaCount, "image");
            writeMediaStats(writer, data.videoCount, "video");
            writeMediaStats(writer, data.documentCount, "audio");
            writeMediaStats(writer, data.otherCount, "file");

            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext ctxt) {
        return null;
    }

    @Override
    public boolean canConvert(Class type) {
        // Must stay in step with the two instanceof branches in write.
        return ITarget.FileEntry.class.isAssignableFrom(type)
                || ITarget.ScanCounts.class.isAssignableFrom((type));
    }
}
