/*
 * Attaches a mapping-file upload to the one assemble task that matches a given flavor and build
 * type. doAction inspects a task and, on a match, replaces the task's actions with this object, so
 * Gradle later calls execute. execute returns early on the stop or instant-run options and
 * otherwise runs action. action locates the mapping file and loads it into the shared
 * MappingDecoder, whose class and descriptor lookups depend on it. It then posts the file with the
 * project key and app version to the upload server.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.Logger;
import io.ralvotro.injector.util.MappingUploader;
import io.ralvotro.injector.util.PathBuilder;
import io.ralvotro.injector.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.gradle.api.Project;
import org.gradle.api.Task;

public class MapUploadAction implements org.gradle.api.Action<Task>, Action {
    private BuildType buildType;
    private Flavor flavor;

    /**
     * Set from the task's project in doAction. getBuildLocation reads it, so doAction must run
     * before action.
     */
    private String projectName = "";
    private String mappingLocation = "";

    public MapUploadAction(BuildType buildType, Flavor flavor){
        this.buildType = buildType;
        this.flavor = flavor;
    }

    private String getBuildLocation(){
        // Resolves from the process working directory, not from the project's own directory.
        File sourcePath = new File("./");
        return PathBuilder.getBuilder(sourcePath.getAbsolutePath()).addPath(projectName).addPath("build").toString();
    }



    @Override
    public void doAction(Task task){
        projectName = task.getProject().getName();

        // Example: project "app", flavor "free" and type "release" give
        // ":app:assembleFreeRelease". The whole name must match, so a longer task name that
        // starts with this one does not.
        Pattern pattern = Pattern.compile(":"+projectName + ":assemble" + StringUtil.toCapitalize(flavor.flavorName) + StringUtil.toCapitalize(buildType.typeName));
        Matcher matcher = pattern.matcher(":" + projectName + ":" + task.getName());
        if(matcher.matches()) {
            //실행되는 task와 buildType이 같아야 하는데 이를 처리하기 위해 지금 task를 찾은 경우는 기존의 등록되었던 action부터 제거한다
            task.getActions().clear();
            task.doLast(this);
        }
    }

    @Override
    public void execute(Task task){
        if(BuildOption.stop){
            return;
        }

        if(BuildOption.instantRun){
            return;
        }

        Logger.d("IMQA Task", "Mapping Upload Action");

        Project project = task.getProject();

        action(project);
    }

    public void action(Project project){
        PathBuilder pathbuilder = PathBuilder.getBuilder(getBuildLocation())
                .addPath(buildType.mappingLocation);

        // For R8 builds an "r8" folder is inserted after the mapping location and before the
        // flavor and type folders.
        if(BuildOption.isR8){
           pathbuilder.addPath("r8");
        }

        mappingLocation = pathbuilder.addPath(flavor.flavorName)
                .addPath(buildType.typeName).addPath("/mapping.txt").toString();
        File mappingFile = new File(mappingLocation);

        if(mappingFile.exists()){
            // The mapping is loaded before the upload and regardless of its result, so the decoder
            // holds these names even if the request fails.
            MappingDecoder.getInstance().init(mappingFile);
            Logger.d("Mapping decoded", MappingDecoder.getInstance().isDecoded() + "");

            if(!mappingLocation.equals("")) {
                try {
                    HashMap<String, String> headerMap = new HashMap<>();
                    HashMap<String, String> fileParam = new HashMap<>();
                    fileParam.put("project_key", BuildOption.PROJECT_KEY);
                    fileParam.put("appversion", BuildOption.appVersion);
                    Logger.d("project_key",BuildOption.PROJECT_KEY);
                    Logger.d("appversion", BuildOption.appVersion);
                    // Posts to the server's /api/upload/map path. The file goes under the name
                    // "file_dir", project_key and appversion are sent as parameters, and the
                    // header map is empty.
                    String
                            mappingUploadResult =
                            MappingUploader.postFile(BuildOption.uploadServer+
                                    "/api/upload/map", headerMap, "file_dir", mappingFile, fileParam);
                    Logger.d("Mapping Upload", mappingUploadResult);
                    Logger.d("Mapping Upload","Done Request");
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.d("Mapping Upload", "Fail");
                }
            }
        } else {
            // A missing mapping file also logs Fail and leaves MappingDecoder untouched.
            Logger.d("Mapping Upload", "Fail");
        }
    }
}
