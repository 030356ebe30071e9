package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

import t0.g_2;
import t0.h_2;
import v0.b_2;
import v0.c_2;

public class ImeTextConverter extends BaseSerializer {

	@Override
	public boolean c(Class<?> type) {
		return ITarget.ItemInfo.class.isAssignableFrom(type);
	}

	@Override
	public void a(Object target, c_2 writer, g_2 childRegistry) {
		// A null target writes nothing, and so do command types other than 1, 2 and 3.
		if (target == null)
			return;
		ITarget.ItemInfo imeInfo = (ITarget.ItemInfo) target;
		if (imeInfo.getCommandType() == 2) {
			writer.a("ime");
			String name = imeInfo.getCurrentIme();
			if (name != null) {
				writeField("getcurime", name, writer);
			} else {
				writeField("getcurime", "null", writer);
			}
			writer.e();
		} else if (imeInfo.getCommandType() == 3) {
			writer.a("ime");
			String text = imeInfo.getSelectedText();
			if (text != null) {
				writeField("getselecttext", text, writer);
			} else {
				// With no selection, getselecttext is written as a bare writer.a/writer.e pair,
				// unlike getcurime, which gets the text "null".
				writer.a("getselecttext");
				writer.e();
			}
			writer.e();
		}else if(imeInfo.getCommandType() == 1){
			// Type 1 writes id and result without a writer.a/writer.e pair of its own.
			writeField("id",imeInfo.getTextId(),writer);
			writeField("result",imeInfo.getResult(),writer);
		}

	}

	@Override
	public Object b(b_2 xmlReader, h_2 context) {
		ITarget.ItemInfo imeInfo = new ITarget.ItemInfo();
		while (xmlReader.e()) {
			xmlReader.h();
			String nodeName = xmlReader.f();
			String value = xmlReader.getValue();
			if ("id".equals(nodeName)) {
				imeInfo.setTextId(value);
			} else if ("content".equals(nodeName)) {
				imeInfo.setContent(value);
			}
			xmlReader.b();
		}
		return imeInfo;
	}

}
