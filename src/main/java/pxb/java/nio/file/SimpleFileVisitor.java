package pxb.java.nio.file;

import java.io.IOException;

import pxb.java.nio.file.attribute.BasicFileAttributes;

/***
 * A simple visitor of files with default behavior to visit all files and to
 * re-throw I/O errors.
 *
 * See Also:
 *   FileVisitor
 */
public class SimpleFileVisitor<T> implements FileVisitor<T> {
    @Override
    public FileVisitResult preVisitDirectory(T dir, BasicFileAttributes attributes)
            throws IOException {

        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(T file, BasicFileAttributes attributes) throws IOException {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(T file, IOException e) throws IOException {
        // Rethrowing ends the whole walk at the first file that cannot be visited.
        throw e;
    }

    @Override
    public FileVisitResult postVisitDirectory(T dir, IOException e) throws IOException {
        // A non-null e means iterating this directory ended early with an error.
        if (e != null) {
            throw e;
        }

        return FileVisitResult.CONTINUE;
    }
}
