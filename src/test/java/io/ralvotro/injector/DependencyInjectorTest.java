/*
 * Checks that DependencyInjector.doInject adds the SDK artifacts to the app's "implementation"
 * configuration when the build script uses the Android plugin at major version 7. The project is
 * built from java.lang.reflect proxies answering only the calls the test allows, so any unexpected
 * Gradle call fails with the method's name. The build script's class path is reached through
 * getBuildscript().getConfigurations(). The target configuration is looked up with getByName, and
 * the new dependencies are made by DependencyHandler.create from "group:name:version" strings.
 */
package io.ralvotro.injector;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.ConfigurationContainer;
import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.DependencySet;
import org.gradle.api.artifacts.UnknownConfigurationException;
import org.gradle.api.artifacts.dsl.DependencyHandler;
import org.gradle.api.initialization.dsl.ScriptHandler;
import org.junit.Test;

/** The SDK artifacts go into the app's dependency configuration that the Android plugin's version has. */
public class DependencyInjectorTest {

    @Test
    public void injectsIntoImplementationUnderAPluginWithoutCompile() {
        List<Dependency> implementation = new ArrayList<>();
        // The build script's class path: a file dependency (no group) and the Android plugin 7.
        Project project = project(Arrays.asList(dependency(null, "libs.jar", null), dependency("com.android.tools.build", "gradle", "7.0.2")), implementation);

        new DependencyInjector().doInject(project);

        // Each added dependency comes from create below, so the check reads group, name and
        // version back from the split coordinates, in the order they were added.
        assertEquals(Arrays.asList("io.ralvotro:imqa-mpm-client:2.19.6", "io.ralvotro:imqa-crash-client:2.19.5", "io.ralvotro:imqa-core:2.19.6"),
                implementation.stream().map(d -> d.getGroup() + ":" + d.getName() + ":" + d.getVersion()).collect(Collectors.toList()));
    }

    /** A project with only an "implementation" configuration, as the Android plugin 7 leaves it. */
    static Project project(List<Dependency> classpath, List<Dependency> implementation) {
        // The injector sees the class path through getAllDependencies of the only build script
        // configuration the iterator yields.
        Configuration classpathConf = proxy(Configuration.class, m -> m.equals("getAllDependencies") ? (a -> set(classpath)) : null);
        ConfigurationContainer buildscriptConfs = proxy(ConfigurationContainer.class, m -> m.equals("iterator") ? (a -> Arrays.asList(classpathConf).iterator()) : null);
        ScriptHandler buildscript = proxy(ScriptHandler.class, m -> m.equals("getConfigurations") ? (a -> buildscriptConfs) : null);
        Configuration implementationConf = proxy(Configuration.class, m -> m.equals("getDependencies") ? (a -> set(implementation)) : null);
        // Any name other than implementation throws as Gradle does for a missing configuration, so
        // the injector passes only if it copes with that and lands on implementation.
        ConfigurationContainer confs = proxy(ConfigurationContainer.class, m -> !m.equals("getByName") ? null : a -> {
            if (a[0].equals("implementation")) return implementationConf;
            throw new UnknownConfigurationException(String.valueOf(a[0]));
        });
        DependencyHandler dependencies = proxy(DependencyHandler.class, m -> !m.equals("create") ? null : a -> {
            // The coordinates must have three colon-separated parts; fewer make the array access
            // throw.
            String[] gav = String.valueOf(a[0]).split(":");
            return dependency(gav[0], gav[1], gav[2]);
        });
        // The one-element array lets the lambda return the project's own proxy from
        // getRootProject, since the variable is not yet assigned when the lambda is written.
        Object[] self = new Object[1];
        self[0] = proxy(Project.class, m -> {
            switch (m) {
                case "getName": return a -> "app";
                case "getRootProject": return a -> self[0];
                case "getBuildscript": return a -> buildscript;
                case "getConfigurations": return a -> confs;
                case "getDependencies": return a -> dependencies;
                default: return null;
            }
        });
        return (Project) self[0];
    }

    /**
     * A null group or version is returned as null, as a file dependency does.
     */
    static Dependency dependency(String group, String name, String version) {
        return proxy(Dependency.class, m -> {
            switch (m) {
                case "getGroup": return a -> group;
                case "getName": return a -> name;
                case "getVersion": return a -> version;
                default: return null;
            }
        });
    }

    static DependencySet set(List<Dependency> list) {
        return proxy(DependencySet.class, m -> {
            switch (m) {
                case "iterator": return a -> list.iterator();
                // Adding appends to the caller's list, which is how the test sees what the
                // injector added.
                case "add": return a -> list.add((Dependency) a[0]);
                default: return null;
            }
        });
    }

    /** An interface whose methods are answered by name; any other method throws. */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Function<String, Function<Object[], Object>> methods) {
        return (T) Proxy.newProxyInstance(DependencyInjectorTest.class.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            Function<Object[], Object> answer = methods.apply(m.getName());
            // The exception names interface and method, such as "Project.getPlugins", showing
            // which call the test must answer next.
            if (answer == null) throw new UnsupportedOperationException(type.getSimpleName() + "." + m.getName());
            return answer.apply(a);
        });
    }
}
