/*
 * Checked exception whose getMessage always returns one fixed text.
 */
package com.cydalin.mobilego.daemon.util;

public class ActionNotFoundException extends Exception {

	private static final long serialVersionUID = 7280530553052352524L;

	@Override
	public String getMessage() {
		return "no action found!";
	}
}
