/*
 * Passes every file found under the build directory to callGlobalInject, one call per file, and
 * returns how many it passed; an empty directory yields 0.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class GlobalExecutor extends BciExecutor {

    @Override
    public int execute(AndroidManifestParser parser, String buildLocation) {
        File buildDir = new File(buildLocation);
        ArrayList<String> classList = getAllFileList(buildDir);

        Logger.d("Global Search", "Start");
        //모든 클래스에 대해 활동
        int count = 0;
        for (String classFile : classList) {
            ++count;
            callGlobalInject(classFile);
        }

        Logger.d("Global Search", "Global Searched of " + count + " Files");
        return count;
    }

}
