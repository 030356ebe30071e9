/*
 * Clean-up group of CleanChildFile items tagged with a CleanDataEnum.Type. length is stored on its
 * own and never derived from cleanFiles here, so the two agree only if callers set both.
 */
package com.cydalin.mobilego.process.bean;

import java.util.List;

public class CleanGroupsBean extends CleanBase {

	private int length;
	private List<CleanChildFile> cleanFiles;
	private CleanDataEnum.Type type;

	public List<CleanChildFile> getCleanFiles() {
		return cleanFiles;
	}

	public int getLength() {
		return length;
	}

	public CleanDataEnum.Type getType() {
		return type;
	}

	public void setCleanFiles(List<CleanChildFile> cleanFiles) {
		this.cleanFiles = cleanFiles;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setType(CleanDataEnum.Type type) {
		this.type = type;
	}
}
