package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


/**
 * Writes a daemon element with versionname and versioncode. read always returns null.
 */
public class DaemonVersionSerializer extends BaseSerializer {

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.DaemonVersion version = (ITarget.DaemonVersion) obj;
        writer.startNode("daemon");
        writeField("versionname", version.versionName, writer);
        writeField("versioncode", version.versionCode, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext ctxt) {
        return null;
    }

    @Override
    public boolean canConvert(Class type) {
        return ITarget.DaemonVersion.class.isAssignableFrom(type);
    }
}
