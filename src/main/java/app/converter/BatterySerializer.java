package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 电池转换组件
 */
public class BatterySerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.BatteryInfo.class.isAssignableFrom(cls);
    }

    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {
        if (target instanceof ITarget.BatteryInfo) {
            writer.a("batteryinfo");
            ITarget.BatteryInfo info = (ITarget.BatteryInfo) target;
            writeField("batterylevel", info.level, writer);
            // state is sent as its enum ordinal, for example the third constant becomes "2", so
            // reordering the constants changes the sent value. A null state throws
            // NullPointerException.
            writeField("batterystate", String.valueOf(info.state.ordinal()), writer);
            writeField("batterystatus", String.valueOf(info.status), writer);
        }
        writer.e();
    }

    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        return null;
    }
}
