package io.ralvotro.injector.util;

/**
 * Joins path segments with single "/". Leading and trailing "/" of a segment are dropped, and an
 * empty segment (e.g. no flavor) adds nothing. getBuilder("/a/").addPath("/b/").addPath("") gives
 * "/a/b".
 */
public class PathBuilder {
    private StringBuilder path;

    private PathBuilder(String base) {
        path = new StringBuilder(base);
        while (path.length() > 1 && path.charAt(path.length() - 1) == '/') {
            path.setLength(path.length() - 1);
        }
    }

    public static PathBuilder getBuilder(String base) {
        return new PathBuilder(base);
    }

    public PathBuilder addPath(String segment) {
        String s = segment.replaceAll("^/+|/+$", "");
        if (s.length() > 0) {
            if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
                path.append("/");
            }
            path.append(s);
        }
        return this;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
