/*
 * Fills in the app's package name and version by reading constant fields of a compiled BuildConfig
 * class with ASM. When no file is passed, find walks the build directory depth first and takes the
 * first BuildConfig.class it meets. If no such file exists, the constructor only logs and returns.
 * A value is copied only into a BuildOption field that is still empty, so values set earlier win.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Reads APPLICATION_ID and VERSION_NAME from the compiled BuildConfig of the variant into
 * BuildOption.packageName and BuildOption.appVersion, unless those are set already.
 */
public class AndroidBuildConfig {

    /**
     * buildConfigFile may be null; BuildConfig.class is then looked up under buildLocation.
     */
    public AndroidBuildConfig(String projectName, String buildType, Flavor flavor, String buildLocation, File buildConfigFile) {
        if (buildConfigFile == null) {
            buildConfigFile = find(new File(buildLocation));
        }
        if (buildConfigFile == null) {
            Logger.d("BuildConfig", "Not Found in " + buildLocation);
            return;
        }
        try (InputStream is = new FileInputStream(buildConfigFile)) {
            new ClassReader(is).accept(new ClassVisitor(Opcodes.ASM5) {
                @Override
                public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
                    // value is non-null only for a field that carries a constant value, such as
                    // BuildConfig's String constants.
                    if (name.equals("APPLICATION_ID") && value != null && BuildOption.packageName.equals("")) {
                        BuildOption.packageName = (String) value;
                    } else if (name.equals("VERSION_NAME") && value != null && BuildOption.appVersion.equals("")) {
                        BuildOption.appVersion = (String) value;
                    }
                    // Returning null skips each field's annotations and attributes; SKIP_CODE
                    // below skips method bodies, since only field constants are read.
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("BuildConfig", projectName + " " + flavor.flavorName + buildType + " : " + BuildOption.packageName + " " + BuildOption.appVersion);
    }

    private static File find(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which ends that branch of
        // the search.
        if (files == null) return null;
        for (File file : files) {
            File found = file.isDirectory() ? find(file) : (file.getName().equals("BuildConfig.class") ? file : null);
            if (found != null) return found;
        }
        return null;
    }
}
