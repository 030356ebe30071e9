package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 安装包客户端转换器
 */
public class PackageSerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.TInstalledAppInfo.class.isAssignableFrom(cls);
    }

    @Override
    public void a(Object obj, v0.c_2 writer, t0.g_2 creator) {

        if (obj == null) {
            return;
        }

        ITarget.TInstalledAppInfo info = (ITarget.TInstalledAppInfo) obj;

        // The tag carries the change: added writes packageadd, otherwise packageremove. Only name
        // follows it.
        if (info.added) {
            writer.a("packageadd");
        } else {
            writer.a("packageremove");
        }

        writeField("name", info.name, writer);
        writer.e();
    }

    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        // Packages are never read back; this always returns null.
        return null;
    }
}
