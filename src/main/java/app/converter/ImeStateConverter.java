package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


public class ImeStateConverter extends BaseSerializer {

	@Override
	public boolean canConvert(Class type) {
		return ITarget.ImeInfo.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		// The type check always passes for admitted targets, so "ime" is always opened and the
		// writer.endNode() below closes it.
		if (target instanceof ITarget.ImeInfo) {
			writer.startNode("ime");
			ITarget.ImeInfo imeInfo = (ITarget.ImeInfo) target;
			// command type 4 reports focus, any other the use state
			if(imeInfo.getCommandType() == 4){
				if (imeInfo.isFocused()) {
					writeField("focus", "true", writer);
				}else {
					writeField("focus", "false", writer);
				}
			}else {
				if (imeInfo.isInUse()) {
					writeField("use", "true", writer);
				}else {
					writeField("use", "false", writer);
				}
			}
		}
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {

		return null;
	}

}
