/*
 * Shared test helpers for the plugin tests. resource and compileApp turn the sample app's sources
 * and files into class files on disk. calls reduces a class file to readable call lists for
 * assertions. The Fake classes answer the calls the plugin makes on the android extension, build
 * types and signing configs. FakeProject answers Project and Task calls through proxies, records
 * afterEvaluate actions and task actions instead of running them, and lets a test list the hooked
 * actions or run them in order, after which the tests inspect the rewritten files.
 */
package io.ralvotro.injector;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** Test data for the plugin: the sample app (src/test/resources/plugin-app) and Gradle fakes. */
public class Fixtures {

    public static File resource(String path) {
        try {
            // Converting through a URI requires the resource to be a plain file, not an entry
            // inside a jar.
            return new File(Fixtures.class.getResource("/plugin-app/" + path).toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compiles the sample app for Java 8 (as dx needs) into dir. */
    public static void compileApp(File dir) throws IOException {
        dir.mkdirs();
        // The sample sources compile against the test JVM's own class path. Warnings are off so
        // only errors show; javac's output goes to the standard streams.
        List<String> args = new ArrayList<>(Arrays.asList("--release", "8", "-nowarn", "-d", dir.getPath(),
                "-cp", System.getProperty("java.class.path")));
        try (Stream<Path> s = Files.walk(resource("src").toPath())) {
            // Every .java file under src is passed, in the order Files.walk returns them.
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        }
        // The system compiler returns 0 on success; any other code fails the test setup at once.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("sample app does not compile");
        }
    }

    public static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        // Parent folders are created first, and an existing target is overwritten.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Method name + desc -> the calls, field reads and constants it holds, as "owner.name desc". */
    public static Map<String, List<String>> calls(byte[] bytes) {
        // Reads the class fully (flags 0), because the instruction lists are needed.
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        // A TreeMap keeps methods sorted by name and descriptor. Keys have no space, such as
        // "onCreate(Landroid/os/Bundle;)V", while entries put a space before the descriptor.
        Map<String, List<String>> map = new TreeMap<>();
        for (MethodNode m : node.methods) {
            List<String> list = new ArrayList<>();
            for (AbstractInsnNode insn : m.instructions) {
                if (insn instanceof MethodInsnNode) {
                    MethodInsnNode mi = (MethodInsnNode) insn;
                    // A super call in onCreate becomes "android/app/Activity.onCreate
                    // (Landroid/os/Bundle;)V".
                    list.add(mi.owner + "." + mi.name + " " + mi.desc);
                } else if (insn instanceof FieldInsnNode) {
                    FieldInsnNode fi = (FieldInsnNode) insn;
                    // Field reads and writes carry no descriptor, so a static read and a write of
                    // the same field look the same.
                    list.add(fi.owner + "." + fi.name);
                } else if (insn instanceof LdcInsnNode) {
                    // Constants of any type are quoted through their toString, so the class name
                    // pushed by the click injection shows as "\"com/example/app/ClickListener\"".
                    list.add("\"" + ((LdcInsnNode) insn).cst + "\"");
                }
            }
            // Overloads stay apart because the descriptor is part of the key; instructions of
            // other kinds are left out of the list.
            map.put(m.name + m.desc, list);
        }
        return map;
    }

    public static Map<String, List<String>> calls(File classFile) throws IOException {
        return calls(Files.readAllBytes(classFile.toPath()));
    }

    /** The android extension as the plugin reads it by reflection. */
    public static class FakeAndroid {
        public List<FakeBuildType> buildTypes = new ArrayList<>();
        /**
         * The version matches the build-tools folder ApkActionTest lays out, so the plugin looks
         * for its tools there.
         */
        public String getBuildToolsVersion() { return "30.0.3"; }
        public List<Object> getProductFlavors() { return Collections.emptyList(); }
        public List<FakeBuildType> getBuildTypes() { return buildTypes; }
        /**
         * The config field is set when the object is built, so this getter always returns the same
         * FakeConfig that the tests read.
         */
        public FakeConfig getDefaultConfig() { return config; }
        public FakeConfig config = new FakeConfig();
    }

    public static class FakeConfig {
        public List<String> resValues = new ArrayList<>();
        public void resValue(String type, String name, String value) { resValues.add(type + " " + name + " " + value); }
    }

    public static class FakeBuildType {
        public String name;
        public boolean minify;
        public FakeSigning signing;
        public FakeBuildType(String name, boolean minify) { this.name = name; this.minify = minify; }
        public String getName() { return name; }
        /**
         * The plugin tells minified types apart through this flag. In CompileActionTest only the
         * minified release type gets the mapping upload.
         */
        public boolean isMinifyEnabled() { return minify; }
        public List<File> getProguardFiles() { return Collections.emptyList(); }
        public FakeSigning getSigningConfig() { return signing; }
    }

    public static class FakeSigning {
        public File store;
        public FakeSigning(File store) { this.store = store; }
        public File getStoreFile() { return store; }
        /**
         * Password and alias match the keytool call in ApkActionTest that makes the debug
         * keystore.
         */
        public String getStorePassword() { return "android"; }
        public String getKeyAlias() { return "androiddebugkey"; }
        public String getKeyPassword() { return "android"; }
    }

    /** A Gradle project named name in dir; afterEvaluate actions and tasks are kept for the test. */
    public static class FakeProject {
        public final List<Action<? super Project>> afterEvaluate = new ArrayList<>();
        /**
         * Actions by task name; task proxies with the same name share one list, so hooks added
         * during afterEvaluate are the ones run later.
         */
        public final Map<String, List<Action<? super Task>>> taskActions = new TreeMap<>();
        public final Project project;

        public FakeProject(String name, File dir, Object android, String... taskNames) {
            Object[] self = new Object[1];
            // Only TaskContainer.all does anything: it hands the action one new task proxy per
            // given name, at once. Every other container call returns null.
            Object tasks = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{org.gradle.api.tasks.TaskContainer.class}, (p, m, a) -> {
                        if (m.getName().equals("all")) {
                            for (String t : taskNames) ((Action<Task>) a[0]).execute(task((Project) self[0], name, t));
                        }
                        return null;
                    });
            Object plugins = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{org.gradle.api.plugins.PluginContainer.class}, (p, m, a) -> false);
            project = (Project) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Project.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getName": return name;
                    case "toString": return "project ':" + name + "'";
                    case "getAllprojects": return Collections.emptySet();
                    case "getRootProject": return p;
                    // Relative files resolve against the project's folder, as Project.file does.
                    case "file": return new File(dir, String.valueOf(a[0]));
                    case "getBuildDir": return new File(dir, "build");
                    // Any property name yields the android extension object.
                    case "property": return android;
                    case "findProperty": return null;
                    case "getPlugins": return plugins;
                    case "getTasks": return tasks;
                    // The action is only stored, and a test runs it by hand after apply.
                    case "afterEvaluate": afterEvaluate.add((Action<? super Project>) a[0]); return null;
                    // Identity hashCode and equals let the proxy serve as a map key or set
                    // element.
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == a[0];
                    default: throw new UnsupportedOperationException(m.getName());
                }
            });
            self[0] = project;
        }

        private Task task(Project project, String projectName, String taskName) {
            // computeIfAbsent creates the list on first use, so a task made by run also has a
            // list, even for a name that was never hooked.
            List<Action<? super Task>> actions = taskActions.computeIfAbsent(taskName, k -> new ArrayList<>());
            return (Task) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Task.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "toString": return "task ':" + projectName + ":" + taskName + "'";
                    case "getName": return taskName;
                    case "getProject": return project;
                    case "getActions": return actions;
                    // doFirst puts the action at the front, doLast appends, and both return the
                    // task so calls can be chained.
                    case "doFirst": actions.add(0, (Action<? super Task>) a[0]); return p;
                    case "doLast": actions.add((Action<? super Task>) a[0]); return p;
                    case "hashCode": return System.identityHashCode(p);
                    default: throw new UnsupportedOperationException(m.getName());
                }
            });
        }

        /** The actions hooked on a task, in order, by class name. */
        public List<String> hooked(String taskName) {
            // A task without hooks gives an empty list rather than null.
            return taskActions.getOrDefault(taskName, Collections.emptyList()).stream()
                    .map(a -> a.getClass().getSimpleName()).collect(Collectors.toList());
        }

        /** Runs the actions hooked on a task, in order. */
        public void run(String taskName) {
            // The new proxy's task() call adds a list for the name if none exists, so the get
            // below never returns null.
            Task task = task(project, project.getName(), taskName);
            // Iterates over a copy, so an action that hooks more actions on the task while running
            // cannot disturb the loop.
            for (Action<? super Task> action : new ArrayList<>(taskActions.get(taskName))) action.execute(task);
        }
    }
}
