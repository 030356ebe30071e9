package app.converter;

import app.command.Command;
import app.command.CommandMarker;
import app.command.ParamCommand;
import app.command.SimpleCommand;
import app.daemon.dispatch.CommandDispatcher;
import app.listener.ReadListener;
import logging.Logger2;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.io.OutputStream;

public class XmlConverter {
	private XStream xstream;
	public boolean hasError = false;// for xml parse
	private CommandDispatcher dispatcher;

	public XmlConverter(CommandDispatcher dispatcher) {
		this.dispatcher = dispatcher;
		initXStream();
	}

	/**
	 * Parses the stream into the given root; a conversion failure sets
	 * {@link #hasError}.
	 */
	public void fromXML(InputStream input, ReadListener listener) throws ConversionException {
		try {
			// Reset on every call, so hasError reflects only the latest parse.
			hasError = false;
			Object obj = xstream.fromXML(input, listener);
			Logger2.info("XMLConverter::fromXML end" + obj);
		} catch (ConversionException ce) {
			hasError = true;
			Logger2.log("XMLConverter::ConversionException" + ce);
		} catch (Exception e) {
			Logger2.log("XMLConverter::fromXML" + e);
		}
	}

	protected void initXStream() {
		if (xstream == null) {
			xstream = new XStream();
		}
		// NONE clears every earlier permission, so it must come before the grants that follow it.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { String.class, CommandMarker.class,
				SimpleCommand.class, ParamCommand.class });
		// "**" also matches subpackages, so any class under these packages may be read from input.
		xstream.allowTypesByWildcard(new String[] { "app.**",
				"com.cydalin.mobilego.daemon.target.**" });
		// The aliases tie the element names session, iq and msg to their classes.
		xstream.alias("session", CommandMarker.class);

		SessionConverter sessionConverter = new SessionConverter();
		// Without a dispatcher the session converter is still registered, just with none set.
		if (dispatcher !=null) {
			sessionConverter.setDispatcher(dispatcher);
		}
		
		xstream.registerConverter(sessionConverter);
		xstream.alias("iq", SimpleCommand.class);
		xstream.registerConverter(new IqCommandHandler());
		xstream.alias("msg", ParamCommand.class);
		xstream.registerConverter(new MessageSerializer());
	}

	public void toXML(Command targetObject, OutputStream output) {
		try {
			xstream.toXML(targetObject,output);
		} catch (Exception e) {
			Logger2.log("Send XMLConverter.toXML" + e);
		}
	}

}
