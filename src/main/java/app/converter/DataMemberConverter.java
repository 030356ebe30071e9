package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


import java.util.ArrayList;

public class DataMemberConverter extends BaseSerializer {

	/**
	 * Collects the item children. Returns null instead of an empty list, so a parsed object never
	 * holds an empty items list.
	 */
	private ArrayList<ITarget.MemberRecord> readItems(HierarchicalStreamReader xmlReader) {
		ArrayList<ITarget.MemberRecord> items = new ArrayList<ITarget.MemberRecord>();
		while (xmlReader.hasMoreChildren()) {
			xmlReader.moveDown();
			if ("item".equals(xmlReader.getNodeName())) {
				ITarget.MemberRecord item = new ITarget.MemberRecord();
				readStateInto(xmlReader, item);
				// type and error pair with xmlWriter.addAttribute in writeItems, and the value pairs with
				// xmlWriter.setValue, so a rename on one side needs the same change on the other.
				item.setType(xmlReader.getAttribute("type"));
				item.error = xmlReader.getAttribute("error");
				item.value = xmlReader.getValue();
				items.add(item);
			}
			xmlReader.moveUp();
		}
		if (items.size() == 0) {
			return null;
		} else {
			return items;
		}

	}

	private void writeItems(ArrayList<ITarget.MemberRecord> items, String itemsNode,
			HierarchicalStreamWriter xmlWriter) {
		// A null list and an empty list both leave out the items node entirely, which matches
		// readItems returning null.
		if (items == null || items.size() == 0) {
			return;
		}
		xmlWriter.startNode(itemsNode);
		for (ITarget.MemberRecord item : items) {
			xmlWriter.startNode("item");
			writeOldId(item, xmlWriter);
			if (item.type != null)
				xmlWriter.addAttribute("type", String.valueOf(item.type));
			if (item.error != null)
				xmlWriter.addAttribute("error", item.error);
			if (item.value != null) {
				xmlWriter.setValue(item.value);
			}
			xmlWriter.endNode();
		}
		xmlWriter.endNode();
	}
	
	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		ITarget.DataMember ds = (ITarget.DataMember) target;
		writer.startNode("datamember");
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
		writer.endNode();

	}


	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {
		ITarget.DataMember target = new ITarget.DataMember();
		readStateInto(xmlReader, target);
		// Child names not listed below are skipped, but xmlReader.moveUp() still runs for each of them.
		while (xmlReader.hasMoreChildren()) {
			xmlReader.moveDown();
			String nodeName = xmlReader.getNodeName();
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
			xmlReader.moveUp();
		}
		return target;
	}

	@Override
	public boolean canConvert(Class type) {
		return ITarget.DataMember.class.isAssignableFrom(type);
	}

}
