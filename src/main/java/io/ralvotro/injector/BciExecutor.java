/*
 * Shared base for executors that run bytecode injection over a folder of compiled classes with a
 * parsed manifest. Subclasses implement execute and use the helpers to start the lifecycle or
 * global injector and to collect class files.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;

import java.io.File;
import java.util.ArrayList;

public abstract class BciExecutor {

    abstract int execute(AndroidManifestParser parser, String sourceLocation);

    /**
     * Does nothing unless the lifecycleInject option is on; any exception from the injector is
     * printed and swallowed.
     */
    protected void callLifeCycleInject(String projectName, String packageName, String targetClass, String sourceLocation){
        if(BuildOption.lifecycleInject){
            try {
                Injector injector = new ProjectActivityInjector(projectName, packageName, targetClass, sourceLocation);
                injector.doInject();
            } catch (Exception e) {


                e.printStackTrace();
            }
        }
    }

    protected void callGlobalInject(String classesPath){
        // Splits on / into folder and file name, e.g. /out/a/Foo.class gives folder /out/a and
        // target Foo.class; empty parts are skipped, so doubled slashes collapse.
        String[] splitedBuildLocation = classesPath.split("/");
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i< splitedBuildLocation.length -1 ; i++){
            if(splitedBuildLocation[i].length() > 0){
                sb.append("/");
                sb.append(splitedBuildLocation[i]);
            }
        }
        GlobalInjector injector = new GlobalInjector(splitedBuildLocation[splitedBuildLocation.length-1], sb.toString());
        injector.doInject();
    }


    /**
     * Recurses into subfolders and keeps files whose last dot-part is exactly class, e.g.
     * A$1.class but not A.class.bak; a null listFiles yields an empty list.
     */
    protected ArrayList<String> getAllFileList(File file){
        ArrayList<String> fileList = new ArrayList<>();

        File[] folders = file.listFiles();

        if(folders != null){
            for(File aFile : folders) {

                if (aFile.isFile()) {
                    String[] fileStrings = aFile.getName().split("\\.");
                    if (fileStrings.length > 0) {
                        if (fileStrings[fileStrings.length - 1].equals("class")) {
                            fileList.add(aFile.getAbsolutePath());
                        }
                    }
                } else {
                    fileList.addAll(getAllFileList(aFile));
                }
            }
        }

        return fileList;
    }
}
