/*
 * One entry from the recovery lists: its path, type code, extension, name, full path, size and
 * modification time, all set by the constructor and held in public fields.
 */
package com.cydalin.recovery;

public class DiskInfo {
	public String      path;
	public int         type;
	public String      ext;
	public String      name;
	public String      fullpath;
	public long        size;
	public long        mtime;

	public DiskInfo(String _path,int _type,String _ext,String _name,String _fullpath,long _size,long _mtime) {
		this.path     = _path;
		this.type     = _type;
		this.name     = _name;
		this.fullpath = _fullpath;
		this.size     = _size;
		this.mtime    = _mtime;
		this.ext      = _ext;
	}


}
