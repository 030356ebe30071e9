package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import app.file.FileTarget;
import app.target.TargetDetails;


public class FileConverter extends BaseSerializer {

	@Override
	public boolean canConvert(Class type) {
		return FileTarget.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		FileTarget local = (FileTarget) target;
		writer.startNode("file");
		// If a getter throws, the remaining fields are skipped. Fields already written stay, and
		// the finally keeps writer.endNode() paired with writer.startNode("file").
		try {
			writeField("name", local.getName(), writer);
			writeField("isdir", String.valueOf(local.isDir()), writer);
			writeField("length", local.getLength(), writer);
			writeField("path", local.getPath(), writer);
			writeField("canread", local.getReadable(), writer);
			writeField("canwrite", local.getWritable(), writer);
			writeField("lastmodified", local.getModified(), writer);
			writeField("shortcutpath", local.getShortcutPath(), writer);
			writeField("isexists", local.getIsExists(), writer);
			writeField("haschild", local.getHasChild(), writer);
			writeField("freesize", local.getFreeSize(), writer);
			writeField("totalsize", local.getTotalSize(), writer);
		} catch (Exception e) {
		}finally{
			writer.endNode();
		}
		
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {
		// Only srcpath and destpath are read. Every other child, including the ones marshal() writes, is
		// ignored.
		FileTarget target = new TargetDetails();
		while (xmlReader.hasMoreChildren()) {
			xmlReader.moveDown();
			String nodeName = xmlReader.getNodeName();
			String value = xmlReader.getValue();
			if ("srcpath".equals(nodeName)) {
				target.setSourcePath(value);
			}
			if ("destpath".equals(nodeName)) {
				target.setTargetPath(value);
			}
			xmlReader.moveUp();
		}
		return target;
	}

}
