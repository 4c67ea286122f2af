package pxb.java.nio.file.attribute;

/***
 * The attributes of a visited file.
 */
public interface BasicFileAttributes {
}
