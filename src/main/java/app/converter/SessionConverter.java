package app.converter;

import com.google.gson.Gson;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import app.command.Command;
import app.command.CommandMarker;
import app.command.ParamCommand;
import app.command.SimpleCommand;
import app.daemon.dispatch.CommandDispatcher;
import app.listener.ReadListener;
import com.cydalin.mobilego.daemon.converter.bean.SessionJson;

/**
 * The root of the desktop's stream, &lt;session …&gt;. Its header starts the session, in the JSON
 * form (attribute json, a SessionJson) or the attribute form (connectmode, connecttype); each
 * child &lt;iq&gt; or &lt;msg&gt; is one command, handed to the dispatcher once read. The end of the
 * session ends it.
 */
public class SessionConverter extends BaseSerializer {

    private CommandDispatcher dispatcher;

    public void setDispatcher(CommandDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean canConvert(Class type) {
        return type == CommandMarker.class;
    }

    /**
     * The phone writes its own session element as text, so there is nothing to write here.
     */
    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
    }

    /**
     * Runs for the whole session. The root object of the parse is the listener told of every
     * element read.
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Object root = context.currentObject();
        ReadListener listener = root instanceof ReadListener ? (ReadListener) root : null;
        String json = reader.getAttribute("json");
        if (dispatcher != null) {
            if (json != null) {
                dispatcher.onSession(new Gson().fromJson(json, SessionJson.class));
            } else {
                dispatcher.onLegacySession(reader.getAttribute("connectmode"), reader.getAttribute("connecttype"));
            }
        }
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            Object command = null;
            if ("iq".equals(name)) {
                command = context.convertAnother(null, SimpleCommand.class);
            } else if ("msg".equals(name)) {
                command = context.convertAnother(null, ParamCommand.class);
            }
            reader.moveUp();
            if (listener != null) {
                listener.onRead(name);
            }
            if (command instanceof Command && dispatcher != null) {
                dispatcher.dispatch((Command) command);
            }
        }
        if (dispatcher != null) {
            dispatcher.onSessionEnd();
        }
        return new CommandMarker();
    }
}
