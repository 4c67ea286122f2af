/*
 * Contract for one injection step, run by doInject with no arguments and no result.
 */
package io.ralvotro.injector;

public interface Injector {
    void doInject();
}
