/*
 * Sends each activity named by the manifest parser to callLifeCycleInject, together with the
 * project name, the build location and the package in slash form. For example, "com.example.app"
 * becomes "com/example/app". Returns the number of activities sent.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.Logger;

import java.util.ArrayList;

public class LifecycleExecutor extends BciExecutor {

    private String projectName;

    public LifecycleExecutor(String projectName){
        this.projectName = projectName;
    }

    @Override
    public int execute(AndroidManifestParser parser, String buildLocation) {
        ArrayList<String> activityList = parser.getActivityList();
        Logger.d("LifeCycle Search", "Start");
        int count = 0;
        for(String activity : activityList) {
            ++count;
            callLifeCycleInject(projectName, BuildOption.packageName.replace(".", "/"), activity, buildLocation);
        }

        Logger.d("LifeCycle Search", "LifeCycle Searched of " + count + " Files");
        return count;
    }
}
