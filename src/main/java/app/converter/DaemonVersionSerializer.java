package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

import serialization.ChildRegistry;
import serialization.DeserializerContext;
import xml.XmlReader;
import xml.XmlWriter;

/**
 * Writes a daemon element with versionname and versioncode. read always returns null.
 */
public class DaemonVersionSerializer extends BaseSerializer {

    @Override
    public void write(Object obj, XmlWriter writer, ChildRegistry childRgst) {
        ITarget.TitleBody version = (ITarget.TitleBody) obj;
        writer.startNode("daemon");
        writeField("versionname", version.versionName, writer);
        writeField("versioncode", version.versionCode, writer);
        writer.endNode();
    }

    @Override
    public Object read(XmlReader parser, DeserializerContext ctxt) {
        return null;
    }

    @Override
    public boolean canHandle(Class<?> type) {
        return ITarget.TitleBody.class.isAssignableFrom(type);
    }
}
