package com.dalleria.ksw;

public class RSKSWException extends Exception {

	public static final int ERR_GENERAL = -8001;

	public int errorCode;

	public RSKSWException(int code) {
		super(String.valueOf(code));
		errorCode = code;
	}

	public RSKSWException(int code, String msg) {
		super(msg);
		errorCode = code;
	}

	public RSKSWException(String msg) {
		super(msg);
		errorCode = ERR_GENERAL;
	}
}
