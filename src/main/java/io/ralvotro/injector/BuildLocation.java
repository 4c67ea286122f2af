/*
 * Builds the class-output folder paths for one build type and flavor and appends them to the
 * caller's list. addBuildLocation adds exactly one path, whose layout depends on the location type
 * and whose variant folder is flavor plus the capitalized type, or just the type when the flavor
 * name is empty. addInstantBuildLocation adds every entry found under the instant-run transforms
 * folder, or nothing if that folder is absent.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.PathBuilder;
import io.ralvotro.injector.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class BuildLocation {

    public static void addBuildLocation(String projectLocation, BuildOption.BUILD_LOCATION_TYPE type, BuildType buildType, ArrayList<String> buildLocationList, Flavor flavor){
        PathBuilder pathBuilder = PathBuilder.getBuilder(projectLocation);
        switch (type){
            // For flavor free and type release this gives
            // <project>/tmp/kotlin-classes/freeRelease; an empty flavor gives
            // <project>/tmp/kotlin-classes/release.
            case kotlin:
                pathBuilder.addPath("/tmp/kotlin-classes");
                if(!flavor.flavorName.equals("")){
                    pathBuilder.addPath(flavor.flavorName + StringUtil.toCapitalize(buildType.typeName));
                }else{
                    pathBuilder.addPath(buildType.typeName);
                }
                break;
            // For flavor free and type release this gives
            // <project>/intermediates/javac/freeRelease/compileFreeReleaseJavaWithJavac/classes.
            case javacCompileClasses:
                pathBuilder.addPath("/intermediates/javac");
                if(!flavor.flavorName.equals("")){
                    pathBuilder.addPath(flavor.flavorName + StringUtil.toCapitalize(buildType.typeName));
                }else{
                    pathBuilder.addPath(buildType.typeName);
                }
                pathBuilder.addPath("compile" + StringUtil.toCapitalize(flavor.flavorName) + StringUtil.toCapitalize(buildType.typeName) + "JavaWithJavac")
                        .addPath("classes");
                break;
            case javacClasses:
                pathBuilder.addPath("/intermediates/javac");
                if(!flavor.flavorName.equals("")){
                    pathBuilder.addPath(flavor.flavorName + StringUtil.toCapitalize(buildType.typeName));
                }else{
                    pathBuilder.addPath(buildType.typeName);
                }
                pathBuilder.addPath("classes");
                break;
            // Any other location type uses the intermediates/classes/<variant> layout.
            default:
                pathBuilder.addPath("/intermediates/classes/");
                if(!flavor.flavorName.equals("")){
                    pathBuilder.addPath(flavor.flavorName + StringUtil.toCapitalize(buildType.typeName));
                }else{
                    pathBuilder.addPath(buildType.typeName);
                }
                break;
        }
        buildLocationList.add(pathBuilder.toString());
    }

    /**
     * Unlike addBuildLocation, flavor and type are separate folder levels here, e.g.
     * <project>/intermediates/transforms/instantRun/free/release, and each child file or folder of
     * that path is added.
     */
    public static void addInstantBuildLocation(String project, BuildType buildType, ArrayList<String> buildLocationList, Flavor flavor) {
        PathBuilder pathBuilder = PathBuilder.getBuilder(project)
                .addPath("/intermediates/transforms/instantRun");
        if(!flavor.flavorName.equals("")) {
            pathBuilder.addPath(flavor.flavorName);
        }
        pathBuilder.addPath(buildType.typeName);

        File instantPath = new File(pathBuilder.toString());
        if(instantPath.exists()){
            File[] files = instantPath.listFiles();
            if(files != null){
                for(File file : files){
                    buildLocationList.add(file.getAbsolutePath());
                }
            }
        }
    }
}
