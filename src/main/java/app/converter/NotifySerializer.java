package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 通知客户端转换器
 */
public class NotifySerializer extends BaseSerializer {
    @Override
    public boolean c(Class<?> cls) {
        return ITarget.TNotify.class.isAssignableFrom(cls);
    }

    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {
        ITarget.TNotify info = (ITarget.TNotify) target;
        writer.a("notify");
        writeField("tickertext", info.tickerText, writer);
        writeField("title", info.title, writer);
        writeField("text", info.text, writer);
        writeField("subtext", info.subText, writer);
        writeField("summarytext", info.summaryText, writer);
        writeField("textlines", info.textLines, writer);
        // bitmapToBase64 runs on every write. A null or blank result drops the bitmap field.
        writeField("bitmap", info.bitmapToBase64(), writer);
        writeField("packagename", info.pckName, writer);
        writeField("time", info.time, writer);
        writer.e();
    }

    /**
     * Notifications are only sent, never read back; this always returns null.
     */
    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        return null;
    }
}
