/*
 * Checks SimpleFileVisitor's default behaviour on string paths. The three visit steps without an
 * error continue, and an IOException handed to visitFileFailed or postVisitDirectory is thrown
 * back as the same instance.
 */
package pxb.java.nio.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class SimpleFileVisitorTest {
    /**
     * Attributes and errors are passed as null where only the return value is checked.
     */
    private final SimpleFileVisitor<String> visitor = new SimpleFileVisitor<>();

    @Test
    public void visitsEveryFileAndDirectory() throws IOException {
        assertEquals(FileVisitResult.CONTINUE, visitor.preVisitDirectory("dir", null));
        assertEquals(FileVisitResult.CONTINUE, visitor.visitFile("dir/a", null));
        assertEquals(FileVisitResult.CONTINUE, visitor.postVisitDirectory("dir", null));
    }

    @Test
    public void rethrowsTheErrorOfAFileOrDirectory() {
        IOException e = new IOException("unreadable");
        try {
            visitor.visitFileFailed("dir/a", e);
            fail();
        } catch (IOException thrown) {
            // assertSame requires the very exception that was passed in, not a wrapper or a copy.
            assertSame(e, thrown);
        }
        try {
            visitor.postVisitDirectory("dir", e);
            fail();
        } catch (IOException thrown) {
            assertSame(e, thrown);
        }
    }
}
