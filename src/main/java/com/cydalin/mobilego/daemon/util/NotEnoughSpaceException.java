/*
 * Checked exception for too little space, with a fixed getMessage text.
 */
package com.cydalin.mobilego.daemon.util;

public class NotEnoughSpaceException extends Exception {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
		return "not enough space.";
	}
}
