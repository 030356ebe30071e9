package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;

import t0.g_2;
import t0.h_2;
import v0.b_2;
import v0.c_2;

import java.util.ArrayList;

public class DataMemberConverter extends BaseSerializer {

	/**
	 * Collects the item children. Returns null instead of an empty list, so a parsed object never
	 * holds an empty items list.
	 */
	private ArrayList<ITarget.MemberRecord> readItems(b_2 xmlReader) {
		ArrayList<ITarget.MemberRecord> items = new ArrayList<ITarget.MemberRecord>();
		while (xmlReader.e()) {
			xmlReader.h();
			if ("item".equals(xmlReader.f())) {
				ITarget.MemberRecord item = new ITarget.MemberRecord();
				readStateInto(xmlReader, item);
				// type and error pair with xmlWriter.c in writeItems, and the value pairs with
				// xmlWriter.d, so a rename on one side needs the same change on the other.
				item.setType(xmlReader.a("type"));
				item.error = xmlReader.a("error");
				item.value = xmlReader.getValue();
				items.add(item);
			}
			xmlReader.b();
		}
		if (items.size() == 0) {
			return null;
		} else {
			return items;
		}

	}

	private void writeItems(ArrayList<ITarget.MemberRecord> items, String itemsNode,
			c_2 xmlWriter) {
		// A null list and an empty list both leave out the items node entirely, which matches
		// readItems returning null.
		if (items == null || items.size() == 0) {
			return;
		}
		xmlWriter.a(itemsNode);
		for (ITarget.MemberRecord item : items) {
			xmlWriter.a("item");
			writeOldId(item, xmlWriter);
			if (item.type != null)
				xmlWriter.c("type", String.valueOf(item.type));
			if (item.error != null)
				xmlWriter.c("error", item.error);
			if (item.value != null) {
				xmlWriter.d(item.value);
			}
			xmlWriter.e();
		}
		xmlWriter.e();
	}
	
	@Override
	public void a(Object target, c_2 writer, g_2 childRegistry) {
		ITarget.ThreadGroup ds = (ITarget.ThreadGroup) target;
		writer.a("datamember");
		writeOldId(ds,writer);
		// type is written only when set, and String.valueOf gives its text form.
		if (ds.type != null) {
			writeField("type", String.valueOf(ds.type), writer);
		}
		writeField("source",ds.source, writer);
		writeField("error", ds.error, writer);
		writeField("pid", ds.pid, writer);
		writeField("ptext", ds.pText, writer);
		writeItems(ds.items, "items",writer);
		writer.e();

	}


	@Override
	public Object b(b_2 xmlReader, h_2 context) {
		ITarget.ThreadGroup target = new ITarget.ThreadGroup();
		readStateInto(xmlReader, target);
		// Child names not listed below are skipped, but xmlReader.b() still runs for each of them.
		while (xmlReader.e()) {
			xmlReader.h();
			String nodeName = xmlReader.f();
			if ("type".equals(nodeName)) {
				target.setType(xmlReader.getValue());
			} else if ("source".equals(nodeName)) {
				target.source = xmlReader.getValue();
			} else if ("pid".equals(nodeName)) {
				target.pid = xmlReader.getValue();
			} else if ("ptext".equals(nodeName)) {
				target.pText = xmlReader.getValue();
			} else if ("items".equals(nodeName)) {
				target.items = readItems(xmlReader);
			}
			xmlReader.b();
		}
		return target;
	}

	@Override
	public boolean c(Class<?> type) {
		return ITarget.ThreadGroup.class.isAssignableFrom(type);
	}

}
