/*
 * Reads PC information from the child elements ip, name, sys, unique and type into a PcInfo.
 * marshal writes nothing, so this converter only serves input.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * PC 信息转换组件
 */
public class PcInfoSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.PcInfo.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ITarget.PcInfo target = new ITarget.PcInfo();
        // Children are matched by name in any order and unknown ones are skipped. A repeated tag
        // overwrites the earlier value.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();

            if ("ip".equals(name)) {
                target.ip = reader.getValue();
            } else if ("name".equals(name)) {
                target.name = reader.getValue();
            } else if ("sys".equals(name)) {
                target.sys = reader.getValue();
            } else if ("unique".equals(name)) {
                target.unique = reader.getValue();
            } else if ("type".equals(name)) {
                // type must be a decimal integer. Text such as "2" sets 2, while a non-numeric or
                // empty value throws NumberFormatException.
                target.type = Integer.parseInt(reader.getValue());
            }

            reader.moveUp();
        }

        return target;
    }
}
