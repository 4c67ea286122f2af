/*
 * Finds the Android build-tools folder by joining sdk.dir from the root project's local.properties
 * with the build-tools version. getBuildToolVersion reads that version by reflection from the
 * project's "android" extension. getToolLocation uses BuildOption.buildToolVersion, so that field
 * must be set before it is called.
 */
package io.ralvotro.injector.util;

import io.ralvotro.injector.format.Version;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.apache.tools.ant.taskdefs.condition.Os;
import org.gradle.api.Project;

public class BuildToolUtil {
    public static String getSdkLocation(Project project) {
        Properties properties = new Properties();
        // If local.properties is missing or unreadable, only a stack trace is printed. sdk.dir is
        // then null and the result starts with "null".
        try (FileInputStream in = new FileInputStream(project.getRootProject().file("local.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String androidSdkPath = properties.getProperty("sdk.dir");

        // Picks the separator for the host OS: sdk.dir "/opt/sdk" gives "/opt/sdk/build-tools/".
        if (Os.isFamily(Os.FAMILY_WINDOWS)) {
            androidSdkPath += "\\build-tools\\";
        } else {
            androidSdkPath += "/build-tools/";
        }

        return androidSdkPath;
    }

    public static Version getBuildToolVersion(Project project) {
        Version v = new Version();
        try {
            Object object = project.property("android");
            Method method;
            // Looks up getBuildToolsVersion by name on the extension's runtime class, through that
            // object's own class loader, so the plugin needs no compile-time type for it.
            method = Class.forName(object.getClass().getName(), true, object.getClass().getClassLoader()).getMethod("getBuildToolsVersion");
            method.setAccessible(true);
            String version = (String) method.invoke(object);
            Logger.d("Build Tool Version", version);
            // "30.0.3" gives major 30, minor 0 and micro "3". A two-part version makes the index
            // fail, and that failure is rethrown as a RuntimeException.
            String[] versions = version.split("\\.");
            v.majorVersion = Integer.valueOf(versions[0]);
            v.minorVersion = Integer.valueOf(versions[1]);
            v.microVersion = versions[2];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return v;
    }

    public static String getToolLocation(Project project) {
        String systemOSName = System.getProperty("os.name");
        Logger.d("System OS Name", systemOSName);
        // Gives a path such as "/opt/sdk/build-tools/30.0.3". The OS name is only logged.
        return getSdkLocation(project) + BuildOption.buildToolVersion.toString();
    }
}
