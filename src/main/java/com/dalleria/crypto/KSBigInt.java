/*
 * Identity helper: anyValidIdentifierName returns its argument unchanged.
 */
package com.dalleria.crypto;

public class KSBigInt {
	public static String anyValidIdentifierName(String s) {
		return s;
	}
}
