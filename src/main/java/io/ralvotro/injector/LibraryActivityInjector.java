package io.ralvotro.injector;

import io.ralvotro.asm.ActivityTransformer;
import io.ralvotro.injector.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Instruments an activity that lives inside an exploded AAR. It finds the library by its manifest,
 * extracts classes.jar, transforms the class and repacks the jar.
 */
public class LibraryActivityInjector extends BaseActivityInjector{

    private JarUtil jarUtil;

    private String jarLocation;

    public LibraryActivityInjector(String projectName, String packageName, String targetClass, String buildLocation){
        super(projectName, packageName, targetClass,buildLocation);
        jarUtil = new JarUtil();
    }

    @Override
    protected void beforeInject(){
        //해당 액티비티가 등록되어 있는 manifest를 찾아 libarary를 특정하자!
        //target activity에 대한 package정보는 targetClass에 /포맷으로 담겨있다
        String packagePath = targetClass.substring(0,targetClass.lastIndexOf("/"));
        //libManifestLocation은 실제 AndroidManifest.xml이다
        String libManifestLocation =  findLibManifest(projectName +"/build/intermediates/exploded-aar",0,packagePath);
        // The activity must be declared in a manifest the search finds. An empty result has no
        // "/", and the substring below then throws StringIndexOutOfBoundsException.
        Logger.d("Manifest Location", libManifestLocation);

        //aar을 뽑으면 그 위치에 classes.jar이 나오게 된다
        //AndroidManifest.xml까지 찾았으면 그 location정보로 가서 .jar안에 .class를 풀어 놓아야 함
        String libLocation = libManifestLocation.substring(0, libManifestLocation.lastIndexOf("/"));
        Logger.d("Library Location : " +libLocation);

        //.jar 파일을 풀 것이다. 현재 buildLocation을 .jar를 까고 있으니 이에 대해 .jar을 위치시키자
        this.buildLocation = libLocation+"/jars/";
        //.jar을 .class 단위로 까주고, 위치정보를 저장한다
        try {
            // From here buildLocation is the library's jars folder, so the transform and repack
            // work there. Example class path: ".../jars/temp/" + "com/lib/MainActivity" +
            // ".class".
            jarLocation = jarUtil.jarExtracting(this.buildLocation+"classes.jar");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //package정보까지 갖고 있던 targetClass를 .jar을 풀 폴더 경로와 연결해줌
        targetClass = jarLocation + targetClass+".class";
    }

    @Override
    protected void inject(){
        Logger.d("Bulid Location : "+targetClass);
        // targetClass already holds the full path of the extracted .class file set in
        // beforeInject.
        ActivityTransformer.doTransform(buildLocation, targetClass);
    }

    @Override
    protected void afterInject(){
           //.class파일들이 들어 있는 path를 전달해서 .jar로 normal compress해주고 경로에 넣어 줌
        try {
            // Repacks into the same classes.jar path before deleting the temp folder, since
            // deleting first would leave nothing to pack.
            jarUtil.jarReCompressing(jarLocation, buildLocation+"classes.jar");
            jarUtil.deleteFolder(jarLocation);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search, at depth 0 to 3, for an AndroidManifest.xml that declares an activity
     * in packagePath, the activity's package path. Returns "" when nothing matches or path cannot be
     * listed; the first match in listFiles order wins.
     */
    private String findLibManifest(String path, int depth,String packagePath){
        File dir = new File(path);
        Logger.d("Is Directory : " + dir.isDirectory());

        File[] files = dir.listFiles();  //dir안의 file이나 directory의 경로를 저장

        Logger.d("FindLibManifest : " +path +"/" + depth);

        if(depth >= 4 || files == null)
            return "";

        try {
            for (File file : files) { //files를 file에 하나씩 넣는다
                Logger.d("FileName : " +file.getName());
                if (file.isFile()) {
                    //고정으로 AndroidManifest라고 해 놨습니다
                    if (file.getName().equals("AndroidManifest.xml")) {
                        Logger.d("파일 이름 = " + file.getName());
                        if(AndroidManifestParser.checkActivityManifest(file.getCanonicalPath(), packagePath)) {
                            return file.getCanonicalPath();
                        }
                    }
                } else if (file.isDirectory()) {
                    String manifestPath = findLibManifest(file.getCanonicalPath(), depth + 1, packagePath);
                    if (!manifestPath.equals(""))
                        return manifestPath;
                }
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return "";
    }
}
