/*
 * Extends AppInfo with process data for one app: memory, process ids and names, a start type, the
 * ApplicationInfo, receiver names and several status flags. Accessors read and write the fields
 * directly; toString prints the app name, memory, package, process names, pids and process type.
 */
package com.cydalin.mobilego.process.bean;

import android.content.pm.ApplicationInfo;

import java.util.List;

public class ProcessInfo extends AppInfo {

	/**
	 * The field holding a StartType is named statType, and its getter and setter keep that
	 * spelling.
	 */
	public enum StartType {BOOT, BACK, BOOT_BACK}

	private int processType;
	private double memory;  //内存大小
	private boolean isChecked;
	private boolean isInstalled;
	private boolean isDisabled;
	private boolean isExistData;
	private boolean isEnable;
	private boolean isExistSpeedList;
	/**
	 * Starts false explicitly, the same value every other boolean here gets by default;
	 * loadingFlag does the same.
	 */
	private boolean isRunning = false;

	private StartType statType; //启动方式

	/**
	 * pid and processName are separate lists; nothing here keeps them the same length or aligned
	 * by index.
	 */
	private List<Integer> pid;    //进程id
	private List<String> processName;  //进程名
	/**
	 * Has package access, so code in this package can bypass getaInfo and setaInfo.
	 */
	ApplicationInfo aInfo;
	protected List<String> receiver;

	private boolean isSelected;
	private boolean loadingFlag = false;
	public double getMemory() {
		return memory;
	}
	public List<Integer> getPid() {
		return pid;
	}
	public List<String> getProcessName() {
		return processName;
	}
	public int getProcessType() {
		return processType;
	}

	public List<String> getReceiver() {
		return receiver;
	}
	public StartType getStatType() {
		return statType;
	}

	public ApplicationInfo getaInfo() {
		return aInfo;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public boolean isDisabled() {
		return isDisabled;
	}
	public boolean isEnable() {
		return isEnable;
	}
	public boolean isExistData() {
		return isExistData;
	}
	public boolean isExistSpeedList() {
		return isExistSpeedList;
	}
	public boolean isInstalled() {
		return isInstalled;
	}
	public boolean isLoadingFlag() {
		return loadingFlag;
	}
	public boolean isRunning() {
		return isRunning;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public void setExistData(boolean isExistData) {
		this.isExistData = isExistData;
	}
	public void setExistSpeedList(boolean isExistSpeedList) {
		this.isExistSpeedList = isExistSpeedList;
	}
	public void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}
	public void setLoadingFlag(boolean loadingFlag) {
		this.loadingFlag = loadingFlag;
	}

	public void setMemory(double memory) {
		this.memory = memory;
	}

	public void setPid(List<Integer> pid) {
		this.pid = pid;
	}
	public void setProcessName(List<String> processName) {
		this.processName = processName;
	}
	public void setProcessType(int processType) {
		this.processType = processType;
	}
	public void setReceiver(List<String> receiver) {
		this.receiver = receiver;
	}
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setStatType(StartType statType) {
		this.statType = statType;
	}
	public void setaInfo(ApplicationInfo aInfo) {
		this.aInfo = aInfo;
	}
	
	@Override
	public String toString() {
		// Reads appName and packageName straight from the protected AppInfo fields; a null field
		// or list prints as null.
		return "ProcessInfo [appName=" + appName + ", memory=" + memory
				+ ", packageName=" + packageName + ", processName=" + processName + ", pid=" + pid + ", processType=" + processType + "]";
	}

}
