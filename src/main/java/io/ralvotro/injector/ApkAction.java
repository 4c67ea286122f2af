/*
 * Post-processes a finished APK for one build type and flavor. It unpacks the APK into an imqa_src
 * folder, turns each classes*.dex into a jar with dex2jar, extracts the class files and runs the
 * lifecycle and global bytecode injectors over them. It then repacks them with jar and dx into a
 * replacement dex. The unpacked tree is zipped again, zipaligned and signed with jarsigner or
 * apksigner depending on the build-tools version, and the temporary files are removed. doAction
 * must run first to hook execute onto the assemble task; action sets sourceLocation and
 * toolLocation, which the dex and signing helpers then read.
 */
package io.ralvotro.injector;

import com.googlecode.dex2jar.tools.Dex2jarCmd;

import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.BuildToolUtil;
import io.ralvotro.injector.util.FileUtil;
import io.ralvotro.injector.util.Logger;
import io.ralvotro.injector.util.PathBuilder;
import io.ralvotro.injector.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.tools.ant.taskdefs.condition.Os;
import org.gradle.api.Project;
import org.gradle.api.Task;

/**
 * Has two entry points: doAction, from this project's Action interface, registers the object on a
 * task, and execute, from Gradle's Action, does the work when that task finishes.
 */
public class ApkAction implements org.gradle.api.Action<Task>, Action {
    /**
     * Static, so every instance shares it; action overwrites it on each run, and the tool lookup
     * and GJavacAction setup read it.
     */
    static Project currentProject;
    public static Map<String, Boolean> executeTasks = new HashMap<>();
    private String projectName = "";
    private String buildLocation = "";
    private String sourceLocation = "";
    private String toolLocation = "";
    /**
     * Holds dex base names found in the unpacked APK, such as classes and classes2. action appends
     * to it without clearing it, and removeTempFiles walks the same list to delete the matching
     * _before.dex copies.
     */
    public ArrayList<String> classesList = new ArrayList<>();
    private ArrayList<String> activityList = new ArrayList<>();
    private BuildType buildType;
    private Flavor flavor;

    public ApkAction(BuildType buildType, Flavor flavor) {
        this.buildType = buildType;
        this.flavor = flavor;
    }


    /**
     * Resolves to <working directory>/<projectName>/build, used when neither
     * BuildOption.buildLocation nor the flavor's output location is set.
     */
    private String getBuildLocation(){
        return PathBuilder.getBuilder(new File("./").getAbsolutePath())
                .addPath(this.projectName)
                .addPath("build").toString();
    }

    /**
     * Only the variant's own assemble task gets this object as its last action, so execute runs
     * after the APK file has been written.
     */
    @Override
    public void doAction(Task task) {
        this.projectName = task.getProject().getName();
        // For project "app", flavor "free" and type "release" this is ":app:assembleFreeRelease".
        // The whole name must match, so a longer task name with the same prefix, such as
        // assembleFreeReleaseAndroidTest, does not.
        Pattern apkRegex =  Pattern.compile(":"+this.projectName+":assemble" + StringUtil.toCapitalize(flavor.flavorName) + StringUtil.toCapitalize(buildType.typeName) + "");
        if(apkRegex.matcher(":" + this.projectName + ":" + task.getName()).matches()){
            task.doLast(this);
        }

    }


    /**
     * Skips all work when the stop option or instant run is on; otherwise hands the task's project
     * to action.
     */
    @Override
    public void execute(Task task) {
        if(BuildOption.stop) return;
        if(BuildOption.instantRun) return;
        Logger.d("IMQA Task", "APK Action");
        action(task.getProject());

    }

    public void action(Project project){
        this.currentProject = project;
        this.projectName = project.getName();

        // An explicit build location option wins over the flavor's output location, which wins
        // over the default project build folder. Each branch also sets sourceLocation, the root
        // under which imqa_src and the intermediate jars are placed.
        if(BuildOption.buildLocation != null && !BuildOption.buildLocation.equals("")){
            buildLocation = BuildOption.buildLocation;
            sourceLocation = PathBuilder.getBuilder(buildLocation)
                    .addPath(flavor.flavorName)
                    .addPath(this.buildType.typeName)
                    .toString();
        } else {
            if(flavor.outputLocation != null && !flavor.outputLocation.equals("")){
                buildLocation = flavor.outputLocation;
                // Keeps everything before the first /build/, e.g.
                // /home/u/proj/app/build/outputs/apk/free/release gives /home/u/proj/app. The path
                // must contain /build/, since indexOf returns -1 otherwise and substring throws.
                buildLocation = buildLocation.substring(0, buildLocation.indexOf("/build/"));
                sourceLocation = PathBuilder.getBuilder(buildLocation).toString();
            }else{
                buildLocation = getBuildLocation();
                sourceLocation = PathBuilder.getBuilder(new File(".").getAbsolutePath())
                        .addPath(flavor.flavorName)
                        .addPath(this.buildType.typeName)
                        .toString();
            }

        }
        // With instant run the source root moves under
        // intermediates/instant-run-apk/<flavor>/<type>, replacing whatever the branches above
        // chose.
        if(BuildOption.instantRun){
            sourceLocation = PathBuilder.getBuilder(buildLocation)
                    .addPath("/intermediates/instant-run-apk/")
                    .addPath(flavor.flavorName)
                    .addPath(this.buildType.typeName)
                    .toString();
        }
        this.toolLocation = BuildToolUtil.getToolLocation(currentProject);

        long start = System.currentTimeMillis();
        // mkdir creates only the last folder and returns false if it already exists; the result is
        // not checked.
        File unzipedApkLocation = new File(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src/").toString());
        unzipedApkLocation.mkdir();
        // An unpack failure is printed and the run continues, so the later steps see whatever was
        // extracted.
        try {
            FileUtil.decompress(flavor.apkLocation,
                    PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src/").toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Logger.d("APK UNZIP TIME", (System.currentTimeMillis() - start) + " ms");

        start = System.currentTimeMillis();
        // Builds the command line aapt l -a <apk>, adding .exe on Windows; the parser receives
        // this whole command string rather than a file path.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PathBuilder.getBuilder(this.toolLocation).addPath("/aapt"));
        if(Os.isFamily("windows")){
            stringBuilder.append(".exe");
        }

        stringBuilder
                .append(" l -a ")
                .append(PathBuilder.getBuilder(flavor.apkLocation).toString());

        AndroidManifestParser parser = new AndroidManifestParser(stringBuilder.toString());

        Logger.d("MANIFEST PARSE TIME", (System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();

        String classesDirectory = PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").toString();
        File src = new File(classesDirectory);
        File[] list = src.listFiles();
        // Every entry whose name contains classes is kept with its .dex suffix cut off, e.g.
        // classes2.dex becomes classes2. listFiles returns null when imqa_src is missing, which
        // makes this loop throw.
        for(File file : list){
            if(file.getName().contains("classes")){
                classesList.add(file.getName().split("\\.dex")[0]);
            }
        }

        for(String classesName : this.classesList){
            stringBuilder = new StringBuilder();
            // Arguments for dex2jar, e.g. <src>/imqa_src/classes2.dex --force -o
            // <src>/classes2.jar; --force lets it overwrite an existing jar.
            stringBuilder.append(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName+".dex").toString())
                    .append(" --force")
                    .append(" -o ")
                    .append(PathBuilder.getBuilder(this.sourceLocation).addPath(classesName+".jar").toString());
            final String dex2jarArgs = stringBuilder.toString();

            Dex2jarCmd dex2jar = new Dex2jarCmd();
            // The argument string is split on single spaces, so none of the paths may contain a
            // space.
            dex2jar.doMain(dex2jarArgs.split(" "));

            Logger.d("DEX TO JAR TIME", (System.currentTimeMillis() - start) + " ms");
            start = System.currentTimeMillis();
            // Folder that receives the jar's class files; the injectors edit the classes in place
            // there.
            File classesDir = new File(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName).toString());
            classesDir.mkdir();



            String zipTarget = PathBuilder.getBuilder(this.sourceLocation).addPath(classesName+".jar").toString();


            try {
                FileUtil.unzipJar(classesDir.getAbsolutePath(), zipTarget);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Logger.d("UNZIP JAR TIME", (System.currentTimeMillis() - start) + " ms");


            // Moves the original dex out of imqa_src to <src>/<name>_before.dex, so the zipped APK
            // holds only the dex that jarToDex later writes back under the original name.
            new File(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName+".dex").toString())
                    .renameTo(
                            new File(PathBuilder.getBuilder(this.sourceLocation).addPath(classesName+"_before.dex").toString())
                    );

            start = System.currentTimeMillis();
            new GJavacAction(currentProject.getName());
            GJavacAction.initProperty(currentProject);

            Logger.d("BuildOptions", "lifecycleInject " + BuildOption.lifecycleInject);
            Logger.d("BuildOptions", "networkInject " + BuildOption.networkInject);
            Logger.d("BuildOptions", "fragmentInject " + BuildOption.fragmentInject);
            Logger.d("IMQA Task", "BCI Execute");


            // Lifecycle injection runs before global injection, on the same extracted folder and
            // manifest parser.
            LifecycleExecutor lifecycleExecutor = new LifecycleExecutor(this.projectName);
            lifecycleExecutor.execute(parser, classesDir.getAbsolutePath());
            GlobalExecutor executor = new GlobalExecutor();
            executor.execute(parser, classesDir.getAbsolutePath());

            Logger.d("BuildTool version", BuildOption.buildToolVersion.toString());

            Logger.d("BCI EXECUTE TIME", (System.currentTimeMillis() - start) + " ms");

            start = System.currentTimeMillis();
            // jar cvf <name>_edited.jar -C <folder>/ . stores entries relative to the extracted
            // folder, so package paths in the jar match the original ones; the jar tool must be on
            // the PATH.
            StringBuilder jarCommand = new StringBuilder()
                    .append("jar cvf ")
                    .append(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName+"_edited.jar").toString())
                    .append(" -C ")
                    .append(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName).toString())
                    .append("/ .");



            try {
                FileUtil.execCmd(jarCommand.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            Logger.d("JAR COMPRESS TIME", (System.currentTimeMillis() - start) + " ms");
            start = System.currentTimeMillis();
            // Writes the new <name>.dex into imqa_src from the edited jar.
            jarToDex(classesName);
            Logger.d("JAR TO DEX TIME", (System.currentTimeMillis() - start) + " ms");



            // Removes the extracted classes, the dex2jar output and the edited jar, leaving the
            // new dex beside the rest of the unpacked APK; a failed delete is only logged.
            if(!FileUtil.deleteDirectory(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName).toString())){
                Logger.d("File Delete","Fail at : "+ PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName).toString());
            }

            if(!FileUtil.deleteDirectory(PathBuilder.getBuilder(this.sourceLocation).addPath(classesName+".jar").toString())){
                Logger.d("File Delete","Fail at : "+ PathBuilder.getBuilder(this.sourceLocation).addPath(classesName+".jar").toString());
            }
            if(!FileUtil.deleteDirectory(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName+"_edited.jar").toString())){
                Logger.d("File Delete","Fail at : "+ PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName+"_edited.jar").toString());
            }
        }



        // META-INF holds the old signature files, which would not match the edited contents; the
        // APK is signed again below.
        if(!FileUtil.deleteDirectory(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src/META-INF").toString())){
            Logger.d("File Delete","Fail at : "+ PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src/META-INF").toString());
        }
        // Moves the original APK aside so zipalign and apksigner can write the new one at
        // apkLocation; removeTempFiles deletes this backup at the end.
        File org_apk = new File(flavor.apkLocation);
        org_apk.renameTo(
                new File(flavor.apkLocation + ".backup")
        );


        start = System.currentTimeMillis();
        try {
            FileUtil.compress2(PathBuilder.getBuilder(this.sourceLocation+"/imqa_src").toString(),PathBuilder.getBuilder(flavor.apkLocation+".zip").toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Nothing to sign: the original APK goes back in place and the build stops.
            new File(flavor.apkLocation + ".backup").renameTo(org_apk);
            throw new RuntimeException(throwable);
        }

        Logger.d("ZIP COMPRESS TIME", (System.currentTimeMillis() - start) + " ms");

        start = System.currentTimeMillis();
        // Passwords are masked in the log; the alias and keystore path are printed as they are.
        Logger.d("KeySigning", "signKeyAlias " + this.buildType.signKeyAlias);
        Logger.d("KeySigning", "signKeyPassword ****");
        Logger.d("KeySigning", "keyStorePath " + this.buildType.getKeyStorePath());
        Logger.d("KeySigning", "keyStorePassword ****");
        // Build tools below 24.0.3 use jarsigner and newer ones use apksigner: 23.0.2 and 24.0.2
        // take jarsigner, while 24.0.3 and 25.0.0 take apksigner. microVersion is parsed as an
        // integer only when the version is 24.0, so a non-numeric micro part throws only there.
        if(BuildOption.buildToolVersion.majorVersion<24 || (BuildOption.buildToolVersion.majorVersion == 24 && BuildOption.buildToolVersion.minorVersion ==0 && Integer.valueOf(BuildOption.buildToolVersion.microVersion)<3)){
            jarsigning();
        }else{
            apksigning();
        }
        Logger.d("KEY SIGNING TIME", (System.currentTimeMillis() - start) + " ms");
        removeTempFiles();

        Logger.d("APK Inject", "Success");
    }

    /**
     * Deletes imqa_src, the .backup and .zip copies beside the APK, and each <name>_before.dex
     * listed in classesList; failures are logged and ignored.
     */
    private void removeTempFiles(){
        if(!FileUtil.deleteDirectory(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").toString())){
            Logger.d("File Delete","Fail at : "+ this.sourceLocation+"/imqa_src");
        }
        if(!FileUtil.deleteDirectory(flavor.apkLocation+".backup")){
            Logger.d("File Delete","Fail at : "+ flavor.apkLocation+".apk.backup");
        }
        if(!FileUtil.deleteDirectory(flavor.apkLocation+".zip")){
            Logger.d("File Delete","Fail at : "+ flavor.apkLocation+".zip");
        }

        for(String classesName : this.classesList){
            if(!FileUtil.deleteDirectory(PathBuilder.getBuilder(this.sourceLocation).addPath(classesName+"_before.dex").toString())){
                Logger.d("File Delete","Fail at : "+ this.sourceLocation+"/"+classesName+"_before.dex");
            }
        }
    }

    /**
     * Runs dx --dex --debug on <name>_edited.jar, writing <name>.dex into imqa_src; dx.bat is used
     * on Windows. An IOException from the command is printed, not rethrown, so the loop goes on
     * with the next dex.
     */
    private void jarToDex(String classesName){

        final String dex = PathBuilder.getBuilder(toolLocation).addPath("/dx").toString();
        String dxCmd = dex;
        if (Os.isFamily("windows")) {
            dxCmd = dex + ".bat";
        }
        StringBuilder command = new StringBuilder()
                .append(dxCmd + " --dex --debug ")
                .append("--output=")
                .append(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName+".dex").toString())
                .append(" ")
                .append(PathBuilder.getBuilder(this.sourceLocation).addPath("/imqa_src").addPath(classesName+"_edited.jar").toString());
        try {
            FileUtil.execCmd(command.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs apkLocation.zip in place with jarsigner using SHA1withRSA and SHA1 digests, logs a
     * verify run, then zipaligns it into apkLocation. The alias goes last, after the archive path,
     * as jarsigner expects; the keystore and key passwords are passed on the command line.
     */
    private void jarsigning(){
        String signKeyAlias = " " + this.buildType.signKeyAlias;

        StringBuilder jarsignerCommand = new StringBuilder()
                .append("jarsigner -verbose -sigalg SHA1withRSA -digestalg SHA1")
                .append(" -keystore ")
                .append(PathBuilder.getBuilder(this.buildType.getKeyStorePath()).toString())
                .append(" -storepass ")
                .append(this.buildType.keyStorePassword)
                .append(" -keypass ")
                .append(this.buildType.signKeyPassword)
                .append(" ")
                .append(PathBuilder.getBuilder(flavor.apkLocation+".zip").toString())
                .append(signKeyAlias);

        try {
            Logger.d("Jarsigner", FileUtil.execCmd(jarsignerCommand.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }


        StringBuilder jarsignerVerifyCommand = new StringBuilder()
                .append("jarsigner -verify ")
                .append(PathBuilder.getBuilder(flavor.apkLocation+".zip").toString());
        try {
            Logger.d("Jarsign verify", FileUtil.execCmd(jarsignerVerifyCommand.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Alignment comes after jarsigner here, because jarsigner rewrites the archive and would
        // undo it.
        zipaligin();
    }

    /**
     * Aligns first and then signs apkLocation in place, because apksigner's signature covers the
     * aligned file and a later zipalign would break it. --out names the same file as the input,
     * and a verify run is logged afterwards.
     */
    private void apksigning(){
        zipaligin();
        StringBuilder command = new StringBuilder();
        String apksigner = PathBuilder.getBuilder(toolLocation).addPath("/apksigner").toString();
        if(Os.isFamily("windows")){
            apksigner = apksigner+".bat";
        }
        command
                .append(apksigner)
                .append(" sign")
                .append(" --ks ")
                .append(PathBuilder.getBuilder(this.buildType.getKeyStorePath()).toString())
                .append(" --ks-key-alias ")
                .append(this.buildType.signKeyAlias)
                .append(" --ks-pass pass:")
                .append(this.buildType.keyStorePassword)
                .append(" --key-pass pass:")
                .append(this.buildType.signKeyPassword)
                .append(" --out ")
                .append(PathBuilder.getBuilder(flavor.apkLocation).toString())
                .append(" ")
                .append(PathBuilder.getBuilder(flavor.apkLocation).toString());

        try {
            Logger.d("Apksigner", FileUtil.execCmd(command.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        command = new StringBuilder();
        command
                .append(apksigner + " verify "+ PathBuilder.getBuilder(flavor.apkLocation).toString());

        try {
            Logger.d("Apksign verify", FileUtil.execCmd(command.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Copies apkLocation.zip to apkLocation with -f (overwrite), -v (verbose) and 4-byte
     * alignment, then runs zipalign -c to check the result; zipalign.exe is used on Windows. Both
     * outputs are logged, and IOExceptions are only printed.
     */
    private void zipaligin(){
        StringBuilder command = new StringBuilder();
        String zipalign = PathBuilder.getBuilder(toolLocation).addPath("/zipalign").toString();
        if(Os.isFamily("windows")){
            zipalign = zipalign+".exe";
        }
        command
                .append(zipalign)
                .append(" ")
                .append("-f -v 4 ")
                .append( PathBuilder.getBuilder(flavor.apkLocation+".zip").toString())
                .append(" ")
                .append(PathBuilder.getBuilder(flavor.apkLocation).toString());
        try {
            Logger.d("Zipalign", FileUtil.execCmd(command.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        command = new StringBuilder();
        command
                .append(zipalign + " -c -v 4 "+ PathBuilder.getBuilder(flavor.apkLocation).toString());

        try {
            Logger.d("Zipalign Verify", FileUtil.execCmd(command.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
