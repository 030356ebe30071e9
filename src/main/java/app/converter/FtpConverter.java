package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

import t0.g_2;
import t0.h_2;
import v0.b_2;
import v0.c_2;

public class FtpConverter extends BaseSerializer {

	@Override
	public boolean c(Class<?> type) {
		return ITarget.PhotoEntry.class.isAssignableFrom(type);
	}

	@Override
	public void a(Object target, c_2 writer, g_2 childRegistry) {
		// Only enabled is written, while b reads cmdport, dataport and charset, so the two
		// directions carry different fields.
		ITarget.PhotoEntry ftp = (ITarget.PhotoEntry) target;
		writer.a("ftp");
		writeField("enabled", ftp.enabled, writer);
		writer.e();
	}

	@Override
	public Object b(b_2 xmlReader, h_2 context) {
		ITarget.PhotoEntry target = new ITarget.PhotoEntry();
		while (xmlReader.e()) {
			xmlReader.h();
			String nodeName = xmlReader.f();
			String value = xmlReader.getValue();
			if ("cmdport".equals(nodeName)) {
				target.cmdPort = value;
			} else if ("dataport".equals(nodeName)) {
				target.dataPort = value;
			} else if ("charset".equals(nodeName)) {
				target.charset = value;
			}
			xmlReader.b();
		}
		return target;
	}

}
