/*
 * Instruments one compiled class in the build output. The class name is turned into a
 * slash-separated ".class" path and passed with the build folder to ActivityTransformer. The
 * before and after hooks do nothing.
 */
package io.ralvotro.injector;

import io.ralvotro.asm.ActivityTransformer;
import io.ralvotro.injector.util.Logger;

public class ProjectActivityInjector extends BaseActivityInjector {
    public ProjectActivityInjector(String projectName, String packageName, String targetClass, String buildLocation){
        super(projectName,packageName,targetClass + ".class", buildLocation);
        // Overwrites the dotted value given to the superclass: "com.app.Main" becomes
        // "com/app/Main.class".
        this.targetClass = targetClass.replaceAll("\\.","/") + ".class";
    }


    @Override
    protected void inject() {
        Logger.d("Activity Inject","P - " + this.packageName + ", C - " + this.buildLocation + "/" + this.targetClass);
        ActivityTransformer.doTransform(buildLocation, targetClass);
    }
    @Override
    protected void beforeInject() {

    }
    @Override
    protected void afterInject() {

    }
}
