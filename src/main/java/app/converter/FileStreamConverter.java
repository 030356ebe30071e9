package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import app.file.FileTarget;
import app.target.TargetDetails;


public class FileStreamConverter extends BaseSerializer {

	@Override
	public boolean canConvert(Class type) {
		return FileTarget.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		FileTarget local = (FileTarget) target;
		writer.startNode("filestream");
		writeField("path", local.getPath(), writer);
		writeField("id", local.getId(), writer);
		writeField("length", local.getLength(), writer);
		writeField("position", local.getPosition(), writer);
		writeField("count", local.getCount(), writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {
		// The field set read here differs from the one written: origin, mode and base64 come in,
		// and length only goes out.
		FileTarget target = new TargetDetails();
		while (xmlReader.hasMoreChildren()) {
			xmlReader.moveDown();
			String nodeName = xmlReader.getNodeName();
			String value = xmlReader.getValue();
 			if ("path".equals(nodeName)) {
				target.setPath(value);
			}
			if ("position".equals(nodeName)) {
				target.setPosition(value);
			}
			if ("count".equals(nodeName)) {
				target.setCount(value);
			}
			
			if ("id".equals(nodeName)) {
				target.setId(value);
			}
			if ("origin".equals(nodeName)) {
				target.setOrigin(value);
			}
			if("mode".equals(nodeName)) {
				target.setMode(value);
			}
			if ("base64".equals(nodeName)) {
				// Only the value 1 sets base64, and any other integer clears it. Non-numeric text
				// throws NumberFormatException out of unmarshal.
				if(Integer.valueOf(value).intValue() == 1) {
					target.setBase64(true);
				}else {
					target.setBase64(false);
				}
			}
			xmlReader.moveUp();
		}
		return target;
	}

}
