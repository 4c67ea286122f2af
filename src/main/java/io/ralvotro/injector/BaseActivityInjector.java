/*
 * Injector base that adds a project name and a package name to the target class and build location
 * kept by BaseGlobalInjector, for subclasses to use.
 */
package io.ralvotro.injector;

public abstract class BaseActivityInjector extends BaseGlobalInjector {

    protected String projectName;
    protected String packageName;

    public BaseActivityInjector(String projectName, String packageName,String targetClass, String buildLocation) {
        super(targetClass, buildLocation);
        this.projectName = projectName;
        this.packageName = packageName;
    }
}
