/*
 * Reads the module's service option file into an IMQAOption and passes the project key to the
 * Android build as a generated string resource. String options are taken as written. Flags go
 * through flag, which keeps absent keys null so IMQAOption.initOption leaves their defaults alone.
 * The android extension and its default config are reached by reflection, and a failure there is
 * only logged.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.gradle.api.Project;

/**
 * Reads the service option file of the module (imqa-service.properties beside its build.gradle)
 * and hands the project key to the Android build as a resource value.
 */
public class ResourceManager {
    public static final String SERVICE_FILE = "imqa-service.properties";

    /**
     * Returns null when the module has no service file.
     */
    public IMQAOption getServiceOption(Project project) {
        // project.file resolves the name against the project directory.
        File file = project.file(SERVICE_FILE);
        if (!file.exists()) {
            Logger.d("IMQA Option", SERVICE_FILE + " Not Found");
            return null;
        }
        Properties p = new Properties();
        try (InputStream is = new FileInputStream(file)) {
            p.load(is);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that exists but cannot be read counts as having no option.
            return null;
        }
        IMQAOption option = new IMQAOption();
        option.projectKey = p.getProperty("projectKey");
        option.uploadServer = p.getProperty("uploadServer");
        option.customBuildType = p.getProperty("customBuildType");
        option.buildLocation = p.getProperty("buildLocation");
        option.manifestLocation = p.getProperty("manifestLocation");
        option.lifecycleInject = flag(p, "lifecycleInject");
        option.eventListenerInject = flag(p, "eventListenerInject");
        option.fragmentInject = flag(p, "fragmentInject");
        option.networkInject = flag(p, "networkInject");
        option.webViewInject = flag(p, "webViewInject");
        option.mappingUpload = flag(p, "mappingUpload");
        option.apkRepackaging = flag(p, "apkRepackaging");
        option.stop = flag(p, "stop");
        return option;
    }

    private static Boolean flag(Properties p, String key) {
        String v = p.getProperty(key);
        // Boolean.valueOf is true only for "true" in any letter case; e.g. " TRUE " after trim
        // gives true, while "yes" or "1" gives false.
        return v == null ? null : Boolean.valueOf(v.trim());
    }

    /**
     * android.defaultConfig.resValue("string", "imqa_project_key", key), by reflection since the
     * Android plugin is not on the plugin's class path.
     */
    public void setResValue(Project project, IMQAOption option) {
        if (option.projectKey == null) return;
        try {
            Object android = project.property("android");
            Object defaultConfig = android.getClass().getMethod("getDefaultConfig").invoke(android);
            // The android extension must exist when this is called; otherwise the lookup throws
            // and the error is only logged.
            defaultConfig.getClass().getMethod("resValue", String.class, String.class, String.class)
                    .invoke(defaultConfig, "string", "imqa_project_key", option.projectKey);
        } catch (Exception e) {
            Logger.e("IMQA Option", "resValue Fail : " + e);
        }
    }
}
