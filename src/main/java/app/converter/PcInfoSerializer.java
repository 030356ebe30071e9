package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * PC 信息转换组件
 */
public class PcInfoSerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.ContactDetail.class.isAssignableFrom(cls);
    }

    /**
     * Writes nothing; this type is only read.
     */
    @Override
    public void a(Object obj, v0.c_2 writer, t0.g_2 creator) {
    }

    /**
     * Unknown children are ignored and missing fields keep their defaults. A non-numeric type
     * throws NumberFormatException.
     */
    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        ITarget.ContactDetail target = new ITarget.ContactDetail();
        while (reader.e()) {
            reader.h();
            String name = reader.f();

            if ("ip".equals(name)) {
                target.ip = reader.getValue();
            } else if ("name".equals(name)) {
                target.name = reader.getValue();
            } else if ("sys".equals(name)) {
                target.sys = reader.getValue();
            } else if ("unique".equals(name)) {
                target.unique = reader.getValue();
            } else if ("type".equals(name)) {
                target.type = Integer.parseInt(reader.getValue());
            }

            reader.b();
        }

        return target;
    }
}
