/*
 * Static front for java.util.logging. Each message is prefixed as "IMQA[tag]message", and one
 * shared flag switches all output on or off.
 */
package io.ralvotro.injector.util;

import java.util.logging.Level;

public class Logger {
    private static final String IMQA_TAG = "IMQA";
    /**
     * Shared by every method, so setPrintLog(false) silences all levels at once.
     */
    private static boolean PRINT_LOG = true;

    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(Logger.class.getName());

    public static void setPrintLog(boolean printLog) {
        PRINT_LOG = printLog;
    }


    public static void d(String message) {
        d("", message);
    }

    /**
     * Logs at WARNING rather than a debug level, so these messages pass java.util.logging's
     * default INFO threshold. d("Build","x") logs "IMQA[Build]x".
     */
    public static void d(String className, String message) {
        if (PRINT_LOG) {
            logger.log(Level.WARNING, IMQA_TAG + "[" + className + "]" + message);
        }
    }

    /**
     * The Throwable is accepted but not logged.
     */
    public static void d(String className, String message, Throwable t) {
        if (PRINT_LOG) {
            logger.log(Level.WARNING, IMQA_TAG + "[" + className + "]" + message);
        }
    }

    public static void i(String message) {
        i("", message);
    }

    /**
     * The only level that logs at INFO.
     */
    public static void i(String className, String message) {
        if (PRINT_LOG) {
            logger.log(Level.INFO, IMQA_TAG + "[" + className + "]" + message);
        }
    }

    public static void i(String className, String message, Throwable t) {
        if (PRINT_LOG) {
            logger.log(Level.INFO, IMQA_TAG + "[" + className + "]" + message);
        }
    }

    public static void e(String message) {
        e("", message);
    }

    /**
     * Logs at WARNING, the same level as d, so the two differ only in name.
     */
    public static void e(String className, String message) {
        if (PRINT_LOG) {
            logger.log(Level.WARNING, IMQA_TAG + "[" + className + "]" + message);
        }
    }

    public static void e(String className, String message, Throwable t) {
        if (PRINT_LOG) {
            logger.log(Level.WARNING, IMQA_TAG + "[" + className + "]" + message);
        }
    }
}
