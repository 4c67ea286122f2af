/*
 * Decides which IMQA SDK artifacts a Gradle project still needs and adds them to its dependency
 * configuration. doInject picks the configuration names to scan from the Gradle version. For each
 * enabled SDK it asks hasDependency whether that SDK is already declared under the io.ralvotro
 * group. Only after every configuration has been scanned does it pass the missing coordinates to
 * dynamicDependencyInject. Which SDKs are wanted comes from the shared BuildOption flags, which
 * are read at each check.
 */
package io.ralvotro.injector;

import io.ralvotro.IMQAPlugin;
import io.ralvotro.injector.format.Version;
import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.gradle.api.Project;
import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.DependencySet;

/**
 * Adds the IMQA SDK artifacts to the project's dependency configuration, skipping any already
 * declared under the io.ralvotro group.
 */
public class DependencyInjector {

    public static final String CONF_IMQA_SDK = "imqa";

    private static final String IMQA_GROUP_NAME = "io.ralvotro";

    private static final String MPM_SDK_NAME = "imqa-mpm-client";

    private static final String CRASH_SDK_NAME = "imqa-crash-client";

    private static final String CORE_SDK_NAME = "imqa-core";

    /**
     * The constructor fills this in by appending full coordinates to the empty string. The crash
     * client is pinned to 2.19.5, while the MPM client and core use 2.19.6.
     */
    private String
            MPM_SDK_INFO_FOR_DEPENDENCY =
            "";

    private String
            CRASH_SDK_INFO_FOR_DEPENDENCY =
            "";

    private String CORE_SDK_INFO_FOR_DEPENDENCY = "";

    /**
     * Holds the dependency set of the most recently scanned configuration; each loop pass in
     * doInject overwrites it.
     */
    DependencySet compileDeps;

    /**
     * Coordinates take the form group:name:version, e.g. "io.ralvotro:imqa-mpm-client:2.19.6".
     */
    public DependencyInjector() {
        MPM_SDK_INFO_FOR_DEPENDENCY += IMQA_GROUP_NAME + ":" + MPM_SDK_NAME + ":" + "2.19.6";
        CRASH_SDK_INFO_FOR_DEPENDENCY += IMQA_GROUP_NAME + ":" + CRASH_SDK_NAME + ":" + "2.19.5";
        CORE_SDK_INFO_FOR_DEPENDENCY += IMQA_GROUP_NAME + ":" + CORE_SDK_NAME + ":" + "2.19.6";
    }

    public void doInject(Project project) {

        Logger.d("Target Projects", "project : " + project.getName());
        Logger.d("IMQA Options", "imqaMpm : " + BuildOption.imqaMpm);
        Logger.d("IMQA Options", "imqaCrash : " + BuildOption.imqaCrash);
        Logger.d("IMQA Options", "imqaCore : " + BuildOption.imqaCore);

        // Because this is a set, adding "implementation" in the 3.0 case cannot create a duplicate
        // name, but its iteration order is not fixed.
        Set<String> dependTypeList = new HashSet<String>();
        Iterator<String> dependTypeIterator;
        // A flag turns true only when its SDK is both declared and enabled. Once set, it stays
        // true even if a later configuration lacks the SDK.
        boolean isImportedMpmSDK = false, isImportedCrashSDK = false, isImportCoreSDK = false;
        // Keeps its value from the last loop pass, so every injection below targets the
        // configuration visited last. When the set holds two names, which one that is follows
        // HashSet order.
        String dependType = "";

        dependTypeList.add("compile");

        Version version = IMQAPlugin.getGradleVersion(project);

        // Version 3.0 scans both "compile" and "implementation"; 3.1 and every later version scan
        // only "implementation", as "compile" is later removed. Earlier versions scan only "compile".
        if (version.majorVersion >= 3) {
            if (version.majorVersion == 3 && version.minorVersion < 1) {
                dependTypeList.add("implementation");
            } else {
                dependTypeList.clear();
                dependTypeList.add("implementation");
            }
        }

        dependTypeIterator = dependTypeList.iterator();

        while (dependTypeIterator.hasNext()) {
            dependType = dependTypeIterator.next();
            Logger.d("Dependency Type", dependType);

            // Gradle's getByName throws if the project has no configuration with this name.
            compileDeps = project.getConfigurations().getByName(dependType).getDependencies();
            if (hasDependency(compileDeps, MPM_SDK_NAME)) {
                if (BuildOption.imqaMpm) {
                    Logger.d("SDK already imported", MPM_SDK_INFO_FOR_DEPENDENCY);
                    isImportedMpmSDK = true;
                }
            }
            if (hasDependency(compileDeps, CRASH_SDK_NAME)) {
                if (BuildOption.imqaCrash) {
                    Logger.d("SDK already imported", CRASH_SDK_INFO_FOR_DEPENDENCY);
                    isImportedCrashSDK = true;
                }
            }
            if (hasDependency(compileDeps, CORE_SDK_NAME)) {
                if (BuildOption.imqaCore) {
                    Logger.d("SDK already imported", CORE_SDK_INFO_FOR_DEPENDENCY);
                    isImportCoreSDK = true;
                }
            }
        }

        // Each enabled SDK that was found in no scanned configuration is added once. An SDK the
        // project already declares is left as written, whatever its version.
        if (!isImportedMpmSDK && BuildOption.imqaMpm) {
            dynamicDependencyInject(project, dependType, MPM_SDK_INFO_FOR_DEPENDENCY);
        }
        if (!isImportedCrashSDK && BuildOption.imqaCrash) {
            dynamicDependencyInject(project, dependType, CRASH_SDK_INFO_FOR_DEPENDENCY);
        }
        if (!isImportCoreSDK && BuildOption.imqaCore) {
            dynamicDependencyInject(project, dependType, CORE_SDK_INFO_FOR_DEPENDENCY);
        }
    }

    /**
     * Matches on group and artifact name only, ignoring version, and keeps scanning after a hit. A
     * dependency whose group is null is skipped.
     */
    private static boolean hasDependency(DependencySet compileDeps, String targetSdkName) {
        boolean isExist = false;
        for (Iterator<Dependency> iterator = compileDeps.iterator(); iterator.hasNext(); ) {
            Dependency dep = iterator.next();
            if (dep.getGroup() != null && dep.getGroup().equals(IMQA_GROUP_NAME)) {
                if (dep.getName().equals(targetSdkName)) {
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    /**
     * Turns the coordinate string into a dependency through the project's dependency handler and
     * appends it to the named configuration, e.g. "io.ralvotro:imqa-core:2.19.6" into
     * "implementation".
     */
    private static void dynamicDependencyInject(Project project, String dependType, String sdkInfoForDependency) {
        project.getConfigurations().getByName(dependType).
                getDependencies().
                add(project.getDependencies().create(sdkInfoForDependency));
        Logger.d("SDK Importing", sdkInfoForDependency);
    }
}
