/*
 * Global build settings kept in static mutable fields, so every part of the plugin reads and
 * writes the same values. init() puts most of them back to defaults between builds.
 */
package io.ralvotro.injector.util;

import io.ralvotro.injector.format.Version;

public class BuildOption {

    public enum BUILD_LOCATION_TYPE{
        kotlin,
        javacCompileClasses,
        javacClasses,
        classes
    }

    public static boolean instantRun = false;
    public static boolean stop = false;
    public static boolean lifecycleInject = true;
    public static boolean eventListenerInject = true;
    public static boolean libraryActivityInject = false;
    public static boolean webViewInject = false;
    public static boolean fragmentInject = true;
    public static boolean networkInject = true;
    public static String customBuildType = null;
    public static boolean imqaMpm = true;
    public static boolean imqaCrash = true;
    public static boolean imqaCore = true;
    public static boolean mappingUpload = true;
    public static boolean apkRepackaging = true;
    /**
     * Both versions start empty, so toString gives "0.0.null" until they are parsed or filled in.
     */
    public static Version gradleVersion = new Version();
    public static Version buildToolVersion = new Version();
    public static String appVersion = "";
    public static boolean isKt = false;

    public static boolean isR8 = false;
    public static String flavor = "";
    public static String manifestLocation = "";
    public static String buildLocation = "";
    public static String packageName = "";
    public static String PROJECT_KEY = "";
    public static String uploadServer = "http://mpm.imqa.io";
    /**
     * Defaults to the classes layout; both the field initializer and init() set it there.
     */
    public static BUILD_LOCATION_TYPE locationType = BUILD_LOCATION_TYPE.classes;

    /**
     * Resets settings for a new build, but not exactly to the initializer values. apkRepackaging
     * becomes false here although its field starts as true. isKt and packageName are not touched,
     * so they keep whatever an earlier build set.
     */
    public static void init(){
        instantRun = false;
        stop = false;
        lifecycleInject = true;
        eventListenerInject = true;
        libraryActivityInject = false;
        webViewInject = false;
        fragmentInject = true;
        networkInject = true;
        customBuildType = null;
        imqaMpm = true;
        imqaCrash = true;
        imqaCore = true;
        mappingUpload = true;
        apkRepackaging = false;
        gradleVersion = new Version();
        buildToolVersion = new Version();
        appVersion = "";
        isR8 = false;
        flavor = "";
        manifestLocation = "";
        buildLocation = "";
        PROJECT_KEY = "";
        uploadServer = "http://mpm.imqa.io";
        locationType = BUILD_LOCATION_TYPE.classes;
    }
}
