/*
 * Checked exception carrying only a message, passed on to Exception.
 */
package com.dalleria.crypto;

public class KSNetException extends Exception {
	public KSNetException(String msg) {
		super(msg);
	}
}
