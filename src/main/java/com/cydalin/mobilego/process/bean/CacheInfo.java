/*
 * Cache entry built on CleanBase, adding string ids, a description, package and item names, a file
 * path, alert text, an item number and a content type. getCount and setCount override the base
 * methods but use the same inherited count field, so they behave exactly like them.
 */
package com.cydalin.mobilego.process.bean;

public class CacheInfo extends CleanBase {

	private String id;
	private String desc;
	private int contenttype;
	private int itemid;
	private String pkgname;
	private String itemname;
	private String srsid;
	/**
	 * Held as a String rather than a boolean; nothing here parses it, so readers and writers must
	 * agree on its text.
	 */
	private String isdeletedir;
	private String filepath;
	private String alertinfo;

	public String getAlertinfo() {
		return alertinfo;
	}

	public int getContenttype() {
		return contenttype;
	}

	@Override
	public int getCount() {
		return count;
	}

	public String getDesc() {
		return desc;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getId() {
		return id;
	}

	public String getIsdeletedir() {
		return isdeletedir;
	}

	public int getItemid() {
		return itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public String getPkgname() {
		return pkgname;
	}

	public String getSrsid() {
		return srsid;
	}

	public void setAlertinfo(String alertinfo) {
		this.alertinfo = alertinfo;
	}

	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsdeletedir(String isdeletedir) {
		this.isdeletedir = isdeletedir;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public void setSrsid(String srsid) {
		this.srsid = srsid;
	}

}
