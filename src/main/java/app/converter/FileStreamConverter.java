package app.converter;

import app.file.FileTarget;
import app.target.TargetDetails;

import t0.g_2;
import t0.h_2;
import v0.b_2;
import v0.c_2;

public class FileStreamConverter extends BaseSerializer {

	@Override
	public boolean c(Class<?> type) {
		return FileTarget.class.isAssignableFrom(type);
	}

	@Override
	public void a(Object target, c_2 writer, g_2 childRegistry) {
		FileTarget local = (FileTarget) target;
		writer.a("filestream");
		writeField("path", local.getPath(), writer);
		writeField("id", local.getId(), writer);
		writeField("length", local.getLength(), writer);
		writeField("position", local.getPosition(), writer);
		writeField("count", local.getCount(), writer);
		writer.e();
	}

	@Override
	public Object b(b_2 xmlReader, h_2 context) {
		// The field set read here differs from the one written: origin, mode and base64 come in,
		// and length only goes out.
		FileTarget target = new TargetDetails();
		while (xmlReader.e()) {
			xmlReader.h();
			String nodeName = xmlReader.f();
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
				// throws NumberFormatException out of b.
				if(Integer.valueOf(value).intValue() == 1) {
					target.setBase64(true);
				}else {
					target.setBase64(false);
				}
			}
			xmlReader.b();
		}
		return target;
	}

}
