/*
 * Writes an installed-app change as a packageadd or packageremove element holding the package
 * name. Null input writes nothing, and unmarshal returns null.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 安装包客户端转换器
 */
public class PackageSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        // Matches TInstalledAppInfo and its subclasses.
        return ITarget.TInstalledAppInfo.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {

        // Returning before startNode leaves no element open, so the caller's element stays
        // balanced.
        if (obj == null) {
            return;
        }

        ITarget.TInstalledAppInfo info = (ITarget.TInstalledAppInfo) obj;

        // The tag carries the change: added writes packageadd, otherwise packageremove. Only name
        // (the package name) follows it.
        if (info.added) {
            writer.startNode("packageadd");
        } else {
            writer.startNode("packageremove");
        }

        // A null or blank package name yields an empty element with no name child.
        writeField("name", info.packageName, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
