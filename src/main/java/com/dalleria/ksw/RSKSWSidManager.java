package com.dalleria.ksw;

public class RSKSWSidManager {
	public static String anyValidIdentifierName(String s) {
		return s;
	}
}
