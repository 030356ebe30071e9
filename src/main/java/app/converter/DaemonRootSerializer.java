package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


/**
 * Writes a daemonroot element with one isroot child. read always returns null.
 */
public class DaemonRootSerializer extends BaseSerializer {
    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {

        ITarget.EnabledFlag data = (ITarget.EnabledFlag) obj;

        writer.startNode("daemonroot");
        // String.valueOf turns enabled into its text form for the field.
        writeField("isroot", String.valueOf(data.enabled), writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext ctxt) {
        return null;
    }

    @Override
    public boolean canConvert(Class type) {
        return ITarget.EnabledFlag.class.isAssignableFrom(type);
    }
}
