package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Tells the desktop that the phone shows a prompt the user must confirm.
 */
public class ConfirmOnPhoneSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        return ITarget.ConfirmPrompt.class.isAssignableFrom(cls);
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.ConfirmPrompt info = (ITarget.ConfirmPrompt) target;
        writer.startNode("confirmonphone");
        writeField("text", info.text, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
