/*
 * Gradle project action that turns the Android extension's build types and product flavors into
 * per-variant jobs and hooks them onto tasks. initProperty first loads BuildOption, so the filters
 * and switches read below see the service file's values. Each build type not filtered out by
 * customBuildType is paired with each flavor. It gets a CompileAction, plus optional
 * mapping-upload and APK actions. Every task of the project, including ones added later, is
 * offered to every action, and each action decides whether the task is its own.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.BuildToolUtil;
import io.ralvotro.injector.util.Logger;
import io.ralvotro.injector.util.PathBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.gradle.api.Project;
import org.gradle.api.Task;

/**
 * Runs after the project is evaluated: fills BuildOption, builds a BuildType and Flavor for each
 * variant of the android extension and hooks CompileAction, MapUploadAction and ApkAction onto the
 * variant's tasks.
 */
public class GJavacAction implements org.gradle.api.Action<Project> {

    private String projectName;

    public GJavacAction(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Fills BuildOption from the module's service option and its android extension.
     */
    public static void initProperty(Project project) {
        IMQAOption option = new ResourceManager().getServiceOption(project);
        if (option != null) {
            IMQAOption.initOption(option);
        }
        BuildOption.buildToolVersion = BuildToolUtil.getBuildToolVersion(project);
        // findProperty gives null for an absent property; only the exact string "true" turns isR8
        // on.
        BuildOption.isR8 = "true".equals(project.findProperty("android.enableR8"));
        // With the Kotlin Android plugin applied, locationType switches to kotlin, and that value
        // is handed to each CompileAction below.
        if (project.getPlugins().hasPlugin("kotlin-android")) {
            BuildOption.isKt = true;
            BuildOption.locationType = BuildOption.BUILD_LOCATION_TYPE.kotlin;
        }
    }

    @Override
    public void execute(Project project) {
        initProperty(project);
        // property throws when the project has no android extension, so the Android plugin must be
        // applied before this runs.
        Object android = project.property("android");

        List<Flavor> flavors = new ArrayList<>();
        for (Object productFlavor : (Iterable<?>) call(android, "getProductFlavors")) {
            Flavor flavor = new Flavor();
            flavor.flavorName = (String) call(productFlavor, "getName");
            flavors.add(flavor);
        }
        // With no product flavors, one default Flavor keeps the loop below producing one variant
        // per build type.
        if (flavors.isEmpty()) {
            flavors.add(new Flavor());
        }

        final List<Action> actions = new ArrayList<>();
        for (Object type : (Iterable<?>) call(android, "getBuildTypes")) {
            BuildType buildType = getBuildType(type);
            // A null customBuildType keeps every build type; otherwise only the type with exactly
            // that name gets actions.
            if (BuildOption.customBuildType != null && !BuildOption.customBuildType.equals(buildType.typeName)) {
                continue;
            }
            for (Flavor f : flavors) {
                // A new Flavor is made per build type because its APK path depends on the type's
                // name.
                Flavor flavor = new Flavor();
                flavor.flavorName = f.flavorName;
                // E.g. project app, flavor free and type release give
                // <buildDir>/outputs/apk/free/release/app-free-release.apk. An empty flavor name
                // drops both the segment and the dash, giving
                // <buildDir>/outputs/apk/release/app-release.apk.
                flavor.apkLocation = PathBuilder.getBuilder(project.getBuildDir().getAbsolutePath())
                        .addPath("outputs/apk").addPath(flavor.flavorName).addPath(buildType.typeName)
                        .addPath(projectName + (flavor.flavorName.equals("") ? "" : "-" + flavor.flavorName)
                                + "-" + buildType.typeName + ".apk").toString();
                flavor.outputLocation = flavor.apkLocation;
                buildType.flavorList.add(flavor);

                actions.add(new CompileAction(BuildOption.locationType, projectName, buildType, flavor));
                // MapUploadAction clears the assemble task's actions, so it is hooked before
                // ApkAction; its upload also loads the mapping the APK injection then decodes with.
                if (BuildOption.mappingUpload && buildType.minify) {
                    actions.add(new MapUploadAction(buildType, flavor));
                }
                if (BuildOption.apkRepackaging) {
                    actions.add(new ApkAction(buildType, flavor));
                }
            }
        }
        Logger.d("IMQA Task", projectName + " : " + actions.size() + " actions");

        // actions is complete before any task is offered, and the same list is shared by every
        // task callback.
        project.getTasks().all(new org.gradle.api.Action<Task>() {
            @Override
            public void execute(Task task) {
                for (Action action : actions) {
                    action.doAction(task);
                }
            }
        });
    }

    private static BuildType getBuildType(Object type) {
        BuildType buildType = new BuildType();
        buildType.typeName = (String) call(type, "getName");
        buildType.minify = (Boolean) call(type, "isMinifyEnabled");
        buildType.proguardFiles = new ArrayList<>();
        for (Object file : (Iterable<?>) call(type, "getProguardFiles")) {
            buildType.proguardFiles.add((File) file);
        }
        // Without a signing config, the key store fields are left unset.
        Object signing = call(type, "getSigningConfig");
        if (signing != null) {
            buildType.keyStoreFile = (File) call(signing, "getStoreFile");
            buildType.keyStorePassword = (String) call(signing, "getStorePassword");
            buildType.signKeyAlias = (String) call(signing, "getKeyAlias");
            buildType.signKeyPassword = (String) call(signing, "getKeyPassword");
        }
        return buildType;
    }

    /**
     * The android extension belongs to the Android plugin, which is not on this class path.
     */
    private static Object call(Object target, String method) {
        try {
            // Calls a public no-argument method found by name on the runtime class. Any failure,
            // including a missing method or one that throws, becomes an IllegalStateException
            // naming the method, which aborts execute.
            return target.getClass().getMethod(method).invoke(target);
        } catch (Exception e) {
            throw new IllegalStateException("android." + method, e);
        }
    }
}
