/*
 * Entry point of a Gradle plugin. apply first sets up global build options and, when a service
 * option is found for the project, its resource values. It then registers GJavacAction to run
 * after the project is evaluated. getGradleVersion reads the Android Gradle plugin version from
 * the root build script dependencies.
 */
package io.ralvotro;

import io.ralvotro.injector.GJavacAction;
import io.ralvotro.injector.IMQAOption;
import io.ralvotro.injector.ResourceManager;
import io.ralvotro.injector.format.Version;
import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.Logger;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.Dependency;

public class IMQAPlugin implements Plugin<Project> {

    @Override
    public void apply(Project project) {
        init(project);

        // afterEvaluate runs the action once the project's build script has been evaluated.
        project.afterEvaluate(new GJavacAction(project.getName()));

        Logger.d("IMQAPlugin Applied");
    }

    public void init(Project project) {
        BuildOption.init();

        Logger.d("All Project: "+ project.getAllprojects().toString());

        Logger.d("All Project: "+ project.getName());

        ResourceManager manager = new ResourceManager();
        IMQAOption imqaOption = manager.getServiceOption(project);

        // Resource values and global options are set only when a service option was found;
        // BuildOption.init has run first, so it keeps what initOption sets.
        if(imqaOption != null){
            manager.setResValue(project, imqaOption);

            IMQAOption.initOption(imqaOption);
        }
    }

    public static Version getGradleVersion(Project project){
        Version gradleVersion = new Version();

        // Every dependency in every root build script configuration is checked. Each one with
        // group com.android.tools.build and name gradle is parsed into the same Version object;
        // with no match, the Version is returned as constructed.
        for( Configuration conf : project.getRootProject().getBuildscript().getConfigurations() ){
            for (Dependency dep : conf.getAllDependencies()) {
                if( "com.android.tools.build".equals(dep.getGroup()) ){

                    if( dep.getName().equals("gradle") ){
                        String gradleVerStr = new String(dep.getVersion());

                        Logger.d("Gradle Version", gradleVerStr);

                        gradleVersion.parse(gradleVerStr);
                    }
                }
            }
        }

        return gradleVersion;
    }
}
