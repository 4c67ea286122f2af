package pxb.java.nio.file;

import java.io.IOException;

import pxb.java.nio.file.attribute.BasicFileAttributes;

/***
 * A visitor of files, called for each directory and file of a walk.
 */
public interface FileVisitor<T> {
    FileVisitResult preVisitDirectory(T dir, BasicFileAttributes attributes) throws IOException;

    FileVisitResult visitFile(T file, BasicFileAttributes attributes) throws IOException;

    FileVisitResult visitFileFailed(T file, IOException e) throws IOException;

    FileVisitResult postVisitDirectory(T dir, IOException e) throws IOException;
}
