/*
 * Identity helper: anyValidIdentifierName returns its argument unchanged.
 */
package com.dalleria.crypto;

public class KSHmacSha {
	public static String anyValidIdentifierName(String s) {
		return s;
	}
}
