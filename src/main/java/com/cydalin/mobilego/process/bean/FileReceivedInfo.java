/*
 * Pairs a received File with a Bitmap and the isClick and isShownDelete flags, all set and read
 * directly. The bitmap is held by reference, so recycling it elsewhere affects this object.
 */
package com.cydalin.mobilego.process.bean;

import android.graphics.Bitmap;

import java.io.File;

public class FileReceivedInfo {
	private Bitmap bitmap;
	private File file;
	private boolean isClick;
	private boolean isShownDelete;
	public Bitmap getBitmap() {
		return bitmap;
	}
	public File getFile() {
		return file;
	}
	public boolean isClick() {
		return isClick;
	}
	public boolean isShownDelete() {
		return isShownDelete;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public void setShownDelete(boolean isShownDelete) {
		this.isShownDelete = isShownDelete;
	}
	
	
}
