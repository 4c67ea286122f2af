/*
 * A protocol version as a major and a minor number, equal when both numbers match.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg.obj;

public class Version {
    public int major;
    public int minor;

    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /** UAF 1.0, the only protocol version this SDK speaks. */
    public static Version getCurrentSupport() {
        return new Version(1, 0);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof Version)) return false;
        Version other = (Version) o;
        return major == other.major && minor == other.minor;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example, 1.0 hashes to 1 * 31 + 0 = 31.
        return major * 31 + minor;
    }
}
