package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

import t0.g_2;
import t0.h_2;
import v0.b_2;
import v0.c_2;

public class ImageConverter extends BaseSerializer {

	@Override
	public boolean c(Class<?> type) {
		return ITarget.ImageItem2.class.isAssignableFrom(type);
	}

	@Override
	public void a(Object target, c_2 writer, g_2 childRegistry) {
		ITarget.ImageItem2 entry = (ITarget.ImageItem2) target;
		writer.a("image");
		// id is written with writer.c rather than writeField, and b reads it back with
		// xmlReader.a("id") before the child loop.
		writer.c("id", entry.getId());
		writeField("name", entry.name, writer);
		writeField("path", entry.path, writer);
		writeField("mimetype", entry.mimeType, writer);
		writeNamedPair(entry.folderId, entry.folderName, "folder", writer);
		writeField("orientation", entry.orientation, writer);
		writeField("size", entry.size, writer);
		writeField("filesize", entry.fileSize, writer);
		
		writeField("addtime", entry.addTime, writer);
		writeField("lastmodified", entry.lastModified, writer);
		writeField("capturetime", entry.captureTime, writer);
		writeField("takenplace", entry.takenPlace, writer);
		writer.e();
	}

	@Override
	public Object b(b_2 xmlReader, h_2 context) {
		ITarget.ImageItem2 entry = new ITarget.ImageItem2();
		entry.setId(xmlReader.a("id"));
		// Only name and path are read back. The other written fields are dropped when parsing.
		while (xmlReader.e()) {
			xmlReader.h();
			String nodeName = xmlReader.f();
			if ("name".equals(nodeName)) {
				entry.name = xmlReader.getValue();
			} else if ("path".equals(nodeName)) {
				entry.path = xmlReader.getValue();
			}
			xmlReader.b();
		}

		return entry;
	}

}
