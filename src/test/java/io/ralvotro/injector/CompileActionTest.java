/*
 * Runs the plugin's compile job on the sample app's classes through a FakeProject with a debug and
 * a release build type. It first checks what afterEvaluate sets up: the options read from
 * imqa-service.properties, the resource value handed to the android extension, and which actions
 * are hooked on which tasks. It then runs compileDebugSources and reads the rewritten class files
 * with Fixtures.calls to check the calls inserted into activities, click listeners, fragments and
 * URL connections. Every io/ralvotro member those calls use must exist in the runtime classes on
 * the test class path. A second run must leave the bytes unchanged.
 */
package io.ralvotro.injector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.ralvotro.IMQAPlugin;
import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/** Job A: the plugin hooked on compileDebugSources injects the compiled classes, once. */
public class CompileActionTest {
    /**
     * Prefix of every agent member in the strings Fixtures.calls makes; the dot joins owner and
     * member name.
     */
    static final String AGENT = "io/ralvotro/mpm/IMQAMpmAgent.";

    @Test
    public void injectsCompiledClassesOnceThroughThePlugin() throws Exception {
        // The path doubles as the fake project's name, and relative files resolve against the
        // JVM's working directory.
        String name = "target/plugin-test/compile/app";
        File dir = new File(name);
        FileUtil.deleteDirectory(dir);
        // The compiled classes go to the folder the compile job rewrites in place, so the
        // assertions below read the injected versions.
        File classes = new File(dir, "build/intermediates/classes/debug");
        Fixtures.compileApp(classes);
        // The package name is read from this manifest when compileDebugSources runs.
        Fixtures.copy(Fixtures.resource("AndroidManifest.xml"), new File(dir, "build/intermediates/manifests/full/debug/AndroidManifest.xml"));
        dir.mkdirs();
        Files.write(new File(dir, "imqa-service.properties").toPath(),
                Arrays.asList("projectKey=key-1", "uploadServer=http://127.0.0.1:1", "apkRepackaging=true"));
        // BuildOption keeps static state across tests in the same JVM, so it is cleared first; the
        // check after the run then shows the value came from the manifest.
        BuildOption.packageName = "";

        Fixtures.FakeAndroid android = new Fixtures.FakeAndroid();
        android.buildTypes.add(new Fixtures.FakeBuildType("debug", false));
        android.buildTypes.add(new Fixtures.FakeBuildType("release", true));
        // Only these task names are offered to the plugin through getTasks().all; any other task
        // gets no actions.
        Fixtures.FakeProject fake = new Fixtures.FakeProject(name, dir, android,
                "compileDebugSources", "assembleDebug", "compileReleaseSources", "assembleRelease", "assembleReleaseAndroidTest", "lint");
        new IMQAPlugin().apply(fake.project);
        fake.afterEvaluate.get(0).execute(fake.project);

        // The service option survives BuildOption.init and reaches the android resources.
        assertEquals("key-1", BuildOption.PROJECT_KEY);
        assertEquals("http://127.0.0.1:1", BuildOption.uploadServer);
        // FakeConfig records each resValue call as "type name value".
        assertEquals(Collections.singletonList("string imqa_project_key key-1"), android.config.resValues);
        // Mapping upload only for the minified type, hooked before the APK job so both stay.
        assertEquals(Arrays.asList("MapUploadAction", "ApkAction"), fake.hooked("assembleRelease"));
        // Debug is not minified, so its assemble task gets only the APK job.
        assertEquals(Collections.singletonList("ApkAction"), fake.hooked("assembleDebug"));
        assertEquals(Collections.emptyList(), fake.hooked("lint"));
        // The test APK's task, whose name starts with the same assemble name, gets neither.
        assertEquals(Collections.emptyList(), fake.hooked("assembleReleaseAndroidTest"));
        // Only the debug type's compile task is offered, so only it can get the compile job.
        assertEquals(Collections.singletonList("CompileAction"), fake.hooked("compileDebugSources"));

        // Runs the hooked actions in order on a fresh task proxy that shares the same action list.
        fake.run("compileDebugSources");
        assertEquals("com.example.app", BuildOption.packageName);
        assertEquals("1.2.0", BuildOption.appVersion);

        Map<String, List<String>> activity = Fixtures.calls(new File(classes, "com/example/app/MainActivity.class"));
        // The injected prologue comes before the super call: the agent is fetched, the state
        // constant is read as a static field, and startRender is called with the activity and that
        // constant.
        assertEquals(Arrays.asList(AGENT + "getInstance ()Lio/ralvotro/mpm/IMQAMpmAgent;",
                "io/ralvotro/core/dump/ActivityRenderData.CREATED",
                AGENT + "startRender (Landroid/app/Activity;Ljava/lang/String;)V",
                "android/app/Activity.onCreate (Landroid/os/Bundle;)V"),
                activity.get("onCreate(Landroid/os/Bundle;)V").subList(0, 4));
        // The count is pinned at exactly two, so inserting the end call more or fewer times fails
        // the test.
        assertEquals(2, Collections.frequency(activity.get("onCreate(Landroid/os/Bundle;)V"),
                AGENT + "endRender (Landroid/app/Activity;Ljava/lang/String;)V"));
        // The whole onResume is checked, so each call and field read of the injected start and end
        // sequences is fixed in order.
        assertEquals(Arrays.asList(AGENT + "getInstance ()Lio/ralvotro/mpm/IMQAMpmAgent;",
                "io/ralvotro/core/dump/ActivityRenderData.RESUMED",
                AGENT + "startRender (Landroid/app/Activity;Ljava/lang/String;)V",
                "android/app/Activity.onResume ()V",
                AGENT + "getInstance ()Lio/ralvotro/mpm/IMQAMpmAgent;",
                "io/ralvotro/core/dump/ActivityRenderData.RESUMED",
                AGENT + "endRender (Landroid/app/Activity;Ljava/lang/String;)V"), activity.get("onResume()V"));
        assertTrue(activity.containsKey("onStart()V"));

        List<String> click = Fixtures.calls(new File(classes, "com/example/app/ClickListener.class")).get("onClick(Landroid/view/View;)V");
        // String constants appear in quotes; the event gets the class's internal name and the
        // method name as its two arguments.
        assertEquals(Arrays.asList(AGENT + "getInstance ()Lio/ralvotro/mpm/IMQAMpmAgent;", "\"com/example/app/ClickListener\"",
                "\"onClick\"", AGENT + "startEvent (Ljava/lang/String;Ljava/lang/String;)V"), click.subList(0, 4));
        assertTrue(click.contains(AGENT + "endEvent (Ljava/lang/String;Ljava/lang/String;)V"));

        Map<String, List<String>> fragment = Fixtures.calls(new File(classes, "com/example/app/HomeFragment.class"));
        List<String> view = fragment.get("onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        // The fragment's onCreateView must hold all three agent calls; their order is not checked
        // here.
        assertTrue(view.contains(AGENT + "setActivityContext (Landroid/content/Context;)Lio/ralvotro/mpm/IMQAMpmAgent;"));
        assertTrue(view.contains(AGENT + "startFragmentRender (Ljava/lang/String;Ljava/lang/String;)V"));
        assertTrue(view.contains(AGENT + "endFragmentRender (Ljava/lang/String;Ljava/lang/String;)V"));
        assertTrue(fragment.containsKey("onResume()V"));

        // A class in the default package is injected too.
        assertEquals(Arrays.asList("java/net/URL.<init> (Ljava/lang/String;)V", "java/net/URL.openConnection ()Ljava/net/URLConnection;",
                "io/ralvotro/core/http/ConnectionWrapper.wrap (Ljava/net/HttpURLConnection;)Ljava/net/URLConnection;"),
                Fixtures.calls(new File(classes, "Fetch.class")).get("open(Ljava/lang/String;)Ljava/net/URLConnection;"));

        // These four class files are checked against the runtime and compared byte for byte after
        // the second run.
        String[] files = {"com/example/app/MainActivity.class", "com/example/app/ClickListener.class", "com/example/app/HomeFragment.class", "Fetch.class"};
        // Every agent member the injected code uses is there in the runtime, with that descriptor.
        for (String f : files) {
            for (List<String> insns : Fixtures.calls(new File(classes, f)).values()) {
                for (String insn : insns) {
                    // Only references into io/ralvotro are looked up; quoted constants and
                    // platform calls never start with that prefix.
                    if (insn.startsWith("io/ralvotro/")) assertTrue(insn, inRuntime(insn));
                }
            }
        }
        // A second run leaves every class as it is.
        byte[][] before = new byte[files.length][];
        for (int i = 0; i < files.length; i++) before[i] = Files.readAllBytes(new File(classes, files[i]).toPath());
        // The second run must find the classes already injected and write the same bytes again.
        fake.run("compileDebugSources");
        for (int i = 0; i < files.length; i++) assertArrayEquals(files[i], before[i], Files.readAllBytes(new File(classes, files[i]).toPath()));
    }

    /** "owner.name desc" of a method or "owner.name" of a field, looked up in the runtime's class file. */
    static boolean inRuntime(String insn) throws Exception {
        // Owners are internal names with slashes, so the first dot separates the owner from the
        // member, as in "io/ralvotro/mpm/IMQAMpmAgent.getInstance
        // ()Lio/ralvotro/mpm/IMQAMpmAgent;".
        String owner = insn.substring(0, insn.indexOf('.'));
        ClassNode node = new ClassNode();
        // The runtime's class file must be on the test class path. Code is skipped because only
        // member names, descriptors and access flags are compared.
        new ClassReader(CompileActionTest.class.getResourceAsStream("/" + owner + ".class")).accept(node, ClassReader.SKIP_CODE);
        // A method matches only on its exact name and descriptor, so a differing overload does not
        // count.
        for (MethodNode m : node.methods) if (insn.equals(owner + "." + m.name + " " + m.desc)) return true;
        // Only static fields count, because the injected code reads the state constants
        // statically.
        for (FieldNode fd : node.fields) if (insn.equals(owner + "." + fd.name) && (fd.access & Opcodes.ACC_STATIC) != 0) return true;
        return false;
    }
}
