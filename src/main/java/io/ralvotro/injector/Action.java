package io.ralvotro.injector;

import org.gradle.api.Task;

/**
 * Hooks one job onto the matching task of the Android build. GJavacAction calls doAction for every
 * task of the project.
 */
public interface Action {
    void doAction(Task task);
}
