/*
 * Base for clean-up items: a size and count, their selected portions, a total size and an IsFlag
 * selection state. CacheInfo, CleanChildFile and CleanGroupsBean extend it; the fields are
 * protected, so subclasses can write them directly, as CacheInfo.setCount does.
 */
package com.cydalin.mobilego.process.bean;

public class CleanBase {
	protected long size;
	protected int count;
	protected long selectedSize;
	protected int selectedCount;
	/**
	 * Null until set; nothing here keeps it consistent with selectedCount or selectedSize.
	 */
	protected CleanDataEnum.IsFlag isFlag;
	protected long totalSize;

	public int getCount() {
		return count;
	}

	public CleanDataEnum.IsFlag getIsFlag() {
		return isFlag;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public long getSelectedSize() {
		return selectedSize;
	}

	public long getSize() {
		return size;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIsFlag(CleanDataEnum.IsFlag isFlag) {
		this.isFlag = isFlag;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	public void setSelectedSize(long selectedSize) {
		this.selectedSize = selectedSize;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
