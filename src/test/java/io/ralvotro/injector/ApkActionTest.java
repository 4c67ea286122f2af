/*
 * Runs the plugin's APK job end to end on an app built inside the test. The test lays out a
 * build-tools folder, compiles the sample app, dexes it, packs it with aapt and makes a debug
 * keystore with keytool. It then applies the plugin to a FakeProject, runs the recorded
 * afterEvaluate action so the task actions get hooked, and runs assembleDebug's actions. apksigner
 * and zipalign check the resulting APK. Its classes.dex is then turned back into a jar so that
 * Fixtures.calls can look for the injected agent calls.
 */
package io.ralvotro.injector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.googlecode.dex2jar.tools.Dex2jarCmd;

import io.ralvotro.IMQAPlugin;
import io.ralvotro.injector.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * Job B: after assembleDebug the APK is taken apart (dex2jar), injected, dexed again (dx),
 * zipaligned and signed with the build type's key. Tools: Debian's aapt, zipalign and apksigner,
 * and dx from dex2jar, laid out as an SDK's build-tools.
 */
public class ApkActionTest {

    @Test
    public void repackagesTheApkInjectedAndSigned() throws Exception {
        // The directory is made absolute because the tools below run with other working
        // directories (build or dir), and a relative APK or keystore path would then point
        // somewhere else.
        File dir = new File("target/plugin-test/apk/app").getAbsoluteFile();
        FileUtil.deleteDirectory(dir);
        // The folder name matches FakeAndroid.getBuildToolsVersion, and sdk.dir in
        // local.properties points at its parent, so the plugin finds the tools here.
        File tools = new File(dir, "sdk/build-tools/30.0.3");
        tools.mkdirs();
        for (String tool : new String[]{"aapt", "zipalign", "apksigner"}) {
            // Links need the tools installed under /usr/bin; an existing link makes
            // createSymbolicLink throw, which is why the directory is deleted first.
            Files.createSymbolicLink(new File(tools, tool).toPath(), new File("/usr/bin/" + tool).toPath());
        }
        File dx = new File(tools, "dx");
        // dx is a shell script that starts this JVM's java with only the jar holding
        // com.android.dx.command.Main on its class path, passing its arguments on unchanged.
        Files.write(dx.toPath(), Arrays.asList("#!/bin/sh", "exec " + new File(System.getProperty("java.home"), "bin/java") + " -cp "
                + com.android.dx.command.Main.class.getProtectionDomain().getCodeSource().getLocation().getPath()
                + " com.android.dx.command.Main \"$@\""));
        dx.setExecutable(true);
        Files.write(new File(dir, "local.properties").toPath(), Arrays.asList("sdk.dir=" + new File(dir, "sdk")));
        // Turns on the repackaging job the plugin hooks on assembleDebug.
        Files.write(new File(dir, "imqa-service.properties").toPath(), Arrays.asList("apkRepackaging=true"));

        // The Android build's output: classes dexed and packed with the manifest.
        File build = new File(dir, "build");
        // The compiled classes stay in build/classes; the dx call below reads them by the relative
        // name "classes" from the build directory.
        Fixtures.compileApp(new File(build, "classes"));
        File apk = new File(build, "outputs/apk/debug/app-debug.apk");
        apk.getParentFile().mkdirs();
        exec(build, dx.getPath(), "--dex", "--output=classes.dex", "classes");
        // aapt makes an APK holding only the manifest, resolved against the framework resources;
        // the next call adds the dex at the APK's top level.
        exec(build, "aapt", "package", "-f", "-M", Fixtures.resource("AndroidManifest.xml").getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        exec(build, "aapt", "add", apk.getPath(), "classes.dex");
        File keystore = new File(dir, "debug.keystore");
        // Store password, key password and alias match what FakeSigning returns, so the plugin can
        // sign with this keystore.
        exec(dir, new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keystore", keystore.getPath(), "-storepass", "android", "-keypass", "android",
                "-alias", "androiddebugkey", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=Debug");

        Fixtures.FakeAndroid android = new Fixtures.FakeAndroid();
        Fixtures.FakeBuildType debug = new Fixtures.FakeBuildType("debug", false);
        // The signing config is set only on the debug type, the one whose assemble task is run.
        debug.signing = new Fixtures.FakeSigning(keystore);
        android.buildTypes.add(debug);
        Fixtures.FakeProject fake = new Fixtures.FakeProject("app", dir, android, "assembleDebug");
        new IMQAPlugin().apply(fake.project);
        // The plugin registers its task wiring through afterEvaluate, which the FakeProject only
        // records, so the first recorded action is run by hand before any task is run.
        fake.afterEvaluate.get(0).execute(fake.project);
        fake.run("assembleDebug");

        // Both checks are run on the same file the plugin rewrote in place, and exec prints the
        // tool output when either fails.
        assertEquals(0, exec(dir, "apksigner", "verify", apk.getPath()));
        // The -c flag only checks 4-byte alignment and leaves the file as it is.
        assertEquals(0, exec(dir, "zipalign", "-c", "4", apk.getPath()));
        File dex = new File(dir, "check/classes.dex");
        dex.getParentFile().mkdirs();
        try (ZipFile zip = new ZipFile(apk)) {
            // The dex is copied out of the APK because Dex2jarCmd reads a file path.
            Files.write(dex.toPath(), zip.getInputStream(zip.getEntry("classes.dex")).readAllBytes());
        }
        File jar = new File(dir, "check/classes.jar");
        // The force flag lets the jar be written over one left by an earlier run.
        new Dex2jarCmd().doMain(dex.getPath(), "--force", "-o", jar.getPath());
        try (JarFile classes = new JarFile(jar)) {
            // Names in the jar are the app's own names, because the debug type is not minified.
            Map<String, List<String>> activity = Fixtures.calls(classes.getInputStream(classes.getEntry("com/example/app/MainActivity.class")).readAllBytes());
            assertTrue(activity.get("onCreate(Landroid/os/Bundle;)V").contains("io/ralvotro/mpm/IMQAMpmAgent.startRender (Landroid/app/Activity;Ljava/lang/String;)V"));
            assertTrue(activity.containsKey("onResume()V"));
            List<String> click = Fixtures.calls(classes.getInputStream(classes.getEntry("com/example/app/ClickListener.class")).readAllBytes()).get("onClick(Landroid/view/View;)V");
            assertTrue(click.contains("io/ralvotro/mpm/IMQAMpmAgent.startEvent (Ljava/lang/String;Ljava/lang/String;)V"));
        }
        // Nothing of the work is left behind.
        assertTrue(!new File(dir, "imqa_src").exists() && !new File(apk.getPath() + ".backup").exists());
    }

    /**
     * Runs a command in dir and returns its exit code, printing the merged output only when the
     * code is not 0.
     */
    private static int exec(File dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        // Stderr is merged into stdout and all output is read before waitFor, so a tool that
        // writes a lot cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        if (rc != 0) System.out.println(String.join(" ", command) + ": " + out);
        return rc;
    }
}
