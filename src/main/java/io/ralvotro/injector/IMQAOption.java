/*
 * Holds the service options loaded from the properties file. Strings may be null and flags are
 * boxed Booleans, so an absent key can be told apart from a set one. initOption copies only
 * non-null fields into the static BuildOption, which leaves every unset option at its current
 * value. Calling initOption twice with the same option changes nothing more.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;

/**
 * The plugin's service option, read by ResourceManager from the module's imqa-service.properties.
 * A value left null keeps the BuildOption default.
 */
public class IMQAOption {
    public String projectKey;
    public String uploadServer;
    /**
     * When set, GJavacAction processes only the build type with exactly this name.
     */
    public String customBuildType;
    public String buildLocation;
    public String manifestLocation;
    /**
     * null means the key was absent; a present value other than "true" in any letter case reads as
     * false.
     */
    public Boolean lifecycleInject;
    public Boolean eventListenerInject;
    public Boolean fragmentInject;
    public Boolean networkInject;
    public Boolean webViewInject;
    public Boolean mappingUpload;
    public Boolean apkRepackaging;
    public Boolean stop;

    /**
     * Copies the option into BuildOption, the state every action reads.
     */
    public static void initOption(IMQAOption option) {
        if (option.projectKey != null) BuildOption.PROJECT_KEY = option.projectKey;
        if (option.uploadServer != null) BuildOption.uploadServer = option.uploadServer;
        if (option.customBuildType != null) BuildOption.customBuildType = option.customBuildType;
        if (option.buildLocation != null) BuildOption.buildLocation = option.buildLocation;
        if (option.manifestLocation != null) BuildOption.manifestLocation = option.manifestLocation;
        if (option.lifecycleInject != null) BuildOption.lifecycleInject = option.lifecycleInject;
        if (option.eventListenerInject != null) BuildOption.eventListenerInject = option.eventListenerInject;
        if (option.fragmentInject != null) BuildOption.fragmentInject = option.fragmentInject;
        if (option.networkInject != null) BuildOption.networkInject = option.networkInject;
        if (option.webViewInject != null) BuildOption.webViewInject = option.webViewInject;
        if (option.mappingUpload != null) BuildOption.mappingUpload = option.mappingUpload;
        if (option.apkRepackaging != null) BuildOption.apkRepackaging = option.apkRepackaging;
        if (option.stop != null) BuildOption.stop = option.stop;
    }
}
