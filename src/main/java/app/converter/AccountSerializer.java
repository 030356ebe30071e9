/*
 * XStream converter that writes an account record as an account element with name, type, sync and
 * label children. Reading is not supported and returns null.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 帐号客户端转换器
 */
public class AccountSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.AccountData.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        // A null target writes nothing, not even the account element.
        if (target == null) {
            return;
        }
        ITarget.AccountData info = (ITarget.AccountData) target;
        writer.startNode("account");
        writeField("name", info.name, writer);
        writeField("type", info.type, writer);
        // The boolean becomes the text true or false. writeField drops any of the other fields
        // when they are null or blank.
        writeField("sync", String.valueOf(info.shouldSync), writer);
        writeField("label", info.label, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
