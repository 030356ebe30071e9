package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 帐号客户端转换器
 */
public class AccountSerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.AccountData.class.isAssignableFrom(cls);
    }

    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {
        // A null target writes nothing, not even the account name.
        if (target == null) {
            return;
        }
        ITarget.AccountData info = (ITarget.AccountData) target;
        writer.a("account");
        writeField("name", info.name, writer);
        writeField("type", info.type, writer);
        // String.valueOf never returns null, so sync is always written.
        writeField("sync", String.valueOf(info.sync), writer);
        writeField("label", info.label, writer);
        writer.e();
    }

    /**
     * Accounts are never read back; this always returns null.
     */
    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        return null;
    }
}
