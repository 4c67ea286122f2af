/*
 * Categories that Logger prints in brackets ahead of a message.
 */
package io.ralvotro.core.util;

public class LogOption {

    public enum Type {
        LIFE_CYCLE, DUMP
    }
}
