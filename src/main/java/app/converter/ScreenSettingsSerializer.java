package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 屏幕信息转换
 */
public class ScreenSettingsSerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.MirrorInfo.class.isAssignableFrom(cls);
    }

    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {
        if (target == null) {
            return;
        }

        ITarget.MirrorInfo info = (ITarget.MirrorInfo) target;
    }

    /**
     * Reads the two integer settings and ignores any other child.
     */
    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        ITarget.MirrorInfo info = new ITarget.MirrorInfo();
        while (reader.e()) {
            reader.h();
            String name = reader.f();
            String value = reader.getValue();
            if ("set_screen_always_light".equals(name)) {
                // Integer.parseInt throws NumberFormatException on a missing or non-numeric value,
                // and the exception reaches the caller.
                info.setScreenAlwaysLight(Integer.parseInt(value));
            } else if ("adjust_screen_brightness".equals(name)) {
                info.setScreenBrightness(Integer.parseInt(value));
            }
            reader.b();
        }
        return info;
    }
}
