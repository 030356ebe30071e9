package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


public class ImageConverter extends BaseSerializer {

	@Override
	public boolean canConvert(Class type) {
		return ITarget.ImageItem2.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		ITarget.ImageItem2 entry = (ITarget.ImageItem2) target;
		writer.startNode("image");
		// id is written with writer.addAttribute rather than writeField, and unmarshal reads it back with
		// xmlReader.getAttribute("id") before the child loop.
		writer.addAttribute("id", entry.getId());
		writeField("name", entry.title, writer);
		writeField("path", entry.path, writer);
		writeField("mimetype", entry.mimeType, writer);
		writeNamedPair(entry.groupId, entry.groupName, "folder", writer);
		writeField("orientation", entry.extra1, writer);
		writeField("size", entry.size, writer);
		writeField("filesize", entry.fileLength, writer);
		
		writeField("addtime", entry.addedTime, writer);
		writeField("lastmodified", entry.modifiedTime, writer);
		writeField("capturetime", entry.extra3, writer);
		writeField("takenplace", entry.extra2, writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {
		ITarget.ImageItem2 entry = new ITarget.ImageItem2();
		entry.setId(xmlReader.getAttribute("id"));
		// Only name and path are read back. The other written fields are dropped when parsing.
		while (xmlReader.hasMoreChildren()) {
			xmlReader.moveDown();
			String nodeName = xmlReader.getNodeName();
			if ("name".equals(nodeName)) {
				entry.title = xmlReader.getValue();
			} else if ("path".equals(nodeName)) {
				entry.path = xmlReader.getValue();
			}
			xmlReader.moveUp();
		}

		return entry;
	}

}
