package app.converter;

import app.file.FileTarget;
import app.target.TargetDetails;

import t0.g_2;
import t0.h_2;
import v0.b_2;
import v0.c_2;

public class FileConverter extends BaseSerializer {

	@Override
	public boolean c(Class<?> type) {
		return FileTarget.class.isAssignableFrom(type);
	}

	@Override
	public void a(Object target, c_2 writer, g_2 childRegistry) {
		FileTarget local = (FileTarget) target;
		writer.a("file");
		// If a getter throws, the remaining fields are skipped. Fields already written stay, and
		// the finally keeps writer.e() paired with writer.a("file").
		try {
			writeField("name", local.getName(), writer);
			writeField("isdir", String.valueOf(local.isDir()), writer);
			writeField("length", local.getLength(), writer);
			writeField("path", local.getPath(), writer);
			writeField("canread", local.getCanRead(), writer);
			writeField("canwrite", local.getCanWrite(), writer);
			writeField("lastmodified", local.getLastModified(), writer);
			writeField("shortcutpath", local.getShortcutPath(), writer);
			writeField("isexists", local.getIsExists(), writer);
			writeField("haschild", local.getHasChild(), writer);
			writeField("freesize", local.getFreeSize(), writer);
			writeField("totalsize", local.getTotalSize(), writer);
		} catch (Exception e) {
		}finally{
			writer.e();
		}
		
	}

	@Override
	public Object b(b_2 xmlReader, h_2 context) {
		// Only srcpath and destpath are read. Every other child, including the ones a() writes, is
		// ignored.
		FileTarget target = new TargetDetails();
		while (xmlReader.e()) {
			xmlReader.h();
			String nodeName = xmlReader.f();
			String value = xmlReader.getValue();
			if ("srcpath".equals(nodeName)) {
				target.setSrcPath(value);
			}
			if ("destpath".equals(nodeName)) {
				target.setDestPath(value);
			}
			xmlReader.b();
		}
		return target;
	}

}
