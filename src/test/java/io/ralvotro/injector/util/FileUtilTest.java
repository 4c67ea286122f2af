/*
 * Tests two FileUtil helpers that the APK job depends on. unzipJar must extract a jar whose
 * entries have no directory records. execCmd must finish a command that writes thousands of lines
 * to stderr before printing its result.
 */
package io.ralvotro.injector.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/** The file and command helpers the APK job runs on. */
public class FileUtilTest {

    @Test
    public void unzipsAJarWithoutFolderEntries() throws Exception {
        File dir = new File("target/plugin-test/fileutil/jar").getAbsoluteFile();
        FileUtil.deleteDirectory(dir);
        dir.mkdirs();
        File jar = new File(dir, "classes.jar");
        byte[] bytes = {1, 2, 3};
        // Only a file entry is written, with no entries for com/, com/example/ or
        // com/example/app/, so unzipJar has to create those folders itself.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("com/example/app/Main.class"));
            out.write(bytes);
        }

        // The target folder does not exist yet.
        FileUtil.unzipJar(new File(dir, "classes").getPath(), jar.getPath());

        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "classes/com/example/app/Main.class").toPath()));
    }

    /**
     * The timeout turns a run that hangs, for example on a full, unread stderr pipe, into a
     * failure after one minute.
     */
    @Test(timeout = 60000)
    public void runsACommandThatWritesMuchToStderrFirst() throws Exception {
        File script = new File("target/plugin-test/fileutil/noisy.sh").getAbsoluteFile();
        script.getParentFile().mkdirs();
        // 4000 lines go to stderr before the one stdout line, far more than fits in a pipe buffer.
        Files.write(script.toPath(), Arrays.asList("i=0", "while [ $i -lt 4000 ]; do echo 'warning: a line of the tool on stderr' >&2; i=$((i+1)); done", "echo done"));

        // The returned output has to end with the line the script prints last.
        assertTrue(FileUtil.execCmd("sh " + script.getPath()).endsWith("done"));
    }
}
