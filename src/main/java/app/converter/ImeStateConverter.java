package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

import t0.g_2;
import t0.h_2;
import v0.b_2;
import v0.c_2;

public class ImeStateConverter extends BaseSerializer {

	@Override
	public boolean c(Class<?> type) {
		return ITarget.ItemInfo.class.isAssignableFrom(type);
	}

	@Override
	public void a(Object target, c_2 writer, g_2 childRegistry) {
		// The type check always passes for admitted targets, so "ime" is always opened and the
		// writer.e() below closes it.
		if (target instanceof ITarget.ItemInfo) {
			writer.a("ime");
			ITarget.ItemInfo imeInfo = (ITarget.ItemInfo) target;
			// command type 4 reports focus, any other the use state
			if(imeInfo.getCommandType() == 4){
				if (imeInfo.isFocused()) {
					writeField("focus", "true", writer);
				}else {
					writeField("focus", "false", writer);
				}
			}else {
				if (imeInfo.isInUse()) {
					writeField("use", "true", writer);
				}else {
					writeField("use", "false", writer);
				}
			}
		}
		writer.e();
	}

	@Override
	public Object b(b_2 xmlReader, h_2 context) {

		return null;
	}

}
