/*
 * Mutable holder pairing a ProcessInfo with a group name, a group number kept as a String, a group
 * size as a long and a selection flag. Accessors read and write the fields directly with no
 * checks, so each field stays null, false or zero until set.
 */
package com.cydalin.mobilego.process.bean;

public class ApkBean {
	private boolean isSelected;
	private String groupName;
	private String groupNum;
	private long groupSize;
	private ProcessInfo processInfo;
	public String getGroupName() {
		return groupName;
	}
	public String getGroupNum() {
		return groupNum;
	}
	public long getGroupSize() {
		return groupSize;
	}
	public ProcessInfo getProcessInfo() {
		return processInfo;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}
	public void setGroupSize(long groupSize) {
		this.groupSize = groupSize;
	}
	public void setProcessInfo(ProcessInfo processInfo) {
		this.processInfo = processInfo;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
}
