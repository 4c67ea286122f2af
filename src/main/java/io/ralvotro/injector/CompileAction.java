/*
 * Runs bytecode injection on the compiled class folders of one build type and flavor, hooked onto
 * that variant's compile…Sources task. doAction registers execute before the task's own actions
 * for the Kotlin location type and after them otherwise. execute resolves the class folders once
 * per instance and builds one manifest parser. It then runs the lifecycle and global executors
 * over each folder.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.Logger;
import io.ralvotro.injector.util.PathBuilder;
import io.ralvotro.injector.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.gradle.api.Task;

public class CompileAction implements org.gradle.api.Action<Task>, Action {

    ArrayList<String> buildLocationList = new ArrayList<>();
    String projectName;
    AndroidManifestParser manifestParser;
    private BuildType buildType;
    private Flavor flavor;
    BuildOption.BUILD_LOCATION_TYPE locationType;

    public CompileAction(BuildOption.BUILD_LOCATION_TYPE locationType, String projectName, BuildType buildType, Flavor flavor) {
        this.projectName = projectName;
        this.buildType = buildType;
        this.flavor = flavor;
        this.locationType = locationType;
    }
    @Override
    public void doAction(Task task) {
        // find is used because Task.toString wraps the task path, e.g. task
        // ':app:compileFreeReleaseSources', so a partial match is needed.
        Pattern taskPattern =  Pattern.compile(":"+this.projectName+":compile" + StringUtil.toCapitalize(flavor.flavorName) +  StringUtil.toCapitalize(buildType.typeName) + "Sources");
        if(taskPattern.matcher(task.toString()).find()){
            if(this.locationType == BuildOption.BUILD_LOCATION_TYPE.kotlin){
                task.doFirst(this);
            }else{
                task.doLast(this);
            }
        }

    }

    private static String getBuildLocation(String projectName){
        return PathBuilder.getBuilder(new File("./").getAbsolutePath())
                .addPath(projectName)
                .addPath("build").toString();
    }

    private static String getProjectLocation(String projectName){
        return PathBuilder.getBuilder(new File("./").getAbsolutePath())
                .addPath(projectName).toString();
    }

    @Override
    public void execute(Task task) {
        if(BuildOption.stop) return;
        Logger.d("IMQA Task","Compile Action : ["+this.locationType+"]");

        // The folder list is filled only on this instance's first run; later runs reuse it.
        if(buildLocationList.size() == 0){
            BuildLocation.addBuildLocation(getBuildLocation(this.projectName),this.locationType,buildType, buildLocationList, flavor);

            if(BuildOption.instantRun){
                BuildLocation.addInstantBuildLocation(getBuildLocation(this.projectName), buildType, buildLocationList, flavor);
            }
        }


        // Only the first folder is used: the parser is made once and the loop breaks right away,
        // so with an empty list it stays null.
        for(String buildLocation : buildLocationList) {
            if(this.manifestParser == null) {
                this.manifestParser = findBuildConfig(this.projectName,this.buildType.typeName, flavor, buildLocation);
                break;
            }
        }
        Logger.d("IMQA Task", "BCI Execute");
        // Each folder gets fresh executors, with lifecycle injection before global injection.
        for(String buildLocation : buildLocationList) {
            LifecycleExecutor lifecycleExecutor = new LifecycleExecutor(this.projectName);
            lifecycleExecutor.execute(manifestParser, buildLocation);

            GlobalExecutor executor = new GlobalExecutor();
            executor.execute(manifestParser, buildLocation);
        }
        Logger.d("BuildTool version", BuildOption.buildToolVersion.toString());
    }


    /**
     * The AndroidBuildConfig object is created and not kept; the parser is built from the project,
     * flavor, type and package name option, not from buildLocation.
     */
    private AndroidManifestParser findBuildConfig(String projectName, String type, Flavor flavor, String buildLocation) {

        new AndroidBuildConfig(projectName, type, flavor, buildLocation, null);
        return new AndroidManifestParser(projectName, flavor.flavorName, type, BuildOption.packageName);
    }
}
