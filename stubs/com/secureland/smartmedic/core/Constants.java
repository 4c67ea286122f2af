// Stand-in for the secureland smartmedic malware-scanner settings (not served by any registry): plain stand-in.
package com.secureland.smartmedic.core;

public class Constants {
    public static String site_id;
    public static String license_key;
}
