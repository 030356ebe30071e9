package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 黑名单客户端转换器
 */
public class BlockedSerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.BlockedNumber.class.isAssignableFrom(cls);
    }

    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {

        ITarget.BlockedNumber info = (ITarget.BlockedNumber) target;
        writer.a("blocked");
        // oldid and id come before the number fields. On read, readStateInto takes id and state
        // but not oldid.
        writeOldId(info, writer);
        writeField("originalnumber", info.originalNumber, writer);
        writeField("enumber", info.encryptedNumber, writer);
        writer.e();
    }

    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        ITarget.BlockedNumber info = new ITarget.BlockedNumber();
        readStateInto(reader, info);
        while (reader.e()) {
            reader.h();
            String name = reader.f();
            // The value is read for every child, matched or not.
            String value = reader.getValue();
            if ("originalnumber".equals(name)) {
                info.originalNumber = value;
            }
            if ("enumber".equals(name)) {
                info.encryptedNumber = value;
            }
            reader.b();
        }
        return info;
    }
}
