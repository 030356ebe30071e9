package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.ITarget;


import java.util.Arrays;

public class InstalledAppInfoConverter extends BaseSerializer {
	public final String[] sensitivePermissions = {
		"android.permission.CALL_PHONE", 
		"android.permission.SEND_SMS",
		"android.permission.READ_CONTACTS", 
		"android.permission.READ_SMS",
		"android.permission.ACCESS_FINE_LOCATION", 
		"android.permission.READ_CALENDAR",
		"com.android.browser.permission.READ_HISTORY_BOOKMARKS", 
		"android.permission.RECEIVE_BOOT_COMPLETED",
		"android.permission.BRICK",};

	@Override
	public boolean canConvert(Class type) {
		return ITarget.TInstalledAppInfo.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
		ITarget.TInstalledAppInfo info = (ITarget.TInstalledAppInfo) target;
		writer.startNode("installedappinfo");
		// With a null type, nothing is written between writer.startNode and writer.endNode.
		if(info.type != null){
			if(info.type == ITarget.TInstalledAppInfo.Type.pic) {
				writeField("packagename", info.packageName,writer);
				writeField("icon", info.iconBase64(),writer);
			}
			else if(info.type == ITarget.TInstalledAppInfo.Type.packagename){
				writeField("packagename", info.packageName,writer);
			}
			// pic, packagename and runningapp write only their own fields; the others the full list.
			else if(info.type == ITarget.TInstalledAppInfo.Type.runningapp){
				writeField("appname", info.appName,writer);
			}else{
				writeField("packagename", info.packageName,writer);
				writeField("versionname", info.versionName,writer);
				writeField("versioncode", info.versionCode,writer);
				writeField("appname", info.appName,writer);
				writeField("issystem", String.valueOf(info.isSystem),writer);
				writeField("isrunning", info.isRunning,writer);
				writeField("memory", info.memory,writer);
				writeField("installdate", String.valueOf(info.installDate),writer);
				writeField("isextstorage", String.valueOf(info.isExtStorage),writer);
				writeField("uid", info.uid,writer);
				// Cache size, data size and permissions are added only for the single type.
				if(info.type == ITarget.TInstalledAppInfo.Type.single){
					if(info.cacheSize != null){
						writeField("cachesize", info.cacheSize,writer);
					}
					if(info.dataSize != null){
						writeField("datasize", info.dataSize,writer);
					} 
					if(!info.permissions.isEmpty()){
						StringBuilder buffer = new StringBuilder();
						// binarySearch needs a sorted array, and the declared order is not sorted.
						// This sorts the shared field in place on every such call.
						Arrays.sort(sensitivePermissions);
						for (String permission : info.permissions) {
							if(Arrays.binarySearch(sensitivePermissions, permission)>=0){
								// Only listed permissions are kept, each followed by ";" in
								// info.permissions order. For example, CALL_PHONE then READ_SMS
								// gives
								// "android.permission.CALL_PHONE;android.permission.READ_SMS;".
								buffer.append(permission).append(";");
							}
						}
						// When no permission matches, the permissions field is left out.
						if(!TextUtils.isEmpty(buffer.toString())){
							writeField("permissions", buffer.toString(),writer);
						}
					}
				}
				writeField("sourcedir", info.sourceDir,writer);
				writeField("size", String.valueOf(info.size),writer);
				writeField("iscanmove", String.valueOf(info.canMove),writer);
			}
		}
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader xmlReader, UnmarshallingContext context) {
		ITarget.TInstalledAppInfo target = new ITarget.TInstalledAppInfo();
		while (xmlReader.hasMoreChildren()) {
			xmlReader.moveDown();
			String nodeName = xmlReader.getNodeName();
			String value = xmlReader.getValue();
			if ("packagename".equals(nodeName)) {
				target.packageName = value;
			} else if ("sourcedir".equals(nodeName)) {
				target.sourceDir = value;
			} else if ("location".equals(nodeName)) {
				target.location = value;
			}

			xmlReader.moveUp();
		}
		return target;
	}

}
