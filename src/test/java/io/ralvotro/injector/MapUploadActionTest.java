/*
 * Starts a MappingUploadServer on a free port and points the plugin's uploadServer option at it.
 * It then runs the release type's assemble actions on a FakeProject and checks that the stored
 * file matches the mapping.txt the build left. The server files its upload under project key and
 * app version. The MappingDecoder singleton is also checked, because it ends up holding the same
 * mapping.
 */
package io.ralvotro.injector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import io.ralvotro.IMQAPlugin;
import io.ralvotro.injector.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import mapupload.MappingUploadServer;

import org.junit.Test;

/** Job C: assembleRelease of a minified build uploads mapping.txt to the server of the option. */
public class MapUploadActionTest {

    @Test
    public void uploadsMappingToTheOptionServer() throws Exception {
        File store = new File("target/plugin-test/map/server");
        FileUtil.deleteDirectory(store);
        // Port 0 lets the system pick a free port, which getPort then reports for the option file.
        MappingUploadServer server = new MappingUploadServer(0, store);
        try {
            String name = "target/plugin-test/map/app";
            File dir = new File(name);
            File mapping = new File(dir, "build/outputs/mapping/release/mapping.txt");
            Fixtures.copy(Fixtures.resource("mapping.txt"), mapping);
            Files.write(new File(dir, "imqa-service.properties").toPath(),
                    Arrays.asList("projectKey=key-2", "uploadServer=http://127.0.0.1:" + server.getPort()));

            Fixtures.FakeAndroid android = new Fixtures.FakeAndroid();
            android.buildTypes.add(new Fixtures.FakeBuildType("release", true));
            Fixtures.FakeProject fake = new Fixtures.FakeProject(name, dir, android, "assembleRelease");
            new IMQAPlugin().apply(fake.project);
            fake.afterEvaluate.get(0).execute(fake.project);
            // appVersion comes from BuildConfig, which the compile job reads.
            io.ralvotro.injector.util.BuildOption.appVersion = "1.2.0";
            fake.run("assembleRelease");

            assertArrayEquals(Files.readAllBytes(mapping.toPath()),
                    Files.readAllBytes(new File(store, "key-2/1.2.0/mapping.txt").toPath()));
            // The uploaded mapping is also the one the APK injection decodes with.
            assertEquals("a/a", MappingDecoder.getInstance().findClass("com/example/app/ClickListener"));
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            server.stop();
        }
    }
}
