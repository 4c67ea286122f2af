/*
 * Fixed SD card root path; RSKSWCertManager appends NPKI to it for its fallback storage.
 */
package com.dalleria.crypto;

public interface KSCertificateDirectory {
	String SDCARD_ROOT = "/sdcard/";
}
