/*
 * Holds a flavor's name and its APK and output paths, all empty by default.
 */
package io.ralvotro.injector;

public class Flavor{
    public String flavorName = "";
    public String apkLocation = "";
    public String outputLocation = "";
}
