package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


/**
 * Writes either a media element holding only the media state, or a storageinfo element with memory
 * and card sizes. read always returns null.
 */
public class StorageInfoSerializer extends BaseSerializer {

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        String state;
        String path;

        ITarget.StorageInfo data = (ITarget.StorageInfo) obj;

        ITarget.StorageInfo conver = new ITarget.StorageInfo(); //这就想当于创建一个新的实例

        // primary path on removable storage: swap the primary and the external entries
        boolean oldMobile = data.path != null && data.sdExtPath != null
                && (data.path.startsWith("/storage/extSdCard")
                || data.path.startsWith("/storage/external_SD") || data.path.startsWith("/storage/sdcard1"));
        // The swap only happens when both paths are known. The swapped copy is written in place of
        // data, and the passed object's fields stay as they were.
        if (oldMobile) {
            conver.mediaState = data.mediaState;
            conver.memAvailable = data.memAvailable;
            conver.memTotal = data.memTotal;
            conver.state = data.state;
            conver.sdAvailable = data.sdExtAvailable;
            conver.sdExtAvailable = data.sdAvailable;
            conver.sdExtPath = data.path;
            conver.sdExtTotal = data.sdTotal;
            conver.path = data.sdExtPath;
            conver.sdTotal = data.sdExtTotal;
            data = conver;
        }

        if (data.mediaState != null) {
            writer.startNode("media");
            state = data.mediaState.name();
            writeField("state", state, writer);
        } else {
            writer.startNode("storageinfo");
            writeField("memavailable", String.valueOf(data.memAvailable), writer);
            writeField("memtotal", String.valueOf(data.memTotal), writer);
            writeField("isshared", String.valueOf(data.shared), writer);
            writeField("sdavailable", String.valueOf(data.sdAvailable), writer);
            writeField("sdtotal", String.valueOf(data.sdTotal), writer);

            // state and pathcanwrite are only written alongside a non-null path, which
            // isInternalPath also requires.
            if (data.path != null) {
                writeField("state", String.valueOf(data.state), writer);
                writeField("path", data.path, writer);
                path = data.path;
                // This sets canWrite on data as well as writing it. Without the swap, data is the
                // caller's object.
                data.canWrite = isInternalPath(path);
                writeField("pathcanwrite", data.canWrite, writer);
            }

            if (data.sdExtPath != null) {
                writeField("sdextpath", data.sdExtPath, writer);
                writeField("sdextavail", String.valueOf(data.sdExtAvailable), writer);
                writeField("sdexttotal", String.valueOf(data.sdExtTotal), writer);
                data.canWrite = isInternalPath(data.sdExtPath);
                writeField("sdextpathcanwrite", data.canWrite, writer);
            }
        }

        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext ctxt) {
        return null;
    }

    @Override
    public boolean canConvert(Class type) {
        return ITarget.StorageInfo.class.isAssignableFrom(type);
    }

    /**
     * path must not be null. Returns false for four removable-card prefixes. /storage/ext_sd
     * counts here but does not trigger the swap in write.
     */
    public boolean isInternalPath(String path) {
        return !path.startsWith("/storage/extSdCard") &&
                !path.startsWith("/storage/sdcard1") &&
                !path.startsWith("/storage/external_SD") &&
                !path.startsWith("/storage/ext_sd");
    }
}
