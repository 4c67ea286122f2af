package pxb.java.nio.file;

/***
 * What a FileVisitor tells the walk to do next.
 */
public enum FileVisitResult {
    CONTINUE
}
