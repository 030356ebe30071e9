package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

import serialization.ChildRegistry;
import serialization.DeserializerContext;
import xml.XmlReader;
import xml.XmlWriter;

/**
 * Writes a daemonroot element with one isroot child. read always returns null.
 */
public class DaemonRootSerializer extends BaseSerializer {
    @Override
    public void write(Object obj, XmlWriter writer, ChildRegistry childRgst) {

        ITarget.EnabledFlag data = (ITarget.EnabledFlag) obj;

        writer.startNode("daemonroot");
        // String.valueOf turns enabled into its text form for the field.
        writeField("isroot", String.valueOf(data.enabled), writer);
        writer.endNode();
    }

    @Override
    public Object read(XmlReader parser, DeserializerContext ctxt) {
        return null;
    }

    @Override
    public boolean canHandle(Class<?> type) {
        return ITarget.EnabledFlag.class.isAssignableFrom(type);
    }
}
