package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


public class ImeTextConverter extends BaseSerializer {

	@Override
	public boolean canConvert(Class type) {
		return ITarget.ImeInfo.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		// A null target writes nothing, and so do command types other than 1, 2 and 3.
		if (target == null)
			return;
		ITarget.ImeInfo imeInfo = (ITarget.ImeInfo) target;
		if (imeInfo.getCommandType() == 2) {
			writer.startNode("ime");
			String name = imeInfo.getCurrentIme();
			if (name != null) {
				writeField("getcurime", name, writer);
			} else {
				writeField("getcurime", "null", writer);
			}
			writer.endNode();
		} else if (imeInfo.getCommandType() == 3) {
			writer.startNode("ime");
			String text = imeInfo.getSelectedText();
			if (text != null) {
				writeField("getselecttext", text, writer);
			} else {
				// With no selection, getselecttext is written as a bare writer.startNode/writer.endNode pair,
				// unlike getcurime, which gets the text "null".
				writer.startNode("getselecttext");
				writer.endNode();
			}
			writer.endNode();
		}else if(imeInfo.getCommandType() == 1){
			// Type 1 writes id and result without a writer.startNode/writer.endNode pair of its own.
			writeField("id",imeInfo.getTextId(),writer);
			writeField("result",imeInfo.getResult(),writer);
		}

	}

	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {
		ITarget.ImeInfo imeInfo = new ITarget.ImeInfo();
		while (xmlReader.hasMoreChildren()) {
			xmlReader.moveDown();
			String nodeName = xmlReader.getNodeName();
			String value = xmlReader.getValue();
			if ("id".equals(nodeName)) {
				imeInfo.setTextId(value);
			} else if ("content".equals(nodeName)) {
				imeInfo.setContent(value);
			}
			xmlReader.moveUp();
		}
		return imeInfo;
	}

}
