package io.ralvotro.injector.util;

public class StringUtil {
    /**
     * "debug" gives "Debug"; "" stays "", so an empty flavor adds nothing to a task name.
     */
    public static String toCapitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }
}
