/*
 * Writes a notification as a notify element with ticker, title, text, subtext, summary, text
 * lines, a Base64 bitmap, package name and time children. unmarshal returns null.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 通知客户端转换器
 */
public class NotifySerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.TNotify.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.TNotify info = (ITarget.TNotify) target;
        writer.startNode("notify");
        writeField("tickertext", info.tickerText, writer);
        writeField("title", info.title, writer);
        writeField("text", info.text, writer);
        writeField("subtext", info.subText, writer);
        writeField("summarytext", info.summaryText, writer);
        // textLines goes through String.valueOf when it is not a String, so its text form is
        // whatever its toString gives.
        writeField("textlines", info.textLines, writer);
        // bitmapToBase64 is called on every write, and a null or blank result leaves the bitmap
        // element out.
        writeField("bitmap", info.bitmapToBase64(), writer);
        writeField("packagename", info.pckName, writer);
        writeField("time", info.time, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
