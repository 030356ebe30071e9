package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import logging.Logger2;

import com.cydalin.mobilego.daemon.target.ITarget;


public class DeviceInfoConverter extends BaseSerializer {
 
	@Override
	public boolean canConvert(Class type) {
		// Only these four types are admitted. Each one has a branch below that calls writer.startNode, and
		// the single writer.endNode() at the end pairs with it.
		return (ITarget.DeviceDetails.class.isAssignableFrom(type)
				|| ITarget.DataCounts.class.isAssignableFrom(type)
				|| ITarget.CountValue.class.isAssignableFrom(type)
				|| ITarget.ReadyFlag.class.isAssignableFrom(type));

	}

	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		if(target instanceof ITarget.DeviceDetails){
			writer.startNode("deviceinfo");
			ITarget.DeviceDetails info = (ITarget.DeviceDetails)target;
			writeField("manufacturer", info.manufacturer, writer);
			writeField("model", info.model, writer);
			writeField("brand", info.brand, writer);
			writeField("imei", info.imei, writer);
			writeField("imsi", info.imsi, writer);
			writeField("country", info.country, writer);
			writeField("bootloader", info.bootloader, writer);
			writeField("radio", info.radio, writer);
			writeField("operator", info.operator, writer);
			writeField("osversion", info.osVersion, writer);
			writeField("sdk", info.sdk, writer);
			writeField("processor", info.processor, writer);
			writeField("memtotal", info.memTotal, writer);
			writeField("memfree", info.memFree, writer);
			writeField("haspermanent", info.hasPermanent, writer);
			writeField("number",info.number,writer);
			writeField("display",info.display,writer);
			writeField("batterylevel", info.batteryLevel, writer);
			writeField("batterystatus", info.chargeStatus, writer);
			// The pixel sizes go through String.valueOf, while the other fields are passed as
			// held.
			writeField("heightpixels", String.valueOf(info.heightPixels), writer);
			writeField("widthpixels", String.valueOf(info.widthPixels), writer);
			writeField("locale", info.locale, writer);
			writeField("phoneroot", info.phoneRoot, writer);
			writeField("myroot", info.myRoot, writer);
			Logger2.log("googleAccount: "+info.googleAccount);
			writeField("googleaccount", info.googleAccount, writer);
			writeField("deviceid", info.deviceId, writer);
			
		}else if (target instanceof ITarget.DataCounts) {
			writer.startNode("deviceinfo");
			ITarget.DataCounts contact = (ITarget.DataCounts) target;
			// Each group is written only when its count is non-null. mmsSize is written only
			// together with mmsCount.
			if (contact.contactCount != null) {
				writer.startNode("contact");
				writeField("length", contact.contactCount, writer);
				writer.endNode();
			}
			if (contact.smsCount != null) {
				writer.startNode("sms");
				writeField("length", contact.smsCount, writer);
				writer.endNode();
			}
			if (contact.mmsCount != null) {
				writer.startNode("mms");
				writeField("length", contact.mmsCount, writer);
				writeField("size", contact.mmsSize, writer);
				writer.endNode();
			}
			if (contact.callLogCount != null) {
				writer.startNode("calllog");
				writeField("length", contact.callLogCount, writer);
				writer.endNode();
			}

			if (contact.eventCount != null) {
				writer.startNode("event");
				writeField("length", contact.eventCount, writer);
				writer.endNode();
			}
			if (contact.contactGroupCount != null) {
				writer.startNode("contactgroup");
				writeField("length", contact.contactGroupCount, writer);
				writer.endNode();
			}
			// Null storage groups are skipped inside writeStorageInfo, so any subset may appear.
			writeStorageInfo(writer,contact.installedApps, "installedappinfo");
			writeStorageInfo(writer,contact.images, "image");
			writeStorageInfo(writer,contact.audios, "audio");
			writeStorageInfo(writer,contact.videos, "video");
			writeStorageInfo(writer,contact.allInstalledApps, "allinstalledappinfo");
			
		} else if (target instanceof ITarget.CountValue) {
			writer.startNode("deviceinfo");
			writeField("rotation", ((ITarget.CountValue)target).value, writer);
		} else if (target instanceof ITarget.ReadyFlag) {
			ITarget.ReadyFlag ready = (ITarget.ReadyFlag) target;
			writer.startNode("deviceinfo");
			writeField("isrunning", ready.ready, writer);
		}
		
		writer.endNode();
	}

	/**
	 * There is no read direction. This converter only writes, and parsing returns null.
	 */
	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {

		return null;

	}
	/**
	 * Writes one node named by property with four numeric fields as text. Writes nothing when
	 * storageInfo is null.
	 */
	private void writeStorageInfo(HierarchicalStreamWriter xmlWriter,ITarget.MediaCount storageInfo,String property) {
		if (storageInfo == null)
			return;
		xmlWriter.startNode(property);
		writeField("length", String.valueOf(storageInfo.count), xmlWriter);
		writeField("size", String.valueOf(storageInfo.size), xmlWriter);
		writeField("sdPathSize", String.valueOf(storageInfo.sdPathSize), xmlWriter);
		writeField("sdextPathSize",String.valueOf(storageInfo.sdExtPathSize), xmlWriter);
		xmlWriter.endNode();
	}
}
