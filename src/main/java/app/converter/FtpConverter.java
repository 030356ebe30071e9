package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


public class FtpConverter extends BaseSerializer {

	@Override
	public boolean canConvert(Class type) {
		return ITarget.FtpInfo.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		// Only enabled is written, while unmarshal reads cmdport, dataport and charset, so the two
		// directions carry different fields.
		ITarget.FtpInfo ftp = (ITarget.FtpInfo) target;
		writer.startNode("ftp");
		writeField("enabled", ftp.enabled, writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {
		ITarget.FtpInfo target = new ITarget.FtpInfo();
		while (xmlReader.hasMoreChildren()) {
			xmlReader.moveDown();
			String nodeName = xmlReader.getNodeName();
			String value = xmlReader.getValue();
			if ("cmdport".equals(nodeName)) {
				target.cmdPort = value;
			} else if ("dataport".equals(nodeName)) {
				target.dataPort = value;
			} else if ("charset".equals(nodeName)) {
				target.charset = value;
			}
			xmlReader.moveUp();
		}
		return target;
	}

}
